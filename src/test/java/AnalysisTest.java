/*
 * Plays one whole round through Phone and checks the screen id after every key. It reads the
 * MIDlet's state by reflection: the stored answers, the label of the result item and the sound
 * player. Before the round, Anna goes to the instructions and the name screen and backs out of
 * each. The expected result text is rebuilt from the loaded string table using the answer byte the
 * MIDlet stored, so the test holds whichever answer was picked.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * A round of two questions, from the main menu to the summary: the first answer runs out by time
 * (gauge, meter and vibration), the second is stopped by hand.
 */
public class AnalysisTest
{
    /**
     * Text indices of the first result, looked up by the stored answer byte.
     */
    private static final int[] FIRST_RESULT =
    {
        53, 2, 15, 31
    };

    @Test
    public void aRoundOfTwoQuestionsEndsInTheSummaryOfBoth () throws Exception
    {
        Phone.start ("memory");
        // The device is wrapped after the emulator is up and before the round begins, so each
        // vibration asked for during the answer is noted.
        Vector<Object> vibrations = vibrator ();
        Phone.midlet.vibrateEnabled = true;
        Phone.toMainMenu ("Anna");
        Phone.choose (0, "Select");
        Phone.screen (2);
        Phone.press ("OK");
        Phone.screen (45);
        // Back from the name screen returns to the instructions (2), and Back from there returns
        // to the main menu (0).
        Phone.press ("Back");
        Phone.screen (2);
        Phone.press ("Back");
        Phone.screen (0);
        Phone.toQuestion ("Bob");
        Phone.press ("Start");
        Phone.screen (35);
        Phone.screen (38);
        Phone.press ("OK");
        Phone.screen (36);
        Phone.press ("Start");
        Phone.screen (36);
        // Lets the timed answer run out, with no key pressed, before the vibrator and the result
        // are checked.
        Phone.sleep (1200);
        assertTrue (vibrations.contains (100));
        assertFalse ("a buzz stopped at once", vibrations.contains (0));
        LieMeterItem result = (LieMeterItem) Phone.screen (39);
        byte choice = Phone.midlet.analyses[0].answers[0];
        // The stored text has two markers: '¶' becomes the owner and '¤' the questioned person, as
        // in the summary checked below.
        String expected = Analysis.replace (Analysis.replace (StringTable.get (
            FIRST_RESULT[choice]), '¶', "Anna"), '¤', "Bob");
        assertEquals (expected, Phone.field (result, "label"));
        // More than 2000 of the 3120 pixels of a 120x26 bar must show, so most of the bar is
        // drawn.
        assertTrue ("the gauge bar is covered", pixels (Phone.paint (), 0x404040) > 2000);
        Phone.waitFor ("the result sound", () -> sound () != null);
        assertEquals ("audio/midi", sound ().getContentType ());

        Phone.press ("OK");
        Phone.screen (37);
        // Yes on the question prompt (37) leads to a second question (32); No after the second
        // answer leads through 34 to the summary (24).
        Phone.press ("Yes");
        Phone.screen (32);
        Phone.press ("Start");
        Phone.screen (35);
        Phone.press ("Stop");
        Phone.screen (38);
        Phone.press ("OK");
        Phone.screen (36);
        Phone.press ("Start");
        Phone.screen (36);
        Phone.press ("Stop");
        Phone.screen (39);
        Phone.press ("OK");
        Phone.screen (37);
        Phone.press ("No");
        Phone.screen (34);
        LieMeterItem summary = (LieMeterItem) Phone.screen (24);
        String text = (String) Phone.field (summary, "label");
        assertEquals (2, Phone.midlet.analyses[0].answerCount);
        // Only the start of the second line is fixed, since its ending depends on the stored
        // answer.
        assertTrue (text, text.startsWith ("Anna, here are the results for Bob:\n1. "
            + expected + "\n2. This answer from Bob leans towards "));
        Phone.press ("Menu");
        Phone.screen (0);
    }

    /**
     * Counts the pixels of this colour: the gauge bar (bara.png) is a 120x26 fill of 0x404040.
     */
    static int pixels (Image image, int rgb)
    {
        int[] data = new int[image.getWidth () * image.getHeight ()];
        image.getRGB (data, 0, image.getWidth (), 0, 0, image.getWidth (), image.getHeight ());
        int count = 0;
        for (int i = 0; i < data.length; i++)
        {
            // The alpha byte is masked off: 0xff404040 & 0xffffff gives 0x404040.
            if ((data[i] & 0xffffff) == rgb)
            {
                count++;
            }
        }
        return count;
    }

    /**
     * The emulator cannot vibrate: its device is wrapped to note the durations asked of it.
     */
    static Vector<Object> vibrator ()
    {
        Vector<Object> durations = new Vector<> ();
        Device device = DeviceFactory.getDevice ();
        DeviceFactory.setDevice ((Device) Proxy.newProxyInstance (Device.class.getClassLoader (),
            new Class<?>[]
            {
                Device.class
            }, (proxy, method, args) ->
            {
                // Every call is passed on to the real device; only the first argument of vibrate,
                // the duration, is noted, in a Vector whose methods are synchronized.
                if (method.getName ().equals ("vibrate"))
                {
                    durations.add (args[0]);
                }
                return method.invoke (device, args);
            }));
        return durations;
    }

    static Player sound ()
    {
        try
        {
            // Null until the MIDlet starts a sound, so callers poll it with waitFor; reflection
            // errors become AssertionError, which lets a lambda call this.
            return (Player) Phone.field (Phone.midlet, "player");
        }
        catch (Exception e)
        {
            throw new AssertionError (e);
        }
    }
}
