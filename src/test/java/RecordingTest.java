import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * With recording on, the question comes from the stand-in microphone (a WAV file here), and the
 * play-question screen hands exactly those bytes to a player; Stop moves on to the answer.
 */
public class RecordingTest
{
    @Test
    public void theRecordedQuestionIsPlayedBack () throws Exception
    {
        // Only the RIFF mark is set; the check below compares bytes, not audio.
        byte[] wav = new byte[1044];
        System.arraycopy ("RIFF".getBytes (), 0, wav, 0, 4);
        File question = File.createTempFile ("question", ".wav");
        Files.write (question.toPath (), wav);
        // Set before start so that the MIDlet sees them.
        System.setProperty ("microphone.file", question.getPath ());
        System.setProperty ("supports.recording", "true");

        Phone.start ("memory");
        Phone.toMainMenu ("Anna");
        Phone.toQuestion ("Bob");
        Phone.press ("Start");
        Phone.screen (35);
        Phone.press ("Stop");
        Phone.screen (38);
        Phone.press ("OK");
        Phone.screen (33);
        Phone.press ("Start");
        // Screen 33 again, but a new screen object, which screen waits for.
        Phone.screen (33);

        AudioRecorder recorder = (AudioRecorder) Phone.field (Phone.midlet, "recorder");
        // The player is handed exactly the recorded bytes.
        assertArrayEquals (wav, recorder.recording);
        MediaPlayerThread thread = recorder.playerThread;
        assertEquals ("audio/x-wav", thread.mimeType);
        // The player is created after the screen, so it is waited for.
        Phone.waitFor ("the player", () -> thread.player != null);
        assertNotNull (thread.player.getContentType ());
        Phone.press ("Stop");
        Phone.screen (36);
    }
}
