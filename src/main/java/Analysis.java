/**
 * One round of questions to one person: the result drawn for each answer, 3 truth, 2 maybe truth,
 * 1 maybe lie, 0 lie.
 */
public class Analysis
{
    public String name;
    public byte[] answers = new byte[8];
    public int answerCount;

    public Analysis (String name)
    {
        this.name = name;
    }

    /**
     * Keeps the result of one more answer. The other values are accepted for the caller; a round
     * keeps only the results.
     */
    public void addResult (boolean answered, byte choice, String questionId,
        long time)
    {
        // When the array is full it doubles. It starts at 8, so the ninth answer grows it to 16
        // and the seventeenth to 32.
        if (this.answerCount == this.answers.length)
        {
            byte[] grown = new byte[this.answers.length * 2];
            System.arraycopy (this.answers, 0, grown, 0, this.answerCount);
            this.answers = grown;
        }
        this.answers[this.answerCount++] = choice;
    }

    /**
     * The text for the result of answer index: the first answer has a text for each result,
     * later ones lean to the truth or to a lie.
     */
    private String answerText (int index)
    {
        byte choice = this.answers[index];
        String key;
        if (index > 0)
        {
            // For every answer after the first, 3 or 2 picks the truth text and 1 or 0 picks the
            // lie text.
            key = (choice > 1) ? "result.moretruth.text" : "result.morelie.text";
        }
        else if (choice == 3)
        {
            key = "result.firsttruth.text";
        }
        else if (choice == 2)
        {
            key = "result.firstmaybetruth.text";
        }
        else if (choice == 1)
        {
            key = "result.firstmaybelie.text";
        }
        else
        {
            key = "result.firstlie.text";
        }
        return TextResources.get (key);
    }

    private String names (String text, String owner)
    {
        // owner goes in first, so a '¤' inside owner is also replaced by this.name.
        return replace (replace (text, '¶', owner), '¤', this.name);
    }

    public String resultText (String owner)
    {
        // Needs at least one answer: with answerCount 0 the index is -1 and the array access
        // throws.
        return names (answerText (this.answerCount - 1), owner);
    }

    /**
     * The final text, then the result of every answer on a line of its own.
     */
    public String summaryText (String owner)
    {
        StringBuffer text = new StringBuffer (TextResources.get (
            "resultfinal.text"));
        for (int i = 0; i < this.answerCount; i++)
        {
            text.append ('\n').append (i + 1).append (". ").append (
                answerText (i));
        }
        return names (text.toString (), owner);
    }

    /**
     * Replaces every c in text with value.
     */
    public static String replace (String text, char c, String value)
    {
        StringBuffer result = new StringBuffer ();
        int start = 0;
        int at;
        // Example: replace ("a¶b¶", '¶', "X") gives "aXbX". A text without c comes back unchanged.
        while ((at = text.indexOf (c, start)) >= 0)
        {
            result.append (text.substring (start, at)).append (value);
            start = at + 1;
        }
        return result.append (text.substring (start)).toString ();
    }
}
