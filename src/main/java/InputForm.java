import javax.microedition.lcdui.Graphics;

/**
 * A screen with a header text and one item under it: a text field or a gauge. The item is focused
 * and gets the form's ScreenListener.
 */
public class InputForm extends Element
{
    private ItemStyle header;
    private int headerHeight;
    private ScreenListener screenListener;

    public InputForm (String title, Attributes attributes)
    {
        super (title, attributes, false);
    }

    public void setListener (ScreenListener listener)
    {
        this.screenListener = listener;
        // addItem also passes on the current listener, so the item gets it whichever is set first.
        if (this.content != null)
        {
            this.content.setListener (listener);
        }
    }

    public void setHeader (String text, Attributes style)
    {
        this.header = new ItemStyle (null, text, style);
        // With an owner, the header's invalidate repaints this form.
        this.header.owner = this;
    }

    public void addItem (ListListener item)
    {
        this.content = item;
        item.owner = this;
        item.focused = true;
        item.setListener (this.screenListener);
    }

    public ListListener getItem ()
    {
        return this.content;
    }

    public void loadAttributes (Attributes attributes)
    {
        super.loadAttributes (attributes);
        if (this.header != null)
        {
            this.header.applyStyle (this.header.attributes);
        }
    }

    /**
     * The header takes the top of the area under the title, in its own box; the item goes below
     * it.
     */
    protected void measure ()
    {
        super.measure ();
        if (this.header != null)
        {
            // 8 pixels narrower: 4 pixels each side, matching paint at x 4 up to width − 4.
            this.header.layout (this.width - 8, this.height);
            // The header box is the text height plus 8. It is drawn 2 pixels shorter, with the
            // text 3 pixels down.
            this.headerHeight = this.header.contentHeight + 8;
            this.y += this.headerHeight;
            this.height -= this.headerHeight;
            // Reset after the shift, so the item fits below the header.
            this.availableHeight = this.height;
        }
    }

    protected void paint (Graphics g)
    {
        // The item is painted first, then the header over the band above it.
        super.paint (g);
        if (this.header != null)
        {
            // measure moved y down by headerHeight; this is the header's top.
            int top = this.y - this.headerHeight;
            Element.decorate (this.header.attributes, 0, top, this.width - 1,
                this.headerHeight - 2, g);
            this.header.paint (4, top + 3, 4, this.width - 4, g);
        }
    }
}
