/*
 * Records from the phone's microphone into a memory buffer and plays those bytes back. The calls
 * must come in order: startRecording, stopRecording, play, stopPlaying. stopRecording uses the
 * player and control that startRecording made. play uses the bytes and content type that
 * stopRecording kept. stopPlaying closes the thread that the last play started.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.RecordControl;

/**
 * Records the question with the phone's microphone and plays it back on a MediaPlayerThread, whose
 * end of playback sends the command to the listener.
 */
public class AudioRecorder
{
    private final CommandListener listener;
    private final Command endCommand;
    private Player capture;
    private RecordControl control;
    private ByteArrayOutputStream output;
    private String contentType;
    byte[] recording;
    MediaPlayerThread playerThread;

    public AudioRecorder (CommandListener listener, Command endCommand)
    {
        this.listener = listener;
        this.endCommand = endCommand;
    }

    public void startRecording () throws IOException, MediaException
    {
        // A player must be realized before getControl can return its RecordControl, so the order
        // of these calls matters.
        this.capture = Manager.createPlayer ("capture://audio");
        this.capture.realize ();
        this.control = (RecordControl) this.capture.getControl ("RecordControl");
        this.output = new ByteArrayOutputStream ();
        // The record stream must be set before startRecord, so the recorded data goes into this
        // in-memory buffer.
        this.control.setRecordStream (this.output);
        this.control.startRecord ();
        this.capture.start ();
    }

    public void stopRecording () throws IOException, MediaException
    {
        this.control.stopRecord ();
        // commit finishes the recorded data. The content type and the bytes are read only after
        // it, so both describe the complete recording.
        this.control.commit ();
        this.contentType = this.control.getContentType ();
        this.recording = this.output.toByteArray ();
        // The capture player is closed, so each new startRecording builds a new player and a new
        // buffer.
        this.capture.close ();
    }

    public void play ()
    {
        // Each play starts a new thread on a fresh stream over the same bytes, so the recording
        // can be replayed any number of times.
        this.playerThread = new MediaPlayerThread (new ByteArrayInputStream (
            this.recording), this.contentType, this.listener, this.endCommand);
        this.playerThread.start ();
    }

    public void stopPlaying ()
    {
        this.playerThread.closePlayer ();
    }
}
