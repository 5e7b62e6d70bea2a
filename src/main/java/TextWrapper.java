import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * Breaks a text into lines for a device font.
 */
public final class TextWrapper
{
    /**
     * Each newline starts a new line, and a line wider than maxWidth breaks at its last space, or
     * inside a word that has none. maxHeight is not enforced: every line is returned.
     */
    public static String[] wrap (String text, Font font, int maxWidth,
        int maxHeight)
    {
        Vector lines = new Vector ();
        int start = 0;
        int length = text.length ();
        while (true)
        {
            int lastSpace = -1;
            int end = start;
            while (end < length && text.charAt (end) != '\n')
            {
                // The first character of a line is always taken, even if wider than maxWidth, so
                // each pass moves forward.
                if (end > start
                    && font.substringWidth (text, start, end - start + 1) > maxWidth)
                {
                    break;
                }
                if (text.charAt (end) == ' ')
                {
                    lastSpace = end;
                }
                end++;
            }
            int next = end;
            // The newline ends the line and is dropped from both lines.
            if (end < length && text.charAt (end) == '\n')
            {
                next = end + 1;
            }
            else if (end < length && lastSpace > start)
            {
                end = lastSpace;
                next = lastSpace + 1;
            }
            lines.addElement (text.substring (start, end));
            // Text ending in '\n' yields a final empty line; empty text yields one empty line.
            if (end >= length)
            {
                break;
            }
            start = next;
        }

        String[] result = new String[lines.size ()];
        lines.copyInto (result);
        return result;
    }
}
