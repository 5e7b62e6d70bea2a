/**
 * Maps a fixed set of text ids to StringTable entries by index through a chain of exact,
 * case-sensitive string comparisons; get simply delegates to lookup. The first matching id decides
 * the result. Any id not listed returns null, and a null id throws NullPointerException at the
 * first equals call. Supporting a new text means adding another comparison with its StringTable
 * index; the indices follow no order, e.g. "answer.textstart" maps to 74.
 */
public class TextResources
{
    public static String get (String textId)
    {
        return lookup (textId);
    }

    public static String lookup (String key)
    {
        if (key.equals ("instructionstext.text.recording"))
        {
            return StringTable.get (22);
        }
        if (key.equals ("passdevice.text"))
        {
            return StringTable.get (61);
        }
        if (key.equals ("playquestion.textstop"))
        {
            return StringTable.get (12);
        }
        if (key.equals ("playquestion.textstart"))
        {
            return StringTable.get (9);
        }
        if (key.equals ("answer.textstop"))
        {
            return StringTable.get (5);
        }
        if (key.equals ("answer.textstart"))
        {
            return StringTable.get (74);
        }
        if (key.equals ("menu.names.liernamelabel"))
        {
            return StringTable.get (50);
        }
        if (key.equals ("questionrecord.textstart"))
        {
            return StringTable.get (41);
        }
        if (key.equals ("result.firsttruth.text"))
        {
            return StringTable.get (31);
        }
        if (key.equals ("result.moretruth.text"))
        {
            return StringTable.get (78);
        }
        if (key.equals ("result.firstmaybetruth.text"))
        {
            return StringTable.get (15);
        }
        if (key.equals ("result.firstlie.text"))
        {
            return StringTable.get (53);
        }
        if (key.equals ("result.morelie.text"))
        {
            return StringTable.get (11);
        }
        if (key.equals ("result.firstmaybelie.text"))
        {
            return StringTable.get (2);
        }
        if (key.equals ("resultfinal.text"))
        {
            return StringTable.get (17);
        }

        return null;
    }
}
