import javax.microedition.lcdui.Graphics;

/**
 * Background of a style, painted behind a screen or an item.
 */
public abstract class BaseDecoration
{
    /**
     * Element passes a width and height one less than the area, because ColorPair fills one pixel
     * past them.
     */
    public abstract void paint (int x, int y, int width, int height, Graphics g);
}
