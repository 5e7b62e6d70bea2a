/*
 * Draws text from one image strip that holds every glyph side by side, each found by its x offset
 * and width. The constructor and layout split the glyph indices into lines, stored as start, end
 * and width arrays. getWidth, getHeight and draw then read those arrays, together with the spacing
 * and alignment of the last layout. Calling layout again replaces all of that state.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A text laid out in a bitmap font, as built by FontLoader.layout: one glyph index per character
 * (-1 for a character the font lacks, drawn as a space; -2 for a newline). layout breaks it into
 * lines; draw paints them, anchored at the left edge, the middle or the right edge.
 */
public class BitmapFont
{
    private final Image image;
    private final int[] glyphs;
    private final short[] offsets;
    private final byte[] widths;
    private final int lineHeight;
    private final int spaceIndex;
    private final int spaceWidth;
    private final int charSpacing;

    private int[] lineStarts;
    private int[] lineEnds;
    private int[] lineWidths;
    private int lineCount;
    private int spacing;
    private int align = Graphics.LEFT;

    public BitmapFont (Image image, int[] glyphs, short[] offsets,
        byte[] widths, int lineHeight, int spaceIndex, int charSpacing)
    {
        this.image = image;
        this.glyphs = glyphs;
        this.offsets = offsets;
        this.widths = widths;
        this.lineHeight = lineHeight;
        this.spaceIndex = spaceIndex;
        // Without a space glyph (spaceIndex below 0), a missing character advances only by
        // charSpacing.
        this.spaceWidth = (spaceIndex >= 0) ? widths[spaceIndex] : 0;
        this.charSpacing = charSpacing;
        // With no width limit, only newlines (-2) break lines until a caller lays the text out
        // again at its own width.
        layout (Integer.MAX_VALUE, Integer.MAX_VALUE, 0, Graphics.LEFT);
    }

    private int advance (int glyph)
    {
        // The advance includes the gap after the glyph. For example, a width of 5 and a
        // charSpacing of 1 give 6.
        return ((glyph >= 0) ? this.widths[glyph] : this.spaceWidth)
            + this.charSpacing;
    }

    /**
     * Breaks the text into lines no wider than maxWidth, at a space where the line has one.
     * maxHeight is not enforced: all lines are kept, so that a tall text can be scrolled.
     */
    public void layout (int maxWidth, int maxHeight, int spacing, int align)
    {
        this.spacing = spacing;
        this.align = align;
        int length = this.glyphs.length;
        // A text can give at most one more line than it has glyphs. For example, two newlines give
        // three empty lines, and an empty text still gives one empty line.
        this.lineStarts = new int[length + 1];
        this.lineEnds = new int[length + 1];
        this.lineWidths = new int[length + 1];
        this.lineCount = 0;

        int start = 0;
        while (true)
        {
            int width = 0;
            int lastSpace = -1;
            int end = start;
            while (end < length && this.glyphs[end] != -2)
            {
                int w = advance (this.glyphs[end]);
                // charSpacing is taken off because no gap follows the last glyph on a line. The
                // test end > start keeps at least one glyph on every line, so the loop always
                // moves on, even for a glyph wider than maxWidth. For example, with glyph width 4,
                // spacing 1 and maxWidth 10, the third glyph gives 10 + 5 - 1 = 14 and breaks the
                // line.
                if (end > start && width + w - this.charSpacing > maxWidth)
                {
                    break;
                }
                // Missing characters count as break points, just like the space glyph.
                if (this.glyphs[end] == this.spaceIndex || this.glyphs[end] == -1)
                {
                    lastSpace = end;
                }
                width += w;
                end++;
            }
            int next = end;
            // The line ends before the newline, and the next line starts after it.
            if (end < length && this.glyphs[end] == -2)
            {
                next = end + 1;
            }
            else if (end < length && lastSpace > start)
            {
                // the space the line breaks at is dropped
                end = lastSpace;
                next = lastSpace + 1;
            }
            addLine (start, end);
            // A newline as the last glyph leaves end below length, so one more empty line is added
            // after it.
            if (end >= length)
            {
                break;
            }
            start = next;
        }
    }

    private void addLine (int start, int end)
    {
        int width = 0;
        for (int i = start; i < end; i++)
        {
            width += advance (this.glyphs[i]);
        }
        this.lineStarts[this.lineCount] = start;
        this.lineEnds[this.lineCount] = end;
        // The last glyph's gap is removed; the clamp keeps an empty line at width 0.
        this.lineWidths[this.lineCount] = Math.max (width - this.charSpacing, 0);
        this.lineCount++;
    }

    public int getWidth ()
    {
        int width = 0;
        for (int i = 0; i < this.lineCount; i++)
        {
            width = Math.max (width, this.lineWidths[i]);
        }
        return width;
    }

    public int getHeight ()
    {
        // For example, 3 lines of height 10 with spacing 2 give 3 * 12 - 2 = 34. There is no
        // spacing under the last line.
        return this.lineCount * (this.lineHeight + this.spacing) - this.spacing;
    }

    public int getLineHeight ()
    {
        return this.lineHeight;
    }

    public void draw (int x, int y, Graphics g)
    {
        for (int line = 0; line < this.lineCount; line++)
        {
            int lx = x;
            // x is the middle of each line for HCENTER and its right edge for RIGHT.
            if (this.align == Graphics.HCENTER)
            {
                lx -= this.lineWidths[line] / 2;
            }
            else if (this.align == Graphics.RIGHT)
            {
                lx -= this.lineWidths[line];
            }
            for (int i = this.lineStarts[line]; i < this.lineEnds[line]; i++)
            {
                int glyph = this.glyphs[i];
                // Missing characters and zero-width glyphs draw nothing, but still advance the
                // pen.
                if (glyph >= 0 && this.widths[glyph] > 0)
                {
                    // The glyph is cut from the strip at its x offset, from the top row,
                    // lineHeight pixels tall.
                    g.drawRegion (this.image, this.offsets[glyph], 0,
                        this.widths[glyph], this.lineHeight, Sprite.TRANS_NONE,
                        lx, y, Graphics.TOP | Graphics.LEFT);
                }
                lx += advance (glyph);
            }
            y += this.lineHeight + this.spacing;
        }
    }
}
