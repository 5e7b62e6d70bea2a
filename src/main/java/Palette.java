/*
 * Holds the program's shared look as static constants: decorations, fonts, Attributes styles with
 * their extra key-value settings, role aliases, a registry of four styles by string id, an image
 * loader with an optional cache, and two standard commands. Styles refer to decorations and to
 * other styles declared above them, and static fields initialise in textual order, so a style must
 * stay below anything it names. Many styles store the bitmap font path under key 38, which
 * ItemStyle turns into a FontLoader.
 */
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class Palette
{
    /**
     * The three image backgrounds share the menu bar image and numeric settings and differ only in
     * their first image.
     */
    public static final BaseDecoration questionMarkBg = new ImageBackground (
        "/questionmark.png", "/bgMenuBar.png", 10878976, 7831691, 14863821, 1);
    public static final BaseDecoration microphoneBg = new ImageBackground (
        "/_bgMicrophon.png", "/bgMenuBar.png", 10878976, 7831691, 14863821, 1);
    public static final BaseDecoration startScreenBg = new ImageBackground (
        "/_bgStartScreen_[lang].png", "/bgMenuBar.png", 10878976, 7831691,
        14863821, 1);
    public static final Font systemFont = Font.getFont (Font.FACE_SYSTEM,
        Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    /**
     * Null here means a style draws no background and no border.
     */
    public static final BaseDecoration emptyBg = null;
    public static final Decoration emptyBorder = null;
    /**
     * Arguments follow the Attributes constructor order. With no key table every getter returns
     * null, so an ItemStyle given this style drops any bitmap font and draws with the device font.
     */
    public static final Attributes defaultStyle = new Attributes (0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 0, 0, systemFont, emptyBg, emptyBorder, null, null);

    /**
     * Same numbers as the default style, plus a solid ColorFill background and the bitmap font
     * path.
     */
    public static final Attributes selectedStyle = new Attributes (0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont (), new ColorFill (0),
        null, new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    /**
     * alignY is 0 here and there is no key table, so text on the menu bar uses systemFont rather
     * than a bitmap font.
     */
    public static final Attributes menuBarStyle = new Attributes (0, 0, 0, 0,
        1, 1, 0, 1, 1, 1, 0, 0, systemFont,
        new TiledImage (-1, "/bgMenuBar.png", 2, 20, 0, 0, true),
        null, null, null);

    /**
     * marginBottom 16 and padLeft 48 are what set this apart from the default numbers.
     */
    public static final Attributes highlightStyle = new Attributes (0, 0, 0,
        16, 1, 1, 1, 1, 1, 48, 2049, 0, Font.getDefaultFont (), null, null,
        new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    public static final Attributes tabLeftStyle = new Attributes (0, 0, 0, 2,
        10, 10, 0, 1, 1, 1, 2, 0, Font.getDefaultFont (),
        new ThreeSliceImages ("/bgTLeft.png", "/bgTRight.png", "/bgTMiddle.png"),
        null, new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    /**
     * leftCapStyle and rightCapStyle mirror each other: only marginLeft 3 versus marginRight 3
     * differs, though each builds its own ThreeSliceImages from the same files.
     */
    public static final Attributes leftCapStyle = new Attributes (3, 0, 0, 0,
        10, 10, 3, 0, 1, 1, 0, 0, Font.getDefaultFont (),
        new ThreeSliceImages ("/bgCLeft.png", "/bgCRight.png", "/bgCMiddle.png"),
        null, new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    public static final Attributes rightCapStyle = new Attributes (0, 3, 0, 0,
        10, 10, 3, 0, 1, 1, 0, 0, Font.getDefaultFont (),
        new ThreeSliceImages ("/bgCLeft.png", "/bgCRight.png", "/bgCMiddle.png"),
        null, new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    /**
     * Keys and values pair by index, nine each. The numbers here are stored as strings, so they
     * must be read with getString; getInteger would throw ClassCastException.
     */
    public static final Attributes startScreenStyle = new Attributes (0, 0, 3,
        0, 1, 1, 1, 1, 1, 1, 0, 0, Font.getDefaultFont (), null, null,
        new short[]
        {
            1028, 1029, 1019, 1023, 1020, 1021, 1022, 1027, 38
        }, new Object[]
        {
            "_bgStartScreen.png", "_bgStartScreen_[lang].png", "14", "13",
            "116", "155", "282", "4", "/menufont-selected.bmf"
        });

    public static final Attributes plainStyle = new Attributes (0, 0, 0, 0, 1,
        1, 1, 1, 1, 1, 3, 0, Font.getDefaultFont (), null, null,
        new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    /**
     * -1 asks ImageBlock for no fill; buttonSelStyle below differs only in its image file.
     */
    public static final Attributes buttonStyle = new Attributes (0, 0, 0, 4,
        1, 1, 7, 7, 1, 1, 2051, 0, Font.getDefaultFont (),
        new ImageBlock (-1, "/Button.png", 3), null, new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    public static final Attributes scrollStyle = new Attributes (9, 9, 0, 0,
        1, 1, 1, 1, 1, 1, 51, 0, systemFont, questionMarkBg, null,
        new short[]
        {
            1014, 1013, 1015, 1016, 1017, 1018, 1024
        }, new Object[]
        {
            "menufont-selected", "1", "/s_up.png", "/s_down.png", "/s_bg.png",
            "/s_mbar.png", "bottom"
        });

    /**
     * whiteTextStyle and timerStyle share keys and differ only in the string under 1033 and the
     * Integer under 20; keys 1031, 1032 and 20 hold Integers for getInteger.
     */
    public static final Attributes whiteTextStyle = new Attributes (0, 0, 0,
        0, 1, 1, 1, 1, 1, 1, 2051, 0, systemFont, null, null, new short[]
        {
            1031, 1032, 1033, 20
        }, new Object[]
        {
            new Integer (16777215), new Integer (16746308), "7000",
            new Integer (0)
        });

    public static final Attributes timerStyle = new Attributes (0, 0, 0, 0, 1,
        1, 1, 1, 1, 1, 2051, 0, systemFont, null, null, new short[]
        {
            1031, 1032, 1033, 20
        }, new Object[]
        {
            new Integer (16777215), new Integer (16746308), "2000",
            new Integer (7)
        });

    public static final Attributes buttonSelStyle = new Attributes (0, 0, 0,
        4, 1, 1, 7, 7, 1, 1, 2051, 0, Font.getDefaultFont (),
        new ImageBlock (-1, "/Button_sel.png", 3), null, new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    /**
     * recordStyle and questionStyle use the same border and swap the two ColorPair colours.
     */
    public static final Attributes recordStyle = new Attributes (0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 2051, 0, Font.getDefaultFont (),
        new ColorPair (12040119, 16777215), new BorderItem (16777215, 1),
        new short[]
        {
            38
        }, new Object[]
        {
            "/menufont-selected.bmf"
        });

    /**
     * Key 1 holds a nested style, to be read with getValue and cast; getString would return the
     * object's toString text instead.
     */
    public static final Attributes answerStyle = new Attributes (0, 0, 0, 0,
        5, 5, 1, 1, 0, 5, 51, 0, systemFont, questionMarkBg, null, new short[]
        {
            4, 1, 85
        }, new Object[]
        {
            new Integer (1), buttonSelStyle, new Integer (0)
        });

    public static final Attributes questionStyle = new Attributes (0, 0, 0, 0,
        1, 1, 1, 1, 1, 1, 2051, 0, Font.getDefaultFont (),
        new ColorPair (16777215, 12040119), new BorderItem (16777215, 1),
        new short[]
        {
            31, 30, 29, 1, 38
        }, new Object[]
        {
            "_", new Integer (0), Attributes.TRUE, recordStyle,
            "/menufont-selected.bmf"
        });

    /**
     * Lookups go by key, not by position, so listing 1016 before 1015 still gives the same images
     * as scrollStyle.
     */
    public static final Attributes listStyle = new Attributes (9, 9, 0, 0, 1,
        1, 1, 1, 1, 1, 51, 0, systemFont, microphoneBg, null, new short[]
        {
            1024, 1014, 1013, 1016, 1015, 1017, 1018, 1, 1019, 1023, 1020,
            1021, 1022, 1027
        }, new Object[]
        {
            "bottom", "menufont-selected", "1", "/s_down.png", "/s_up.png",
            "/s_bg.png", "/s_mbar.png", whiteTextStyle, "14", "13", "116",
            "155", "282", "4"
        });

    /**
     * Fifteen keys and fifteen values; adding a setting means adding to both arrays at the same
     * index.
     */
    public static final Attributes listSelStyle = new Attributes (9, 9, 0, 0,
        1, 1, 1, 1, 1, 1, 51, 0, systemFont, questionMarkBg, null,
        new short[]
        {
            1014, 1013, 1015, 1016, 1017, 1018, 1026, 1025, 1, 1019, 1023,
            1020, 1021, 1022, 1027
        }, new Object[]
        {
            "menufont-selected", "1", "/s_up.png", "/s_down.png", "/s_bg.png",
            "/s_mbar.png", new Integer (16777215), new Integer (2074861),
            timerStyle, "14", "13", "116", "155", "282", "4"
        });

    public static final Attributes tipStyle = new Attributes (16, 16, 0, 0, 1,
        1, 1, 1, 0, 0, 51, 0, systemFont, questionMarkBg, null, new short[]
        {
            85, 1
        }, new Object[]
        {
            new Integer (0), timerStyle
        });

    public static final Attributes barStyle = new Attributes (9, 9, 0, 0, 1,
        1, 1, 1, 1, 1, 51, 0, systemFont, microphoneBg, null, new short[]
        {
            1014, 1013, 1015, 1016, 1017, 1018, 1, 1019, 1023, 1020, 1021,
            1022, 1027
        }, new Object[]
        {
            "menufont-selected", "1", "/s_up.png", "/s_down.png", "/s_bg.png",
            "/s_mbar.png", whiteTextStyle, "14", "13", "116", "155", "282", "4"
        });

    public static final Attributes optionStyle = new Attributes (0, 0, 0, 0,
        1, 1, 1, 1, 0, 0, 51, 0, systemFont, questionMarkBg, null, new short[]
        {
            1, 85
        }, new Object[]
        {
            buttonSelStyle, new Integer (0)
        });

    /**
     * Same instance as defaultStyle, so textBoxStyle also resolves to it.
     */
    public static final Attributes fallbackStyle = defaultStyle;

    /**
     * The styles the screens and items ask for, by what they show.
     */
    public static final Attributes alertStyle = listSelStyle;
    public static final Attributes passAlertStyle = scrollStyle;
    public static final Attributes promptStyle = barStyle;
    public static final Attributes listItemStyle = buttonStyle;
    public static final Attributes formStyle = optionStyle;
    public static final Attributes formHeaderStyle = tabLeftStyle;
    public static final Attributes textFieldStyle = questionStyle;
    public static final Attributes textBoxStyle = fallbackStyle;
    public static final Attributes gaugeStyle = whiteTextStyle;
    public static final Attributes meterFormStyle = tipStyle;
    public static final Attributes meterHeaderStyle = highlightStyle;

    /**
     * Maps the ids "0" to "3" to four styles declared above.
     */
    public static final Hashtable styleRegistry = new Hashtable (22);
    /**
     * Static blocks run in textual order with the field initialisers, so this one must follow the
     * styles it stores.
     */
    static
    {
        styleRegistry.put ("0", buttonSelStyle);
        styleRegistry.put ("1", recordStyle);
        styleRegistry.put ("2", whiteTextStyle);
        styleRegistry.put ("3", timerStyle);
    }

    public static Element navigator;
    public static final Attributes currentStyle = defaultStyle;
    public static Hashtable imageCache;
    public static Display display;

    /**
     * Returns a cached image whenever one exists for the name, even when cache is false; the flag
     * only decides whether a freshly loaded image is stored.
     */
    public static Image loadImage (String fileName, Object owner, boolean cache)
        throws IOException
    {
        if (imageCache != null)
        {
            Image image = (Image) imageCache.get (fileName);
            if (image != null)
            {
                return image;
            }
        }
        Image image = LieDetectorMidlet.loadImage (fileName);
        if (cache)
        {
            if (imageCache == null)
            {
                // The table is created on the first caching call, so it stays null until some
                // caller passes true.
                imageCache = new Hashtable ();
            }
            imageCache.put (fileName, image);
        }
        return image;
    }

    public static ScreenListener screenHandler;
    /**
     * In MIDP a lower priority number ranks higher, so OK at 2 comes ahead of Cancel at 3.
     */
    public static final Command okCommand = new Command ("OK", Command.OK, 2);
    public static final Command cancelCommand = new Command ("Cancel",
        Command.CANCEL, 3);
}
