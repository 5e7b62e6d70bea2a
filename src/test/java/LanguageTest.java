/*
 * On the first run, picks the second language and checks German labels on the start screen and the
 * main menu title. Then, through the settings, it picks the fifth entry and checks the Italian
 * title and Back. Commands are found by their labels, so a label found shows which table is
 * loaded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Choosing a language loads its table and relabels the commands of the screens that follow.
 */
public class LanguageTest
{
    @Test
    public void theChosenLanguageLabelsTheNextScreens ()
    {
        Phone.start ("memory");
        Phone.screen (50);
        Phone.choose (1, "Select");
        Phone.screen (20);
        assertNotNull ("German Back", Phone.command ("Zurück"));
        Phone.press ("Zurück");
        Phone.screen (44);
        Phone.type ("Anna");
        Phone.press ("OK");
        Phone.screen (0);
        assertEquals ("Lügendetektor", Phone.shown ().getTitle ());

        Phone.toSettings ();
        Phone.choose (2, "OK");
        Phone.screen (49);
        // The Select label is now German, because the list is shown from that table.
        Phone.choose (4, "Auswählen");
        Phone.screen (4);
        assertEquals ("Impostazioni", Phone.shown ().getTitle ());
        assertNotNull ("Italian Back", Phone.command ("Indietro"));
    }
}
