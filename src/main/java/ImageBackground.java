import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen background: a fade from the first colour to the second, one image in the middle and a bar
 * along the top (position 1) or the bottom, filled with the third colour and tiled with the bar
 * image. Images go through Palette.loadImage on every paint, so a "[lang]" name follows the
 * language.
 */
public class ImageBackground extends BaseDecoration
{
    private final String imagePath;
    private final String barPath;
    private final ColorPair fade;
    private final int barColor;
    private final int barPosition;

    public ImageBackground (String imagePath, String barPath, int topColor,
        int bottomColor, int barColor, int barPosition)
    {
        this.imagePath = imagePath;
        this.barPath = barPath;
        this.fade = new ColorPair (topColor, bottomColor);
        this.barColor = barColor;
        this.barPosition = barPosition;
    }

    public void paint (int x, int y, int width, int height, Graphics g)
    {
        this.fade.paint (x, y, width, height, g);

        // An image that fails to load is left out.
        Image image = load (this.imagePath);
        if (image != null)
        {
            g.drawImage (image, x + width / 2, y + height / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        }

        Image bar = load (this.barPath);
        if (bar != null)
        {
            // Position 1 puts the bar at the top; any other value puts it at the bottom.
            int barY = (this.barPosition == 1) ? y : y + height
                - bar.getHeight ();
            g.setColor (this.barColor);
            // width + 1 matches the fade, which covers one pixel past width.
            g.fillRect (x, barY, width + 1, bar.getHeight ());
            // Tiles from the left edge until one starts past x + width, so the last tile may reach
            // beyond the area.
            for (int i = x; i <= x + width; i += bar.getWidth ())
            {
                g.drawImage (bar, i, barY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    private Image load (String path)
    {
        try
        {
            return Palette.loadImage (path, this, false);
        }
        catch (IOException e)
        {
            return null;
        }
    }
}
