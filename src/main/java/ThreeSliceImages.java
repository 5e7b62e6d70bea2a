/*
 * Draws a horizontal bar inside the given box, with every image centred on its middle row: the
 * left and right images sit at the box's ends, and the middle image is repeated across the gap
 * between them. The first call to paint fills images from paths. A load that fails leaves a null
 * slot, and that part is skipped on every later paint, since the array is never loaded again.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Background built from three images: the left and right ends, and the middle repeated between
 * them. The images are loaded on the first paint.
 */
public class ThreeSliceImages extends BaseDecoration
{
    /**
     * Kept in the order left, right, middle, which is the order paint reads back from images.
     */
    private final String[] paths;
    private Image[] images;

    public ThreeSliceImages (String left, String right, String middle)
    {
        this.paths = new String[]
        {
            left, right, middle
        };
    }

    public void paint (int x, int y, int width, int height, Graphics g)
    {
        // Null only until the first paint.
        if (this.images == null)
        {
            this.images = new Image[3];
            for (int i = 0; i < 3; i++)
            {
                try
                {
                    this.images[i] = Palette.loadImage (this.paths[i], this, true);
                }
                catch (IOException e)
                {
                }
            }
        }

        Image left = this.images[0];
        Image right = this.images[1];
        Image middle = this.images[2];
        int cy = y + height / 2;
        // start and end close in to the gap between the ends: x=0, width=120, a left image 10 wide
        // and a right image 12 wide leave the tiles from 10 up to 108.
        int start = x;
        int end = x + width;
        if (left != null)
        {
            g.drawImage (left, x, cy, Graphics.LEFT | Graphics.VCENTER);
            start += left.getWidth ();
        }
        if (right != null)
        {
            g.drawImage (right, end, cy, Graphics.RIGHT | Graphics.VCENTER);
            end -= right.getWidth ();
        }
        if (middle != null)
        {
            // The caller's clip is saved because clipRect can only narrow it, and the tiles must
            // be cut at the right end image.
            int cx = g.getClipX (), cw = g.getClipWidth ();
            int clipY = g.getClipY (), ch = g.getClipHeight ();
            g.clipRect (start, y, end - start, height + 1);
            // The last tile can start just before end and run past it; the clip hides the
            // overhang.
            for (int i = start; i < end; i += middle.getWidth ())
            {
                g.drawImage (middle, i, cy, Graphics.LEFT | Graphics.VCENTER);
            }
            g.setClip (cx, clipY, cw, ch);
        }
    }
}
