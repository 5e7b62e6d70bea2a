/*
 * Stand-in microphone for MicroEmulator, which has none: a capture player with a RecordControl.
 * What it records is the file named by the system property microphone.file, or, when none is
 * named, silence as long as the recording (8 kHz, 8-bit mono WAV). Not part of the MIDlet jar.
 */
package javax.microedition.media;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.media.control.RecordControl;

class Microphone implements Player, RecordControl
{
    private static final int RATE = 8000;

    private final Vector listeners = new Vector ();
    private int state = UNREALIZED;
    private OutputStream stream;
    private long recordStart;
    private long recorded;

    public void realize ()
    {
        this.state = REALIZED;
    }

    public void prefetch ()
    {
        this.state = PREFETCHED;
    }

    public void start ()
    {
        this.state = STARTED;
        send (PlayerListener.STARTED);
    }

    public void stop ()
    {
        this.state = PREFETCHED;
        send (PlayerListener.STOPPED);
    }

    public void deallocate ()
    {
        this.state = REALIZED;
    }

    public void close ()
    {
        this.state = CLOSED;
        send (PlayerListener.CLOSED);
    }

    private void send (String event)
    {
        for (int i = 0; i < this.listeners.size (); i++)
        {
            ((PlayerListener) this.listeners.elementAt (i)).playerUpdate (this,
                event, null);
        }
    }

    /**
     * Ignores the time asked for and always returns 0, where a real player moves its media time or
     * throws MediaException.
     */
    public long setMediaTime (long time)
    {
        return 0;
    }

    public long getMediaTime ()
    {
        // Counts only the time between startRecord and stopRecord, turned from milliseconds into
        // microseconds.
        return this.recorded * 1000;
    }

    public int getState ()
    {
        return this.state;
    }

    public long getDuration ()
    {
        return TIME_UNKNOWN;
    }

    public String getContentType ()
    {
        return "audio/x-wav";
    }

    public void setLoopCount (int count)
    {
    }

    public void addPlayerListener (PlayerListener listener)
    {
        this.listeners.addElement (listener);
    }

    public void removePlayerListener (PlayerListener listener)
    {
        this.listeners.removeElement (listener);
    }

    public Control[] getControls ()
    {
        return new Control[]
        {
            this
        };
    }

    public Control getControl (String type)
    {
        return type.endsWith ("RecordControl") ? this : null;
    }

    public void setRecordStream (OutputStream stream)
    {
        this.stream = stream;
    }

    public void startRecord ()
    {
        this.recordStart = System.currentTimeMillis ();
    }

    public void stopRecord ()
    {
        this.recorded += System.currentTimeMillis () - this.recordStart;
    }

    /**
     * Writes the recording to the record stream.
     */
    public void commit () throws IOException
    {
        String file = System.getProperty ("microphone.file");
        // Nothing is captured: the named file is copied byte for byte, whatever its format and
        // however long the recording took.
        if (file != null)
        {
            InputStream in = new FileInputStream (file);
            try
            {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read (buffer)) > 0)
                {
                    this.stream.write (buffer, 0, n);
                }
            }
            finally
            {
                in.close ();
            }
        }
        else
        {
            // Writes silence as long as the recording: 1500 ms gives 1500 * 8000 / 1000 = 12000
            // one-byte samples after the 44-byte header.
            this.stream.write (silence ((int) (this.recorded * RATE / 1000)));
        }
        this.stream.flush ();
    }

    private static byte[] silence (int samples) throws IOException
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream ();
        DataOutputStream out = new DataOutputStream (bytes);
        out.writeBytes ("RIFF");
        out.writeInt (Integer.reverseBytes (36 + samples));
        out.writeBytes ("WAVEfmt ");
        out.writeInt (Integer.reverseBytes (16));
        out.writeShort (Short.reverseBytes ((short) 1));
        out.writeShort (Short.reverseBytes ((short) 1));
        out.writeInt (Integer.reverseBytes (RATE));
        out.writeInt (Integer.reverseBytes (RATE));
        out.writeShort (Short.reverseBytes ((short) 1));
        out.writeShort (Short.reverseBytes ((short) 8));
        out.writeBytes ("data");
        out.writeInt (Integer.reverseBytes (samples));
        for (int i = 0; i < samples; i++)
        {
            // unsigned 8-bit samples: 128 is silence
            out.write (128);
        }
        return bytes.toByteArray ();
    }
}
