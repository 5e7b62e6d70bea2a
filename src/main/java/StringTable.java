import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * The texts of one language, read from a resource: UTF-8, one text a line, line i holding the text
 * of index i.
 */
public final class StringTable
{
    private static String[] texts;

    public static void load (String path) throws IOException
    {
        InputStream in = StringTable.class.getResourceAsStream (path);
        if (in == null)
        {
            throw new IOException ("No string table " + path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        try
        {
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read (buffer)) > 0)
            {
                bytes.write (buffer, 0, n);
            }
        }
        finally
        {
            in.close ();
        }

        String all = new String (bytes.toByteArray (), "UTF-8");
        Vector lines = new Vector ();
        int start = 0;
        int end;
        // Only text followed by a newline becomes a line, so the resource must end with '\n' for
        // its last text to be kept.
        while ((end = all.indexOf ('\n', start)) >= 0)
        {
            lines.addElement (all.substring (start, end));
            start = end + 1;
        }
        String[] table = new String[lines.size ()];
        lines.copyInto (table);
        // Assigned only once the table is built, so a failed read leaves the previous language in
        // place.
        texts = table;
    }

    public static String get (int index)
    {
        return texts[index];
    }

    /**
     * The text of index with its "%s" replaced by arg.
     */
    public static String format (int index, String arg)
    {
        String text = texts[index];
        // Only the first "%s" is replaced, and the text must hold one: "Hi %s!" with "Bob" gives
        // "Hi Bob!".
        int at = text.indexOf ("%s");
        return text.substring (0, at) + arg + text.substring (at + 2);
    }
}
