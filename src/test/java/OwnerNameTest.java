/*
 * Reaches the name form (44) on the first run and checks that only Exit shows while the field is
 * empty and that OK appears once text is typed. A field holding only spaces counts as empty. The
 * stored owner is the trimmed name, and the main menu that follows has three entries.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The owner's name form: Exit while the field is empty, OK once a name is typed in the editor.
 */
public class OwnerNameTest
{
    @Test
    public void okComesAndGoesWithTheTextAndStoresTheTrimmedName ()
    {
        Phone.start ("memory");
        Phone.screen (50);
        Phone.press ("Select");
        Phone.screen (20);
        Phone.press ("Back");
        Phone.screen (44);
        assertNotNull (Phone.command ("Exit"));
        assertNull (Phone.command ("OK"));

        // Spaces on both sides; the owner checked at the end is "Anna" without them.
        Phone.type ("  Anna ");
        assertNotNull (Phone.command ("OK"));
        Phone.type ("   ");
        assertNull ("emptied again, OK goes", Phone.command ("OK"));
        assertNotNull (Phone.command ("Exit"));

        Phone.type ("  Anna ");
        Phone.press ("OK");
        SelectionList menu = (SelectionList) Phone.screen (0);
        assertEquals ("Anna", Phone.getOwner ());
        assertEquals (3, menu.size ());
    }
}
