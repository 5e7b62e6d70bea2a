/*
 * Runs with file RMS under a new temporary user.home, so the store starts empty and survives the
 * restart. Before exiting, the first settings row is toggled (sound ends up off) and German is
 * chosen. The exit prompt (40) is then opened twice: text 35 returns to the menu, and text 42 ends
 * the MIDlet. After restart the saved owner, the sound setting and the German labels are checked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.nio.file.Files;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit: No returns to the screen that asked; Yes saves the owner, sound and language, which the
 * next start restores, opening the start screen instead of the language list.
 */
public class ExitTest
{
    @Test
    public void noReturnsAndYesSavesWhatTheNextStartRestores () throws Exception
    {
        // A fresh directory, so no store left by an earlier run changes the first-run path.
        System.setProperty ("user.home", Files.createTempDirectory ("phone")
            .toString ());
        Phone.start ("file");
        Phone.toMainMenu ("Anna");
        Phone.toSettings ();
        Phone.choose (0, "OK");
        Phone.screen (4);
        Phone.choose (2, "OK");
        Phone.screen (49);
        Phone.choose (1, "Select");
        Phone.screen (4);
        // Soft keys are pressed by text index, which finds the label in whatever table is loaded,
        // here the German one.
        Phone.press (71);
        Phone.screen (1);
        Phone.press (71);
        Phone.screen (0);

        Phone.choose (2, StringTable.get (59));
        Phone.screen (40);
        Phone.press (35);
        Phone.screen (0);
        Phone.choose (2, StringTable.get (59));
        Phone.screen (40);
        Phone.press (42);
        // The exit shows as the emulator's current MIDlet being another one.
        Phone.waitFor ("the exit", () -> MIDletBridge.getCurrentMIDlet () != Phone.midlet);

        Phone.restart ("file");
        // Screen 20 and not 50: the saved language skips the language list.
        Phone.screen (20);
        assertEquals ("Anna", Phone.getOwner ());
        assertFalse (Phone.midlet.soundEnabled);
        assertNotNull ("German Back", Phone.command ("Zurück"));
        Phone.press ("Zurück");
        Phone.screen (0);
    }
}
