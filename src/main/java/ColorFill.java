/*
 * Decoration that paints its whole box in one solid colour.
 */
import javax.microedition.lcdui.Graphics;

public class ColorFill extends BaseDecoration
{
    private final int color;

    public ColorFill (int color)
    {
        this.color = color;
    }

    public void paint (int x, int y, int width, int height, Graphics g)
    {
        g.setColor (this.color);
        // The +1 covers the right and bottom edge coordinates too.
        g.fillRect (x, y, width + 1, height + 1);
    }
}
