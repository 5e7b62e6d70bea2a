/*
 * Loads a bitmap font resource once and turns strings into runs of glyph indices for BitmapFont.
 * forPath hands out one loader per resource path from a static cache, so every item naming the
 * same path shares one glyph table and image. The first layout call reads the header and the
 * image; later calls reuse them and only map characters to glyph indices.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class FontLoader
{
    private String resourcePath;
    private Image image;
    private String charset;
    private boolean caseSensitive;
    private int spaceIndex;
    private short[] glyphOffsets;
    private byte[] glyphWidths;
    private int imageHeight;
    /**
     * Shared by all callers and never emptied; keyed by the exact path string.
     */
    private static Hashtable cache = new Hashtable ();

    private FontLoader (String resourcePath)
    {
        this.resourcePath = resourcePath;
    }

    public BitmapFont layout (String text)
    {
        // On a missing resource or a read error this returns null with image still null, so the
        // next call tries to load again.
        if (this.image == null)
        {
            DataInputStream stream = null;
            try
            {
                System.out.println (resourcePath);
                InputStream in = this.getClass ().getResourceAsStream (
                    this.resourcePath);
                if (in == null)
                {
                    return null;
                }
                stream = new DataInputStream (in);
                this.caseSensitive = stream.readBoolean ();
                String chars = stream.readUTF ();
                this.charset = chars;
                this.spaceIndex = chars.indexOf (' ');
                int glyphCount = chars.length ();
                byte[] widths = new byte[glyphCount];
                short[] offsets = new short[glyphCount];

                // Glyphs sit side by side in the image: widths 3, 5, 4 give offsets 0, 3, 8.
                int offset = 0;
                for (int i = 0; i < glyphCount; i++)
                {
                    byte w = stream.readByte ();
                    widths[i] = w;
                    offsets[i] = (short) offset;
                    offset += w;
                }
                this.glyphWidths = widths;
                this.glyphOffsets = offsets;

                // a separate "<path>i" resource holds the glyph image if present
                InputStream probe = this.getClass ().getResourceAsStream (
                    this.resourcePath + "i");
                if (probe != null)
                {
                    probe.close ();
                    this.image = Image.createImage (this.resourcePath + "i");
                }
                else
                {
                    // Without a separate image resource, the image bytes must follow the header in
                    // the same stream.
                    this.image = Image.createImage (in);
                }

                this.imageHeight = this.image.getHeight ();
                // Dropped once loaded; only the loading branch reads it.
                this.resourcePath = null;
            }
            catch (IOException e)
            {
                return null;
            }
            finally
            {
                try
                {
                    if (stream != null)
                    {
                        stream.close ();
                    }
                }
                catch (IOException ex)
                {
                }
            }
        }

        // Only the text is lowercased, so a case-insensitive font must list its letters in lower
        // case for them to match.
        if (!caseSensitive)
        {
            text = text.toLowerCase ();
        }

        int length = text.length ();
        int[] glyphIndices = new int[length];
        for (int i = length - 1; i >= 0; i--)
        {
            char c = text.charAt (i);
            if (c == '\n')
            {
                // A newline becomes -2; a character missing from the charset gets indexOf's -1.
                glyphIndices[i] = -2;
            }
            else
            {
                glyphIndices[i] = charset.indexOf (c);
            }
        }

        return new BitmapFont (this.image, glyphIndices, this.glyphOffsets, 
            this.glyphWidths, this.imageHeight, this.spaceIndex, 1);
    }

    public static FontLoader forPath (String resourcePath)
    {
        // Creating a loader reads nothing; the resource is only opened on the first layout call.
        FontLoader font = (FontLoader) cache.get (resourcePath);
        if (font == null)
        {
            font = new FontLoader (resourcePath);
            cache.put (resourcePath, font);
        }
        return font;
    }
}
