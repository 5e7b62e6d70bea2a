import javax.microedition.lcdui.Graphics;

/**
 * Border of a style, painted around a screen or an item, thickness pixels wide.
 */
public abstract class Decoration
{
    public int thickness;

    /**
     * Gets the same box as the background, from Element.decorate.
     */
    public abstract void paintBorder (int x, int y, int width, int height,
        Graphics g);
}
