/*
 * Checks in English the texts an Analysis builds for a round: the first answer gets one of four
 * texts chosen by its value, a later answer gets a text leaning to truth or lie, and the summary
 * is a heading line followed by one numbered line per answer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The texts of a round: each first result, the later ones, and the summary of every answer.
 */
public class SummaryTest
{
    @BeforeClass
    public static void english () throws Exception
    {
        StringTable.load ("/en_US.loc");
    }

    @Test
    public void theFirstAnswerHasATextForEachResultAndLaterOnesLean ()
    {
        String[] first =
        {
            "Bob is lying, Anna!", "Anna, Bob might not be telling the truth.",
            "Bob is probably telling the truth, Anna.",
            "Bob is telling the truth, Anna."
        };
        // Choices 0 and 1 lean to a lie and 2 and 3 to the truth, as the expected second text
        // shows.
        for (byte choice = 0; choice < 4; choice++)
        {
            Analysis round = new Analysis ("Bob");
            round.addResult (true, choice, "", 0);
            assertEquals (first[choice], round.resultText ("Anna"));
            round.addResult (true, choice, "", 0);
            assertEquals ("This answer from Bob leans towards "
                + ((choice > 1) ? "the truth." : "a lie."), round.resultText ("Anna"));
        }
    }

    @Test
    public void theSummaryListsEveryAnswer ()
    {
        Analysis round = new Analysis ("Bob");
        for (int i = 0; i < 10; i++)
        {
            // Choices cycle 0, 1, 2, 3, so the tenth answer, i = 9, has choice 9 % 4 = 1 and leans
            // to a lie.
            round.addResult (true, (byte) (i % 4), "", 0);
        }
        String[] lines = round.summaryText ("Anna").split ("\n");
        // One heading line plus ten answers gives 11 lines.
        assertEquals (11, lines.length);
        assertEquals ("Anna, here are the results for Bob:", lines[0]);
        assertEquals ("1. Bob is lying, Anna!", lines[1]);
        assertEquals ("10. This answer from Bob leans towards a lie.", lines[10]);
        assertFalse (round.summaryText ("Anna").contains ("¤"));
    }
}
