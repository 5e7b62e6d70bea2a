import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Settings: sound on and off, and a new owner name that needs confirming. The emulator cannot
 * vibrate, so the vibration row is hidden and the rows below it keep their actions.
 */
public class SettingsTest
{
    @Test
    public void soundTogglesAndANewNameIsKeptOnlyWhenConfirmed ()
    {
        Phone.start ("memory");
        Phone.toMainMenu ("Anna");
        SelectionList settings = Phone.toSettings ();
        // Three rows, because the vibration row is hidden.
        assertEquals (3, settings.size ());

        // Sound starts on, so one press of row 0 turns it off.
        Phone.choose (0, "OK");
        Phone.screen (4);
        assertFalse (Phone.midlet.soundEnabled);

        // Row 1 is the owner's name, though the hidden vibration row is gone.
        Phone.choose (1, "OK");
        Phone.screen (21);
        Phone.type ("Bob");
        Phone.press ("OK");
        Phone.screen (41);
        // No drops the new name and keeps the old one.
        Phone.press ("No");
        Phone.screen (4);
        assertEquals ("Anna", Phone.getOwner ());

        Phone.choose (1, "OK");
        Phone.screen (21);
        Phone.type ("Bob");
        Phone.press ("OK");
        Phone.screen (41);
        Phone.press ("Yes");
        Phone.screen (4);
        assertEquals ("Bob", Phone.getOwner ());
        Phone.press ("Back");
        Phone.screen (1);
    }
}
