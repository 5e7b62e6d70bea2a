import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Test helper: runs the MIDlet in MicroEmulator without a window, and drives it as a person does,
 * with the soft keys (by their labels), the keypad and the TextBox editor.
 */
public class Phone
{
    public static LieDetectorMidlet midlet;
    private static DisplayAccess access;
    private static long lastPress;
    private static Displayable lastScreen;

    /**
     * Starts a new MIDlet. RMS "memory" forgets the store with the emulator; "file" keeps it under
     * user.home.
     */
    public static void start (String rms)
    {
        // Remembered so that the wait below accepts only a new instance, not the last test's.
        LieDetectorMidlet before = LieDetectorMidlet.getInstance ();
        Headless.main (new String[]
        {
            "--usesystemclassloader", "--rms", rms, "--propertiesjad",
            "target/liedetector.jad", "LieDetectorMidlet"
        });
        // Ready once a new instance exists, the emulator knows it, and it shows a screen.
        waitFor ("the MIDlet to start", () -> LieDetectorMidlet.getInstance () != before
            && MIDletBridge.getMIDletAccess (LieDetectorMidlet.getInstance ()) != null
            && MIDletBridge.getMIDletAccess (LieDetectorMidlet.getInstance ())
                .getDisplayAccess ().getCurrent () != null);
        midlet = LieDetectorMidlet.getInstance ();
        access = MIDletBridge.getMIDletAccess (midlet).getDisplayAccess ();
    }

    /**
     * A phone starts each MIDlet in a new VM: this clears what the last one left in statics.
     */
    public static void restart (String rms) throws Exception
    {
        setStatic ("display", null);
        start (rms);
    }

    static void setStatic (String name, Object value) throws Exception
    {
        Field field = LieDetectorMidlet.class.getDeclaredField (name);
        // Needed for private fields.
        field.setAccessible (true);
        field.set (null, value);
    }

    static Object field (Object owner, String name) throws Exception
    {
        // Only fields declared on the object's own class are found, not inherited ones.
        Field field = owner.getClass ().getDeclaredField (name);
        field.setAccessible (true);
        return field.get (owner);
    }

    public static Displayable shown ()
    {
        return access.getCurrent ();
    }

    public static void waitFor (String what, BooleanSupplier condition)
    {
        // Gives up after 15 s, polling every 20 ms.
        long end = System.currentTimeMillis () + 15000;
        while (!condition.getAsBoolean ())
        {
            if (System.currentTimeMillis () > end)
            {
                fail ("timed out waiting for " + what);
            }
            sleep (20);
        }
    }

    /**
     * Waits until a new screen with this id is shown.
     */
    public static Displayable screen (int id)
    {
        // shown () != lastScreen makes two calls with the same id wait for a new screen object, as
        // screen (36) twice in a row does.
        waitFor ("screen " + id + " (now " + LieDetectorMidlet.currentScreen + ")",
            () -> LieDetectorMidlet.currentScreen == id && shown () instanceof Element
                && shown () == Navigator.lastScreen && shown () != lastScreen);
        lastScreen = shown ();
        // a person takes a moment to press a key on a new screen
        lastPress = System.currentTimeMillis ();
        return lastScreen;
    }

    public static Command command (String label)
    {
        Vector commands = access.getCurrentUI ().getCommandsUI ();
        for (int i = 0; i < commands.size (); i++)
        {
            Command command = ((CommandUI) commands.elementAt (i)).getCommand ();
            // The first command with this exact label wins.
            if (command.getLabel ().equals (label))
            {
                return command;
            }
        }
        return null;
    }

    /**
     * Presses the soft key with this label, 600 ms after the last press or new screen at the
     * soonest: the MIDlet drops a command that comes within 500 ms of the last one.
     */
    public static void press (String label)
    {
        // A negative wait becomes no wait in sleep.
        sleep (lastPress + 600 - System.currentTimeMillis ());
        Command command = command (label);
        assertNotNull ("no soft key " + label + " on screen "
            + LieDetectorMidlet.currentScreen, command);
        access.commandAction (command, shown ());
        lastPress = System.currentTimeMillis ();
    }

    /**
     * Presses by text index, so the same call works in any language.
     */
    public static void press (int textIndex)
    {
        press (StringTable.get (textIndex));
    }

    public static void key (int keyCode)
    {
        access.keyPressed (keyCode);
    }

    public static void gameKey (int action)
    {
        // The key code for a game action is asked of the shown canvas.
        key (((Canvas) shown ()).getKeyCode (action));
    }

    /**
     * Moves a list's selection to the entry at index and presses its Select soft key.
     */
    public static void choose (int index, String select)
    {
        ChoiceItems list = (ChoiceItems) ((Element) shown ()).content;
        // Moves one entry at a time and waits for each, since keys are handled on another thread;
        // an index that does not exist times out.
        while (list.selectedIndex != index)
        {
            int next = list.selectedIndex + ((list.selectedIndex < index) ? 1 : -1);
            gameKey ((next > list.selectedIndex) ? Canvas.DOWN : Canvas.UP);
            waitFor ("entry " + next, () -> list.selectedIndex == next);
        }
        press (select);
    }

    /**
     * Opens the TextBox editor of the form's field with a digit key, types the text and presses OK.
     */
    public static void type (String text)
    {
        // A digit key opens the field's editor.
        key (Canvas.KEY_NUM5);
        waitFor ("the editor", () -> shown () instanceof TextBox);
        ((TextBox) shown ()).setString (text);
        press ("OK");
        // The editor's OK returns to the form, which must be back before the next press.
        waitFor ("the form", () -> shown () instanceof InputForm);
    }

    /**
     * Paints the shown screen as the phone does, into an image of the screen's size.
     */
    public static Image paint ()
    {
        Element screen = (Element) shown ();
        Image image = Image.createImage (screen.getWidth (), screen.getHeight ());
        screen.paint (image.getGraphics ());
        return image;
    }

    /**
     * First run: English, past the start screen and the owner's name, to the main menu.
     */
    public static void toMainMenu (String owner)
    {
        screen (50);
        // Text indexes: 59 is Select, 71 Back and 29 OK in the English run.
        press (59);
        screen (20);
        press (71);
        screen (44);
        type (owner);
        press (29);
        screen (0);
        assertEquals (owner, getOwner ());
    }

    /**
     * From the main menu, through the help menu, to the settings.
     */
    public static SelectionList toSettings ()
    {
        // Help menu entry 1, then its entry 2, the settings.
        choose (1, StringTable.get (59));
        screen (1);
        choose (2, StringTable.get (59));
        return (SelectionList) screen (4);
    }

    /**
     * From the main menu, through the instructions and the person's name, to the first question.
     */
    public static void toQuestion (String person)
    {
        choose (0, "Select");
        screen (2);
        press ("OK");
        screen (45);
        type (person);
        press ("OK");
        screen (32);
    }

    static String getOwner ()
    {
        try
        {
            return (String) field (midlet, "ownerName");
        }
        catch (Exception e)
        {
            throw new AssertionError (e);
        }
    }

    static void sleep (long ms)
    {
        try
        {
            // Clamped because Thread.sleep rejects a negative time.
            Thread.sleep (Math.max (ms, 0));
        }
        catch (InterruptedException e)
        {
            throw new AssertionError (e);
        }
    }
}
