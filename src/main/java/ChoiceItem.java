import javax.microedition.lcdui.Image;

/**
 * One entry of a ChoiceItems list: a text in its own style.
 */
public class ChoiceItem extends ItemStyle
{
    /**
     * The image and the choice mode are accepted for the callers; entries are drawn as text.
     */
    public ChoiceItem (String text, Image image, int mode, Attributes attributes)
    {
        // No id. The entry's style is applied later, by ChoiceItems.applyStyle.
        super (null, text, attributes);
    }
}
