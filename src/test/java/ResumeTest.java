import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;

/**
 * During an analysis, a screen hidden for over two seconds (a call, say) offers to go back to it.
 * The first such pause only arms the prompt; the next one shows it.
 */
public class ResumeTest
{
    @Test
    public void aLongPauseDuringAnAnalysisOffersToGoBack ()
    {
        Phone.start ("memory");
        Phone.toMainMenu ("Anna");
        Phone.choose (0, "Select");
        Displayable instructions = Phone.screen (2);

        interrupt (instructions);
        // Long enough for a prompt to have appeared if the first pause had shown it.
        Phone.sleep (1000);
        assertEquals ("the first pause only arms the prompt", 2,
            LieDetectorMidlet.currentScreen);
        interrupt (instructions);
        Phone.screen (43);
        Phone.press ("Yes");
        // Yes returns to the very canvas that was hidden, not a new one.
        assertSame (instructions, Phone.screen (2));
    }

    /**
     * Shows another screen over the canvas for 2.2 s, after it has been shown for 1.2 s.
     */
    static void interrupt (Displayable canvas)
    {
        Display display = Display.getDisplay (Phone.midlet);
        Phone.sleep (1200);
        // 2.2 s, over the two-second limit.
        display.setCurrent (new Form ("Call"));
        // setCurrent takes effect later, so the change is waited for.
        Phone.waitFor ("the call", () -> Phone.shown () != canvas);
        Phone.sleep (2200);
        display.setCurrent (canvas);
        Phone.waitFor ("the canvas", () -> Phone.shown () == canvas);
    }
}
