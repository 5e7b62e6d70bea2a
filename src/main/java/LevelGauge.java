import javax.microedition.lcdui.Graphics;

/**
 * A bar that fills over a fixed time and then tells its listener it has finished. Style keys:
 * 1031 the colour of the empty bar, 1032 the colour of the filled part (Integers), 1033 the time
 * in ms (text). The time starts with the first tick on screen.
 */
public class LevelGauge extends ListListener implements Tickable
{
    private static final int BAR_HEIGHT = 10;

    private int emptyColor;
    private int fillColor;
    private long duration;
    private long startTime;
    private boolean finished;

    public LevelGauge (String label)
    {
        this (label, Palette.timerStyle);
    }

    public LevelGauge (String label, Attributes attributes)
    {
        super (label, 0, 0, attributes);
    }

    public void applyStyle (Attributes p)
    {
        super.applyStyle (p);
        // 1031 and 1032 must be Integers. 1033 must be decimal text, or parseLong throws
        // NumberFormatException.
        this.emptyColor = p.getInteger (1031).intValue ();
        this.fillColor = p.getInteger (1032).intValue ();
        this.duration = Long.parseLong (p.getString (1033));
    }

    public boolean isFinished ()
    {
        return this.finished;
    }

    public boolean tick ()
    {
        long now = System.currentTimeMillis ();
        // 0 means not started: the first tick starts the time.
        if (this.startTime == 0)
        {
            this.startTime = now;
        }
        if (!this.finished && now - this.startTime >= this.duration)
        {
            // Set once, so the listener hears of the end only once.
            this.finished = true;
            notifyChanged ();
        }
        // Always true, so the screen repaints on every tick while the gauge shows.
        return true;
    }

    public void layout (int maxwidth, int maxheight)
    {
        this.contentWidth = maxwidth;
        this.contentHeight = BAR_HEIGHT;
    }

    public void paint (int x, int y, int minx, int maxx, Graphics g)
    {
        // The bar stays empty until the first tick.
        long elapsed = (this.startTime == 0) ? 0 : System.currentTimeMillis ()
            - this.startTime;
        int width = maxx - minx;
        // Example: duration 3000, elapsed 1500, width 200 fill 100 pixels. The product is a long,
        // so it cannot overflow an int. Math.min stops the fill at full, and Math.max guards a
        // duration of 0.
        int filled = (int) (Math.min (elapsed, this.duration) * width
            / Math.max (this.duration, 1));
        g.setColor (this.emptyColor);
        g.fillRect (minx, y, width, BAR_HEIGHT);
        g.setColor (this.fillColor);
        g.fillRect (minx, y, filled, BAR_HEIGHT);
    }
}
