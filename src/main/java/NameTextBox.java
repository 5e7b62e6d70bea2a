/**
 * The box shown while the phone is turned sideways: its title asks to turn the phone back, and
 * turning it upright sends Element.rotateBackCommand.
 */
public class NameTextBox extends Element
{
    public NameTextBox (String title, Attributes attributes)
    {
        // Not a bottom screen: its item sits at the top.
        super (title, attributes, false);
    }
}
