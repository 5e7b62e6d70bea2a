/*
 * Bundles one style's fixed layout numbers, font, text colour and decorations with a sparse table
 * of extra settings held as parallel key and value arrays. The three getters scan that table the
 * same way and differ only in how they return the match; with no key array every getter returns
 * null.
 */
import javax.microedition.lcdui.Font;

public class Attributes
{
    /**
     * Shared Boolean instances for use as table values; the palette's question style stores TRUE.
     */
    public static final Boolean TRUE = new Boolean (true);
    public static final Boolean FALSE = new Boolean (false);
    public final BaseDecoration background;
    public final Decoration border;
    public final Font font;
    public final int textColor;
    public final int padX;
    public final int alignY;
    public final int padTop;
    public final int padRight;
    public final int padBottom;
    public final int padLeft;
    public final int marginLeft;
    public final int marginTop;
    public final int marginRight;
    public final int marginBottom;
    public final int mode;
    
    /**
     * Entry i of keys names entry i of values, so values must be at least as long as keys.
     */
    private final short[] keys;
    private final Object[] values;

    /**
     * Parameters arrive in a different order from the fields: margins left, right, top, bottom,
     * then padX, padTop, alignY, padRight, padBottom, padLeft.
     */
    public Attributes (int marginLeft, int marginRight, int marginTop,
        int marginBottom, int padX, int padTop, int alignY, int padRight,
        int padBottom, int padLeft, int mode, int textColor, Font font,
        BaseDecoration background, Decoration border, short[] keys,
        Object[] values)
    {
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
        this.padX = padX;
        this.padTop = padTop;
        this.alignY = alignY;
        this.padRight = padRight;
        this.padBottom = padBottom;
        this.padLeft = padLeft;
        this.mode = mode;
        this.textColor = textColor;
        this.font = font;
        this.background = background;
        this.border = border;
        this.values = values;
        this.keys = keys;
    }

    public String getString (int key)
    {
        if (this.keys == null)
        {
            return null;
        }

        // Linear scan where the first equal key wins, so a repeated key hides later entries; each
        // short key widens to int for the compare, so a key outside the short range never matches.
        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                // Any stored object becomes its toString text, e.g. an Integer 7 gives "7".
                return this.values[i].toString ();
            }
        }

        return null;
    }
    
    public Object getValue(int key)
    {
        if (this.keys == null)
        {
            return null;
        }

        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                return this.values[i];
            }
        }

        return null;
    }    

    public Integer getInteger (int key)
    {
        if (this.keys == null)
        {
            return null;
        }

        for (int i = 0; i < this.keys.length; i++)
        {
            if (this.keys[i] == key)
            {
                // The stored value must be an Integer; a String such as "14" throws
                // ClassCastException here.
                return (Integer) this.values[i];
            }
        }

        return null;
    }
}
