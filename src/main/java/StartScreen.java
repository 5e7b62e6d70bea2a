import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The start screen: the picture named by style key 1028 over the whole screen, and the
 * language's picture (key 1029, a "[lang]" name) at left, top, or centred across at top.
 */
public class StartScreen extends Element
{
    private final boolean centered;
    private final int left;
    private final int top;
    private final Attributes attributes;

    public StartScreen (boolean centered, int left, int top,
        Attributes attributes)
    {
        super (null, attributes, false);
        this.centered = centered;
        this.left = left;
        this.top = top;
        this.attributes = attributes;
    }

    protected void paint (Graphics g)
    {
        super.paint (g);
        // Drawn about the screen's middle, so a picture of any size stays centred.
        Image background = load (1028);
        // load returns null when the picture cannot be read, and then that picture is simply not
        // drawn.
        if (background != null)
        {
            g.drawImage (background, getWidth () / 2, getHeight () / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        }
        Image language = load (1029);
        if (language != null)
        {
            // When centred, left is ignored; top applies in both cases.
            if (this.centered)
            {
                g.drawImage (language, getWidth () / 2, this.top,
                    Graphics.HCENTER | Graphics.TOP);
            }
            else
            {
                g.drawImage (language, this.left, this.top, Graphics.LEFT
                    | Graphics.TOP);
            }
        }
    }

    /**
     * The style holds resource names without the leading slash.
     */
    private Image load (int key)
    {
        try
        {
            // A style value of "a.png" is loaded as "/a.png".
            return Palette.loadImage ("/" + this.attributes.getString (key),
                this, false);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
