/*
 * Stand-in for the phone's MMAPI RecordControl, which MicroEmulator 2.0.4 lacks: the members that
 * AudioRecorder calls, implemented by the stand-in Microphone. Not part of the MIDlet jar.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control
{
    void setRecordStream (OutputStream stream);

    String getContentType ();

    void startRecord ();

    void stopRecord ();

    void commit () throws IOException;
}
