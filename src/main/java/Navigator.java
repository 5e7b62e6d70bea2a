import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * Shows screens and ticks the one shown. lastScreen is the last screen of the toolkit that was
 * shown: while a system screen such as a TextBox editor covers it, it is still the current one.
 */
public final class Navigator implements Runnable
{
    public static Displayable lastScreen;
    private static Thread ticker;

    public static Displayable getCurrent (Display display)
    {
        if (lastScreen != null)
        {
            return lastScreen;
        }
        return display.getCurrent ();
    }

    public static void setCurrent (Display display, Displayable screen)
    {
        if (screen instanceof Element)
        {
            // Only toolkit screens are recorded, so lastScreen stays set while a system screen
            // covers it.
            lastScreen = screen;
        }
        display.setCurrent (screen);
        // The ticker starts on the first setCurrent and runs for the rest of the program.
        if (ticker == null)
        {
            ticker = new Thread (new Navigator ());
            ticker.start ();
        }
    }

    public static void refresh (Element screen)
    {
        screen.repaint ();
    }

    /**
     * Ticks the shown screen every 100 ms and repaints it when the tick asks for it.
     */
    public void run ()
    {
        while (true)
        {
            // Read once, so the screen that is ticked is the one that is repainted, even if
            // lastScreen changes meanwhile.
            Displayable shown = lastScreen;
            // isShown is false while a system screen covers it, so ticking pauses then.
            if (shown instanceof Element && shown.isShown ()
                && ((Element) shown).tick ())
            {
                ((Element) shown).repaint ();
            }
            try
            {
                Thread.sleep (100);
            }
            catch (InterruptedException e)
            {
                // An interrupt ends ticking for good: ticker stays set, so no new thread is
                // started.
                return;
            }
        }
    }
}
