import javax.microedition.lcdui.Graphics;

/**
 * Background that fades from the first colour at the top to the second at the bottom.
 */
public class ColorPair extends BaseDecoration
{
    private final int top;
    private final int bottom;

    public ColorPair (int top, int bottom)
    {
        this.top = top;
        this.bottom = bottom;
    }

    public void paint (int x, int y, int width, int height, Graphics g)
    {
        // Like ColorFill, the fill covers one pixel past width and height.
        for (int i = 0; i <= height; i++)
        {
            int color = 0;
            for (int shift = 0; shift <= 16; shift += 8)
            {
                int a = (this.top >> shift) & 0xFF;
                int b = (this.bottom >> shift) & 0xFF;
                // Channels blue, green and red are blended with integer division, and any alpha
                // bits are dropped. Example: blue 0 to 255 over height 4 gives 127 on row 2.
                // Math.max lets a height of 0 paint the top colour alone.
                color |= (a + (b - a) * i / Math.max (height, 1)) << shift;
            }
            g.setColor (color);
            g.drawLine (x, y + i, x + width, y + i);
        }
    }
}
