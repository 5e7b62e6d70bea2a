/*
 * Stand-in for the phone's MMAPI Manager, put ahead of MicroEmulator's own on the classpath (the
 * stubs jar). "capture://audio" opens the stand-in Microphone; streams go to MicroEmulator's own
 * sampled and MIDI players; any other type throws MediaException, as a phone does (MicroEmulator's
 * Manager returns null). Not part of the MIDlet jar.
 */
package javax.microedition.media;

import java.io.IOException;
import java.io.InputStream;

import org.microemu.MIDletBridge;

public final class Manager
{
    public static Player createPlayer (String locator) throws IOException,
        MediaException
    {
        if ("capture://audio".equals (locator))
        {
            return new Microphone ();
        }
        throw new MediaException ("Unsupported locator " + locator);
    }

    public static Player createPlayer (InputStream stream, String type)
        throws IOException, MediaException
    {
        if (stream == null)
        {
            throw new IllegalArgumentException ("No stream");
        }
        Player player;
        if ("audio/x-wav".equals (type) || "audio/basic".equals (type)
            || "audio/mpeg".equals (type))
        {
            SampledAudioPlayer sampled = new SampledAudioPlayer ();
            sampled.open (stream, type);
            player = sampled;
        }
        else if ("audio/midi".equals (type))
        {
            MidiAudioPlayer midi = new MidiAudioPlayer ();
            midi.open (stream, type);
            player = midi;
        }
        else
        {
            // A null type throws here; MMAPI's Manager would instead detect the type from the
            // stream.
            throw new MediaException ("Unsupported type " + type);
        }
        MIDletBridge.addMediaPlayer (player);
        return player;
    }
}
