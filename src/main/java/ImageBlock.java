/*
 * Decoration that can fill its box with a colour and draws one image inside it, anchored by
 * Graphics alignment flags. The image is fetched through Palette.loadImage on the first paint, not
 * at construction.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageBlock extends BaseDecoration
{
    private String imagePath;
    private boolean loaded;

    private Image image;
    /**
     * True only when align is exactly HCENTER|VCENTER; any extra flag sends painting through the
     * general branch.
     */
    private final boolean centered;
    private final int bgColor;
    private final int align;

    public ImageBlock (int bgColor, String imagePath, int align)
    {
        this.bgColor = bgColor;
        this.imagePath = imagePath;
        this.align = align;
        this.centered = align == (Graphics.HCENTER | Graphics.VCENTER);
    }

    public void paint (int x, int y, int width, int height, Graphics g)
    {
        if (!loaded)
        {
            try
            {
                this.image = Palette.loadImage (this.imagePath, this, false);
            }
            catch (IOException e)
            {
            }
            // The load is tried once: after a failure the image stays null and later paints draw
            // only the fill.
            this.imagePath = null;
            this.loaded = true;
        }

        // -1 means no background fill
        if (this.bgColor != -1)
        {
            g.setColor (this.bgColor);
            g.fillRect (x, y, width + 1, height + 1);
        }

        if (this.image != null)
        {
            if (this.centered)
            {
                int cx = x + (width / 2);
                int cy = y + (height / 2);
                g.drawImage (this.image, cx, cy,
                    Graphics.HCENTER | Graphics.VCENTER);
            }
            else
            {
                // The anchor point moves to the spot that the same flags then pin in the image,
                // e.g. RIGHT|BOTTOM in a 100 by 40 box puts the image's bottom-right corner at
                // x+100, y+40.
                if ((this.align & Graphics.HCENTER) == Graphics.HCENTER)
                {
                    x += (width / 2);
                }
                else if ((this.align & Graphics.RIGHT) == Graphics.RIGHT)
                {
                    x += width;
                }

                if ((this.align & Graphics.VCENTER) == Graphics.VCENTER)
                {
                    y += (height / 2);
                }
                else if ((this.align & Graphics.BOTTOM) == Graphics.BOTTOM)
                {
                    y += height;
                }

                g.drawImage (this.image, x, y, this.align);
            }
        }
    }
}
