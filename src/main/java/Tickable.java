/**
 * Something on screen that changes with time. The shown screen is ticked about ten times a second.
 */
public interface Tickable
{
    /**
     * Advances one step. True means the screen must be repainted.
     */
    boolean tick ();
}
