/*
 * Starts an emulated phone once in memory mode and checks toolkit rules against it: line breaking
 * for bitmap and device fonts, the fallback from a bitmap font that cannot be loaded, a password
 * field's value across its editor, and key handling in a list. The last test drives the app
 * through its screens with the Phone helpers, so it depends on the order of those screens and the
 * labels they show.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The toolkit's rules: how texts break into lines, what a missing bitmap font falls back to, what
 * a masked field's editor holds, and how a list takes its keys.
 */
public class ToolkitTest
{
    @BeforeClass
    public static void phone ()
    {
        Phone.start ("memory");
    }

    @Test
    public void bitmapTextBreaksAtSpacesNewlinesAndInsideLongWords ()
    {
        FontLoader font = FontLoader.forPath ("/menufont-selected.bmf");
        BitmapFont text = font.layout ("ab cd\ne");
        int lineHeight = text.getLineHeight ();
        // A line spacing of 2 is added once between the two lines, giving 2 * lineHeight + 2, and
        // the width is that of the longer line, ab cd.
        text.layout (1000, 1000, 2, Graphics.LEFT);
        assertEquals (2 * lineHeight + 2, text.getHeight ());
        assertEquals (font.layout ("ab cd").getWidth (), text.getWidth ());

        // A width one pixel short of ab c forces a break after ab, giving the three lines ab, cd
        // and e.
        text.layout (font.layout ("ab c").getWidth () - 1, 1000, 0, Graphics.LEFT);
        assertEquals ("ab / cd / e", 3 * lineHeight, text.getHeight ());

        BitmapFont word = font.layout ("abcdefgh");
        int max = font.layout ("abc").getWidth ();
        // A word wider than the line has no space to break at, so it is split inside the word and
        // every piece fits within max.
        word.layout (max, 1000, 0, Graphics.LEFT);
        assertTrue (word.getHeight () >= 3 * lineHeight);
        assertTrue (word.getWidth () <= max);
    }

    @Test
    public void deviceTextBreaksTheSameWay ()
    {
        Font font = Font.getDefaultFont ();
        assertArrayEquals (new String[]
        {
            "one", "two", "", "three"
        }, TextWrapper.wrap ("one two\n\nthree", font, font.stringWidth ("one tw"), 1000));
    }

    @Test
    public void aMissingBitmapFontFallsBackToTheDeviceFont ()
    {
        // A font that cannot be loaded gives null from layout, so the field must measure with the
        // device font.
        assertNull (FontLoader.forPath ("/missing.bmf").layout ("ab"));
        TextFieldItem field = new TextFieldItem (null, "ab", 20, 0, null);
        field.applyStyle (new Attributes (0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 0, 0,
            Font.getDefaultFont (), null, null, new short[]
            {
                38
            }, new Object[]
            {
                "/missing.bmf"
            }));
        field.layout (1000, 1000);
        assertEquals (Font.getDefaultFont ().getHeight (), field.contentHeight);
    }

    @Test
    public void aMaskedFieldKeepsItsValueThroughACancelledEditor ()
    {
        TextFieldItem field = new TextFieldItem (null, "ab", 20, TextField.PASSWORD,
            Palette.textFieldStyle);
        field.returnScreen = Phone.shown ();
        String[] keys =
        {
            "Cancel", "OK"
        };
        for (int i = 0; i < keys.length; i++)
        {
            // Key 5 opens the editor, first closed with Cancel and then with OK; both times it
            // must hold the unmasked text, and the field must keep it.
            field.handleKey (Canvas.KEY_NUM5, 0);
            Phone.waitFor ("the editor", () -> Phone.shown () instanceof TextBox);
            assertEquals ("ab", ((TextBox) Phone.shown ()).getString ());
            Phone.press (keys[i]);
            Phone.waitFor ("the screen", () -> Phone.shown () == field.returnScreen);
        }
        assertEquals ("ab", field.getText ());
        // getText gives the real value, while text holds one * per character.
        assertEquals ("**", field.text);
    }

    @Test
    public void aListStopsAtItsEndsAndFireSendsTheSelectCommand ()
    {
        ChoiceItems list = (ChoiceItems) ((Element) Phone.screen (50)).content;
        // UP on the first entry is refused, so the list does not wrap.
        assertFalse (list.handleKey (0, Canvas.UP));
        Phone.choose (4, "Select");
        Phone.screen (20);
        Phone.press ("Indietro");
        Phone.screen (44);
        Phone.type ("Anna");
        Phone.press ("OK");
        list = (ChoiceItems) ((Element) Phone.screen (0)).content;
        assertTrue (list.handleKey (0, Canvas.DOWN));
        assertTrue (list.handleKey (0, Canvas.DOWN));
        // Two moves reach index 2, so the list has three entries; the third DOWN is refused and
        // the selection stays on the last.
        assertFalse ("the last entry", list.handleKey (0, Canvas.DOWN));
        assertEquals (2, list.selectedIndex);
        Phone.sleep (600);
        // FIRE on the selected entry must act as Select and lead to screen 40.
        Phone.gameKey (Canvas.FIRE);
        Phone.screen (40);
    }
}
