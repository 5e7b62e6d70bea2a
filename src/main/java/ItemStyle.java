/*
 * Text item that measures and paints its string either with a bitmap font from FontLoader or, when
 * there is none or it cannot be read, with a device Font wrapped into lines by TextWrapper.
 * applyStyle chooses the font source from the style. layout sets contentWidth and contentHeight
 * and builds either glyphRun or lines. paint draws whichever of those layout produced, so layout
 * must run after applyStyle and before paint.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ItemStyle extends ListListener
{
    public String text;
    public int textColor;
    public Font font;
    /**
     * Wrapped lines from the last device-font layout; paint reads them only when glyphRun is null.
     */
    public String[] lines;
    public FontLoader bitmapFont;
    /**
     * Laid-out bitmap text; rebuilt on every layout and cleared when the style names no bitmap
     * font.
     */
    public BitmapFont glyphRun;

    public ItemStyle (String id, String text, Attributes style)
    {
        this (id, text, 0, style);
    }

    public ItemStyle (String id, String text, int listIndex,
        Attributes attributes)
    {
        super (id, 0, listIndex, attributes);
        this.text = text;
    }

    public String getText ()
    {
        return this.text;
    }

    public void setText (String text)
    {
        this.text = text;
        // Stale wrapped lines go with the text; a new non-null text keeps the old lines until the
        // next layout.
        if (text == null)
        {
            this.lines = null;
        }
        invalidate ();
    }

    public void paint (int x, int y, int minx, int maxx, Graphics g)
    {
        if (this.text != null)
        {
            if (this.glyphRun != null)
            {
                // Picks the anchor x to suit the alignment given to glyphRun.layout: the midpoint
                // of minx..maxx when centered (minx 10, maxx 110 gives 60), or maxx when
                // right-aligned.
                if (this.centered)
                {
                    x = minx + (maxx - minx) / 2;
                }
                else if (this.rightAligned)
                {
                    x = maxx;
                }

                this.glyphRun.draw (x, y, g);
            }
            else
            {
                g.setFont (this.font);
                g.setColor (this.textColor);

                // Each line's top lies one font height plus lineSpacing below the previous one.
                int step = this.font.getHeight () + this.lineSpacing;

                int centerX = 0;
                if (this.centered)
                {
                    centerX = minx + (maxx - minx) / 2;
                }

                for (int i = 0; i < this.lines.length; i++)
                {
                    String line = this.lines[i];
                    if (this.rightAligned)
                    {
                        g.drawString (line, maxx, y, Graphics.TOP
                            | Graphics.RIGHT);
                    }
                    else if (this.centered)
                    {
                        g.drawString (line, centerX, y, Graphics.TOP
                            | Graphics.HCENTER);
                    }
                    else
                    {
                        g.drawString (line, x, y, Graphics.TOP
                            | Graphics.LEFT);
                    }

                    // lines after the first start at the left edge
                    x = minx;
                    y += step;
                }
            }
        }
    }

    public void layout (int maxwidth, int maxheight)
    {
        // A style with no font still gets the device default, so wrapping and measuring always
        // have a Font.
        if (this.text != null && this.font == null)
        {
            this.font = Font.getDefaultFont ();
        }

        if (this.text == null)
        {
            this.contentHeight = 0;
            this.contentWidth = 0;
            
            return;
        }

        // A bitmap font that cannot be read gives no run: the text falls back to the device font.
        this.glyphRun = (this.bitmapFont != null) ? this.bitmapFont.layout (this.text) : null;
        if (this.glyphRun != null)
        {
            int align = Graphics.LEFT;
            if (this.centered)
            {
                align = Graphics.HCENTER;
            }
            else if (this.rightAligned)
            {
                align = Graphics.RIGHT;
            }

            this.glyphRun.layout (maxwidth, maxheight, this.lineSpacing, align);

            this.contentHeight = this.glyphRun.getHeight ();
            this.contentWidth = this.glyphRun.getWidth ();
        }
        else
        {
            String[] lines = TextWrapper.wrap (this.text, this.font,
                maxwidth, maxheight);
            int lineHeight = this.font.getHeight ();
            // Spacing sits only between lines: 3 lines of height 12 with lineSpacing 2 give 3*14-2
            // = 40.
            this.contentHeight = lines.length
                * (lineHeight + this.lineSpacing) - this.lineSpacing;
    
            // The content width is that of the widest wrapped line.
            int contentWidth = 0;
            for (int i = 0; i < lines.length; i++)
            {
                String line = lines[i];
                int width = this.font.stringWidth (line);
    
                if (width > contentWidth)
                {
                    contentWidth = width;
                }
            }
            
            this.contentWidth = contentWidth;
            this.lines = lines;
        }
    }

    public void applyStyle (Attributes p)
    {
        super.applyStyle (p);

        this.textColor = p.textColor;
        // The style's font replaces any earlier one; a null font is swapped for the default at the
        // next layout.
        this.font = p.font;
        
        // 38: path of the bitmap font resource
        String bitmapFont = p.getString (38);
        if (bitmapFont != null)
        {
            this.bitmapFont = FontLoader.forPath (bitmapFont);
        }
        else
        {
            // Clearing glyphRun as well keeps paint from drawing an old bitmap run before the next
            // layout.
            this.bitmapFont = null;
            this.glyphRun = null;
        }
    }
}
