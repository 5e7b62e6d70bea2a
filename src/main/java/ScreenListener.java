/**
 * Told when an item on a screen changes: text typed into a field, or a gauge that has run out.
 */
public interface ScreenListener
{
    /**
     * The item passed is the one whose text was typed or whose gauge ran out.
     */
    void onListChanged (ListListener item);
}
