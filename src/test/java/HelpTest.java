/*
 * Reaches the help text (42) through the help menu and scrolls it two ways: with a key sent
 * through the emulator, and by calling scroll directly. scroll returns true while it moves, and
 * the loops run it to both ends while checking scrollOffset. Info's label must hold the version,
 * which comes from the JAD file that Phone.start passes to the emulator.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/**
 * The help menu: the help text scrolls with the keys, and Info shows the version from the JAD.
 */
public class HelpTest
{
    @Test
    public void helpTextScrollsAndInfoShowsTheVersion () throws Exception
    {
        Phone.start ("memory");
        Phone.toMainMenu ("Anna");
        Phone.choose (1, "Select");
        Phone.screen (1);
        Phone.choose (0, "Select");
        LieMeterItem help = (LieMeterItem) Phone.screen (42);
        // Painted once, as the phone would before any key.
        Phone.paint ();
        assertFalse ("at the top", help.scroll (0, Canvas.UP));
        Phone.gameKey (Canvas.DOWN);
        // The key is handled by the emulator, not inside this call, so the offset is polled.
        Phone.waitFor ("a scroll", () -> offset (help) > 0);
        int downs = 0;
        while (help.scroll (0, Canvas.DOWN))
        {
            // Capped at 100 moves, so a scroll that never reports the end fails instead of looping
            // forever.
            assertTrue ("scrolling stops at the end", ++downs < 100);
        }
        assertTrue (offset (help) > 0);
        while (help.scroll (0, Canvas.UP))
        {
        }
        assertEquals (0, offset (help));

        Phone.press ("Back");
        Phone.screen (1);
        Phone.choose (1, "Select");
        LieMeterItem info = (LieMeterItem) Phone.screen (23);
        assertTrue ((String) Phone.field (info, "label"),
            ((String) Phone.field (info, "label")).contains ("version 1.0.0."));
        Phone.press ("Back");
        Phone.screen (1);
    }

    static int offset (LieMeterItem item)
    {
        try
        {
            // Reflection errors are rethrown as AssertionError, so the lambda in waitFor can call
            // this.
            return ((Integer) Phone.field (item, "scrollOffset")).intValue ();
        }
        catch (Exception e)
        {
            throw new AssertionError (e);
        }
    }
}
