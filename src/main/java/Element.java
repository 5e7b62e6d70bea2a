import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every screen: a Canvas painted with its style's background and border, showing one item
 * (content) inside the style's margins, at the top or, for bottom screens, at the bottom of
 * availableHeight, under its title. The style is loaded when the screen is first shown, so that
 * subclasses have built their fields by then.
 */
public class Element extends Canvas implements Tickable
{
    /**
     * Sent to the command listener when the canvas turns sideways, and back upright.
     */
    public static final Command rotateCommand = new Command ("Rotate",
        Command.SCREEN, 100);
    /**
     * Same priority as rotateCommand, so neither ranks above the other.
     */
    public static final Command rotateBackCommand = new Command (
        "Rotate back", Command.SCREEN, 100);

    /**
     * The area of the screen under the title, as the subclasses lay out in it.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    /**
     * Height left for the content item. Subclasses that use the bottom of the screen take their
     * share from it.
     */
    public int availableHeight;
    public ListListener content;
    /**
     * The part of the screen that holds its items. For every screen that is the screen itself.
     */
    public Element body;

    CommandListener listener;
    private final Attributes style;
    private final boolean bottom;
    private boolean loaded;
    private boolean landscape;

    public Element (String title, Attributes style, boolean bottom)
    {
        setTitle (title);
        this.style = style;
        this.bottom = bottom;
        this.body = this;
        // sizeChanged compares against this value, so only a real turn sends a command.
        this.landscape = getWidth () > getHeight ();
    }

    /**
     * Applies the content item's style. Called once, when the screen is first shown.
     */
    public void loadAttributes (Attributes attributes)
    {
        if (this.content != null)
        {
            // The content applies the style it was built with, not the screen's.
            this.content.applyStyle (this.content.attributes);
        }
    }

    /**
     * Gives the item the focus: it becomes the content that takes the keys.
     */
    public void setActiveItem (ListListener item)
    {
        this.content = item;
        item.focused = true;
    }

    /**
     * Shows a gauge as the screen's item.
     */
    public void setGauge (LevelGauge gauge)
    {
        this.content = gauge;
        gauge.owner = this;
    }

    public void setCommandListener (CommandListener listener)
    {
        super.setCommandListener (listener);
        this.listener = listener;
    }

    /**
     * The area under the title, which the screen paints at the top in its style's font.
     */
    protected void measure ()
    {
        // The title band is the font height plus 4 pixels; paint draws the title at y 2.
        int top = (getTitle () != null) ? this.style.font.getHeight () + 4 : 0;
        this.x = 0;
        this.y = top;
        this.width = getWidth ();
        this.height = getHeight () - top;
        // Reset on every measure, so subclasses take their share again after super.measure ().
        this.availableHeight = this.height;
    }

    protected void showNotify ()
    {
        // The style is loaded before measure, because InputForm.measure lays out its header with
        // it.
        if (!this.loaded)
        {
            this.loaded = true;
            loadAttributes (this.style);
        }
        measure ();
        LieDetectorMidlet.onCanvasResumed (this);
    }

    protected void hideNotify ()
    {
        LieDetectorMidlet.onCanvasPaused (this);
    }

    /**
     * Turning the canvas sideways sends rotateCommand, turning it upright again rotateBackCommand.
     */
    protected void sizeChanged (int w, int h)
    {
        // Measured first, so the listener sees the new size.
        measure ();
        boolean turned = w > h;
        if (turned != this.landscape && this.listener != null)
        {
            this.listener.commandAction (turned ? rotateCommand
                : rotateBackCommand, this);
        }
        // Updated even with no listener, so a listener set later sees only further turns.
        this.landscape = turned;
    }

    protected void keyPressed (int keyCode)
    {
        if (scroll (keyCode, getGameAction (keyCode)))
        {
            repaint ();
        }
    }

    /**
     * Hands a key to the content item; true means it was used.
     */
    public boolean scroll (int keyCode, int gameAction)
    {
        return this.content != null
            && this.content.handleKey (keyCode, gameAction);
    }

    public boolean tick ()
    {
        if (this.content instanceof TextFieldItem)
        {
            // A text field repaints only when its caret blink asks for it.
            return ((TextFieldItem) this.content).updateCaretBlink ();
        }
        return this.content instanceof Tickable
            && ((Tickable) this.content).tick ();
    }

    protected void paint (Graphics g)
    {
        // Without a background the screen is cleared to white. Otherwise the background covers it.
        if (this.style.background == null)
        {
            g.setColor (0xFFFFFF);
            g.fillRect (0, 0, getWidth (), getHeight ());
        }
        // One less, because decorations cover one pixel past width and height.
        decorate (this.style, 0, 0, getWidth () - 1, getHeight () - 1, g);
        if (getTitle () != null)
        {
            g.setFont (this.style.font);
            g.setColor (this.style.textColor);
            g.drawString (getTitle (), getWidth () / 2, 2, Graphics.TOP
                | Graphics.HCENTER);
        }

        if (this.content != null)
        {
            int left = this.x + this.style.marginLeft;
            int right = this.x + this.width - this.style.marginRight;
            int top = this.y + this.style.marginTop;
            // The height left after the top and bottom margins.
            int space = this.availableHeight - this.style.marginTop
                - this.style.marginBottom;
            // A non-embedded item sits 3 pixels inside its own box.
            int inset = this.content.embedded ? 0 : 3;
            // Laid out on every paint, so invalidate needs only a repaint.
            this.content.layout (right - left - 2 * inset, space - 2 * inset);
            int boxHeight = this.content.contentHeight + 2 * inset;
            if (this.bottom)
            {
                // Bottom screens push the box down to the end of the space.
                top += space - boxHeight;
            }
            if (!this.content.embedded)
            {
                decorate (this.content.attributes, left, top, right - left,
                    boxHeight, g);
            }
            this.content.paint (left + inset, top + inset, left + inset, right
                - inset, g);
        }
    }

    /**
     * Paints a style's background and border over the given box.
     */
    static void decorate (Attributes style, int x, int y, int w, int h,
        Graphics g)
    {
        if (style.background != null)
        {
            style.background.paint (x, y, w, h, g);
        }
        if (style.border != null)
        {
            style.border.paintBorder (x, y, w, h, g);
        }
    }
}
