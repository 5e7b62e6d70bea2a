/*
 * Loads each locale's string table in turn and checks that every listed index gives a non-empty
 * text and that index 0 takes a version through its placeholder; the second test checks that a
 * table that cannot be found throws IOException and leaves the earlier table in place.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

/**
 * The five string tables hold a text for every index the code reads, and the same placeholders.
 */
public class StringTableTest
{
    /**
     * Gaps such as 3, 4 and 10 are not checked for text.
     */
    private static final int[] READ =
    {
        0, 1, 2, 5, 6, 7, 8, 9, 11, 12, 15, 16, 17, 18, 19, 21, 22, 23, 27, 29, 31, 33, 34,
        35, 36, 37, 38, 39, 40, 41, 42, 43, 45, 48, 49, 50, 51, 52, 53, 54, 56, 57, 58, 59,
        61, 62, 63, 64, 65, 66, 67, 68, 70, 71, 72, 73, 74, 77, 78, 79, 80, 81
    };

    @Test
    public void everyLanguageHasEveryTextAndTheVersionPlaceholder () throws Exception
    {
        for (int l = 0; l < LieDetectorMidlet.localeCodes.length; l++)
        {
            String code = LieDetectorMidlet.localeCodes[l];
            StringTable.load ("/" + code + ".loc");
            for (int i = 0; i < READ.length; i++)
            {
                assertFalse (code + " " + READ[i], StringTable.get (READ[i]).equals (""));
            }
            // A %s left in the result would mean the version was not put into the placeholder.
            String info = StringTable.format (0, "9.8.7");
            assertTrue (code, info.contains ("9.8.7") && !info.contains ("%s"));
        }
    }

    @Test
    public void aMissingTableThrowsAndKeepsTheLoadedOne () throws Exception
    {
        StringTable.load ("/en_US.loc");
        try
        {
            StringTable.load ("/xx.loc");
            fail ();
        }
        catch (IOException e)
        {
        }
        // Index 71 still gives the English text, so the failed load neither cleared nor replaced
        // the table.
        assertEquals ("Back", StringTable.get (71));
    }
}
