import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The first run: the language list, then the start screen, whose Back leads to the owner's name.
 */
public class LaunchTest
{
    @Test
    public void firstRunShowsTheLanguageListThenTheStartScreenThenTheNameForm ()
    {
        Phone.start ("memory");
        SelectionList languages = (SelectionList) Phone.screen (50);
        // One entry per language.
        assertEquals (5, languages.size ());
        // Nothing has been chosen yet on a first run, so there is nothing to go back to.
        assertNull ("no Back on the first run", Phone.command ("Back"));

        Phone.press ("Select");
        assertTrue (Phone.screen (20) instanceof StartScreen);
        // Painted once to check that the start screen draws without throwing.
        Phone.paint ();
        Phone.press ("Back");
        InputForm form = (InputForm) Phone.screen (44);
        assertTrue (form.getItem () instanceof TextFieldItem);
    }
}
