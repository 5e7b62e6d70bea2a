import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Base of every item shown on a screen (Element). The style given to the constructor is applied by
 * the screen when it is first shown, after the item is fully built. layout must run before paint.
 */
public abstract class ListListener
{
    public Attributes attributes;
    public boolean centered;
    public boolean rightAligned;
    public int lineSpacing;
    public int contentWidth;
    public int contentHeight;
    public boolean focused;
    public int minWidth;
    public int minHeight;
    /**
     * The screen shown again when an editor opened from this item closes.
     */
    public Displayable returnScreen;
    /**
     * An embedded item takes its screen's style and draws no box of its own.
     */
    public boolean embedded;
    public Element owner;
    public boolean selfManaged;
    private ScreenListener listener;

    /**
     * id, kind and listIndex are accepted for the subclasses' callers; nothing reads them.
     */
    public ListListener (String id, int kind, int listIndex,
        Attributes attributes)
    {
        // The style is only kept here; applyStyle applies it later.
        this.attributes = attributes;
    }

    /**
     * Alignment comes from the style's mode bits, as LieMeterItem reads them: both low bits centre
     * the item, bit 0x2 alone aligns it right.
     */
    public void applyStyle (Attributes p)
    {
        this.attributes = p;
        // Example: mode 3 centres, mode 2 aligns right, mode 1 or 0 aligns left.
        this.centered = (p.mode & 0x3) == 0x3;
        this.rightAligned = !this.centered && (p.mode & 0x2) == 0x2;
    }

    public abstract void layout (int maxwidth, int maxheight);

    public abstract void paint (int x, int y, int minx, int maxx, Graphics g);

    /**
     * A key pressed on the screen that shows this item; true means it was used.
     */
    public boolean handleKey (int keyCode, int gameAction)
    {
        return false;
    }

    /**
     * The item changed: its screen lays it out again when it repaints.
     */
    public void invalidate ()
    {
        if (this.owner != null)
        {
            // Without an owner nothing happens.
            this.owner.repaint ();
        }
    }

    public void notifyChanged ()
    {
        if (this.listener != null)
        {
            // Without a listener the change is dropped.
            this.listener.onListChanged (this);
        }
    }

    /**
     * The screen that shows this item.
     */
    public Displayable createScreen ()
    {
        // Null until an owner is set.
        return this.owner;
    }

    public void setListener (ScreenListener listener)
    {
        this.listener = listener;
    }
}
