import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Turning the phone sideways shows the rotate box; turning it back restores the screen before it.
 */
public class RotationTest
{
    @Test
    public void theRotateBoxComesAndGoesWithTheTurn ()
    {
        Phone.start ("memory");
        Phone.toMainMenu ("Anna");
        Displayable menu = Phone.shown ();

        // Wider than tall counts as sideways.
        turn (208, 144);
        assertTrue (Phone.screen (51) instanceof NameTextBox);
        assertNotNull (Phone.command ("Exit"));
        // A square screen is not sideways, so the box goes.
        turn (176, 176);
        // The same menu object comes back, not a new one.
        assertSame (menu, Phone.screen (0));
    }

    /**
     * Gives the emulated phone's canvas a new size, as turning a phone does.
     */
    static void turn (int width, int height)
    {
        // not within 500 ms of the last command, which the MIDlet would drop as a double press
        Phone.sleep (600);
        J2SEDeviceDisplay display = (J2SEDeviceDisplay) DeviceFactory.getDevice ()
            .getDeviceDisplay ();
        display.setDisplayPaintable (new Rectangle (0, 22, width, height));
        // Tells the displayed canvas of its new size, as a real turn would.
        MIDletBridge.getMIDletAccess (Phone.midlet).getDisplayAccess ().sizeChanged ();
    }
}
