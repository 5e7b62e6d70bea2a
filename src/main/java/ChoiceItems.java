/*
 * Keeps the entries in a Vector and stacks them vertically. layout adds up their heights, and
 * paint walks them in the same order with the same padding and gap. selectedIndex is the state
 * shared by paint, setSelected and handleKey. Firing needs an owner screen whose command listener
 * and select command have both been set.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The entries of a SelectionList, one under the other, each in its own box with a frame around the
 * selected one. Up and down move the selection; fire sends the select command to the screen's
 * command listener.
 */
public class ChoiceItems extends ListListener
{
    private static final int GAP = 4;
    private static final int PADDING = 3;

    private final Vector items = new Vector ();
    public int selectedIndex;
    private Command selectCommand;

    public ChoiceItems (String label, int mode, String[] strings,
        Image[] images, Attributes attributes, boolean embedded)
    {
        super (label, mode, 0, attributes);
        this.embedded = embedded;
        for (int i = 0; i < strings.length; i++)
        {
            // images is read at every index of strings, so it must be at least as long as strings.
            append (new ChoiceItem (strings[i], images[i], mode, attributes));
        }
    }

    public int append (ChoiceItem item)
    {
        this.items.addElement (item);
        // The returned index is the entry's position, which is what selectedIndex refers to.
        return this.items.size () - 1;
    }

    public int size ()
    {
        return this.items.size ();
    }

    public void setSelected (int index, boolean selected)
    {
        // Passing false leaves the selection where it is; only true moves it, so exactly one index
        // is ever selected.
        if (selected)
        {
            this.selectedIndex = index;
        }
    }

    public void setSelectCommand (Command command)
    {
        this.selectCommand = command;
    }

    private ChoiceItem item (int index)
    {
        return (ChoiceItem) this.items.elementAt (index);
    }

    public void applyStyle (Attributes p)
    {
        super.applyStyle (p);
        for (int i = 0; i < size (); i++)
        {
            // Each entry re-applies its own style, not the list's style p.
            item (i).applyStyle (item (i).attributes);
        }
    }

    public void layout (int maxwidth, int maxheight)
    {
        this.contentWidth = maxwidth;
        this.contentHeight = 0;
        for (int i = 0; i < size (); i++)
        {
            // Entries get the width minus the padding on both sides.
            item (i).layout (maxwidth - 2 * PADDING, maxheight);
            // A GAP is counted after every entry, the last one included. For example, two entries
            // of height 12 give (12 + 6 + 4) * 2 = 44.
            this.contentHeight += item (i).contentHeight + 2 * PADDING + GAP;
        }
    }

    public void paint (int x, int y, int minx, int maxx, Graphics g)
    {
        for (int i = 0; i < size (); i++)
        {
            ChoiceItem item = item (i);
            int h = item.contentHeight + 2 * PADDING;
            // Each box spans the full width from minx to maxx; the x argument is not used.
            Element.decorate (item.attributes, minx, y, maxx - minx, h, g);
            item.focused = i == this.selectedIndex;
            if (item.focused)
            {
                g.setColor (0xFFFFFF);
                // The two nested rectangles make a frame two pixels thick. The -1 and -3 are
                // needed because drawRect covers one pixel more than the width and height it is
                // given.
                g.drawRect (minx, y, maxx - minx - 1, h - 1);
                g.drawRect (minx + 1, y + 1, maxx - minx - 3, h - 3);
            }
            item.paint (minx + PADDING, y + PADDING, minx + PADDING, maxx
                - PADDING, g);
            y += h + GAP;
        }
    }

    public boolean handleKey (int keyCode, int gameAction)
    {
        // At the first or the last entry, UP or DOWN returns false, so the screen does not
        // repaint.
        if (gameAction == Canvas.UP && this.selectedIndex > 0)
        {
            this.selectedIndex--;
            return true;
        }
        if (gameAction == Canvas.DOWN && this.selectedIndex < size () - 1)
        {
            this.selectedIndex++;
            return true;
        }
        if (gameAction == Canvas.FIRE && this.selectCommand != null
            && this.owner.listener != null)
        {
            // The select command goes to the owner screen's listener, with the screen as the
            // source.
            this.owner.listener.commandAction (this.selectCommand, this.owner);
            return true;
        }
        return false;
    }
}
