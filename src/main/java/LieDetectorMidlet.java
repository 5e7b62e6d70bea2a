/*
 * Runs a lie-detector game as a MIDlet: it reads stored settings, walks the user through language,
 * start, name and menu screens, then through a cycle of recording a question, passing the device,
 * playing the question back, answering and showing a result, and saves the name and settings on
 * exit. Every screen has a byte id. navigate builds a screen from an id, and handleCommand acts on
 * each soft-key press according to currentScreen, so the two switches must agree on ids.
 * showScreen records the current, previous, next and last-next ids, which the exit-confirm, resume
 * and rotate flows use to return. setLocale must run before any screen is built, because it
 * creates the Command objects that every handler compares by identity.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Serves as both the MIDlet and the single listener for commands, list changes and gauge events of
 * every screen it builds; the constructor stores the one instance so static callbacks and worker
 * threads can reach it.
 */
public class LieDetectorMidlet extends MIDlet implements CommandListener, ScreenListener {

    /**
     * Read once at class load from a system property. Only the exact string true enables
     * recording, so a missing property means no recording.
     */
    private static final boolean supportsRecording = "true".equals(System.getProperty("supports.recording"));

    /**
     * Index into languageNames and localeCodes. It is persisted by serializeState and restored in
     * loadRecord before setLocale applies it.
     */
    private static int currentLanguage = 0;
    /**
     * languageNames and localeCodes are parallel arrays: the language menu lists names in this
     * order, and the chosen index selects the locale code at the same position, so both must keep
     * the same length and order.
     */
    public static final String[] languageNames = {"English", "Deutsch", "Español", "Français", "Italiano"};
    public static final String[] localeCodes = {"en_US", "de", "es", "fr", "it"};

    /**
     * Holds the last value drawn by nextRandomChoice between calls, so the value drawn when a
     * question is recorded can be read back unchanged when the result is shown.
     */
    private static byte randomChoice = 0;

    /**
     * Set when the record store did not exist yet, and again after startup when the stored owner
     * name is empty. It decides whether Back on the start screen opens owner name entry (44) or
     * the main menu.
     */
    private boolean firstRun;
    public boolean destroyed = false;

    /**
     * Id of the visible screen, written only through showScreen. handleCommand and onListChanged
     * switch on it, and it is static so the static pause and resume checks can read it.
     */
    public static byte currentScreen;

    /**
     * Id of the screen shown before the current one; the exit confirmation's No returns to it.
     */
    private byte previousScreen;
    /**
     * Target screen id for a level gauge that finishes, read by onListChanged; ordinary screens
     * store 0 here.
     */
    public byte nextScreen;
    /**
     * The nextScreen value that the latest showScreenWithState call replaced.
     */
    private byte lastNextScreen;

    /**
     * Last selected index per menu, indexed by screen id. Only ids 0 to 5 are stored, so the main
     * (0), help (1) and settings (4) menus get their highlight back; startApp resets every entry
     * to 0.
     */
    public byte[] menuSelections = new byte[6];

    /**
     * True while the name form carries OK. onListChanged uses it so OK is added or removed only
     * when the text crosses between blank and non-blank.
     */
    private boolean nameCommandActive;

    /**
     * Set on the first startApp. A non-null value is what marks later startApp calls as returns
     * from a pause.
     */
    private static Display display;

    /**
     * Images keyed by resource name, filled by loadImage and cleared by setLocale so
     * language-specific images load again.
     */
    private static Hashtable imageCache = new Hashtable();

    /**
     * setLocale rebuilds all of these Commands with localized labels. Screens and handlers compare
     * them by reference, so each field must be read after the latest setLocale.
     */
    private Command backCommand;
    private Command altBackCommand;
    private Command okCommand;
    private Command altOkCommand;
    private static Command diagCommand;
    private Command selectCommand;
    private Command deleteCommand;
    private Command resumeCommand;
    private Command helpCommand;
    private Command skipCommand;
    private Command recordCommand;
    private Command exitCommand;
    private Command stopCommand;
    private Command repeatCommand;
    private Command startCommand;
    private Command yesCommand;
    private Command noCommand;

    /**
     * Owner name persisted to the record store; empty means no owner has been entered yet.
     */
    private String ownerName = "";
    public boolean soundEnabled = true;
    public boolean vibrateEnabled = true;
    private String questionId;

    public SelectionList settingsList = null;
    /**
     * Becomes 1 once createAnalysis has run for an analysed person.
     */
    private byte nameState = 0;

    /**
     * Holds a single Analysis at index 0, which createAnalysis replaces for each new session. The
     * question and answer screens read its name, so the slot must be filled on screen 45 before
     * those screens are built.
     */
    public Analysis[] analyses = new Analysis[1];

    private LevelGauge levelGauge;
    private Player player;
    private AudioRecorder recorder;

    /**
     * Set when recording or stopping fails, or when the device cannot record. Screen 38 then skips
     * playback and goes straight to the answer stage.
     */
    public boolean audioError = false;
    /**
     * Trail of progress markers appended by playSound and stopSound.
     */
    private String debugLog = "";
    public boolean audioAvailable = true;
    public boolean vibrateAvailable = true;

    /**
     * Alert used by showAlert, the pass-device screen and the record-question screen; the
     * question, answer and result meters use resultAlert.
     */
    private LieMeterItem currentAlert;
    /**
     * Meter for the play-question, answer-prompt, answer-stage and result screens. showResult(39)
     * reads the target time of the answer-stage meter held here before replacing it.
     */
    private LieMeterItem resultAlert;

    /**
     * Name typed on screen 21, held until screen 41 confirms or discards the change.
     */
    private String pendingName;


    private static LieDetectorMidlet instance;


    /**
     * canvasShownTime is stamped by onCanvasPaused when a canvas is hidden, and lastCanvasTime by
     * onCanvasResumed when one is shown. Together with the canvas's toString these decide whether
     * an interruption counts as a pause.
     */
    private static long canvasShownTime;
    private static long lastCanvasTime;
    private static long lastCheckTime;
    private static String lastCanvasName;

    /**
     * Minimum time a canvas must stay hidden (2000 ms) before the resume prompt is offered.
     */
    private static int pauseThresholdMs = 2000;
    /**
     * The last show and the last hide must be more than this far apart for a prompt to be
     * scheduled.
     */
    private static int minIntervalMs = 1000;
    /**
     * Minimum spacing between two scheduleResume calls before a prompt is actually scheduled.
     */
    private static int retryIntervalMs = 1000;

    /**
     * Enables the resume prompt. It is turned on when a session starts from the main menu and off
     * on the main menu; recording and playback turn it off for the duration of the call and a
     * finally block turns it back on.
     */
    public static boolean timerEnabled;

    /**
     * Snapshot of the interrupted screen and its navigation state, taken by scheduleResume and
     * restored when Yes is chosen on screen 43.
     */
    private static Displayable pendingDisplayable;
    private static Canvas pausedCanvas;
    private static byte pendingScreen;
    private static byte pendingNextScreen;
    private static byte pendingPreviousScreen;
    private static byte pendingLastNextScreen;


    /**
     * Snapshot taken by showRotateBox and restored by navigate(52).
     */
    private Displayable rotatedDisplayable;
    private byte rotatedScreen;
    private byte rotatedPreviousScreen;
    private byte rotatedNextScreen;
    private byte rotatedLastNextScreen;

    /**
     * Time of the last accepted press, used by commandAction to drop presses less than 500 ms
     * apart.
     */
    private long lastCommandTime;
    /**
     * True while a handler thread started by commandAction is running; presses arriving meanwhile
     * are dropped.
     */
    private boolean busy = false;
    /**
     * Indexes into playSound's format and MIME tables for the first pair that created a player.
     * They stay -1 until such a pair is found, and later calls then use it directly.
     */
    private byte playerFormatIndex = -1;
    private byte playerMimeIndex = -1;

    public LieDetectorMidlet() {
        instance = this;
    }

    /**
     * On the first start, loads the settings and shows either the language picker (first run) or
     * the start screen. On later starts, which follow a pause, it may schedule the resume prompt.
     * Menu highlights are reset in both cases.
     */
    public void startApp() throws MIDletStateChangeException {
        Palette.display = Display.getDisplay(this);
        if (display == null) {
            display = Display.getDisplay(this);
            loadRecord();
            // At this point firstRun reflects only whether the record store was missing. It is
            // widened afterwards, so an empty stored name changes where Back on the start screen
            // leads but not which screen opens first.
            if (firstRun) {
                navigate((byte) 50);
            } else {
                showStartMenu();
            }
            if (ownerName.equals("")) {
                firstRun = true;
            }

            if (!audioAvailable) {
                System.out.println("sounds made flase");
                soundEnabled = false;
            }

            try {
                // Display.vibrate returns false when the device cannot vibrate, so a 100 ms test
                // buzz doubles as the capability probe. If it throws, the default of true is kept.
                vibrateAvailable = display.vibrate(100);
            } catch (Exception e) {
            }

            if (!vibrateAvailable) {
                System.out.println("vibrate made flase");
                vibrateEnabled = false;
            }
        } else if (timerEnabled && (currentScreen != 43) && Math.abs(lastCanvasTime - canvasShownTime) > minIntervalMs) {
            scheduleResume(pausedCanvas);
        }

        System.out.println(new StringBuffer().append("ownername:").append(ownerName).append(" sounds:").append(soundEnabled).toString());

        // Reset on every start and resume, so each menu reopens on its first item.
        for (int i = 0; i < menuSelections.length; i++) {
            menuSelections[i] = 0;
        }
    }

    /**
     * Only canvases are remembered. For any other screen pausedCanvas keeps its earlier value,
     * which may be null, and scheduleResume then does nothing.
     */
    public void pauseApp() {
        final Displayable currentShown = Navigator.getCurrent(display);
        if (currentShown instanceof Canvas) {
            pausedCanvas = (Canvas) currentShown;
        }
    }

    public void destroyApp(boolean arg0) throws MIDletStateChangeException {
        System.out.println("destroyapp");
        // Marks the instance as destroyed before saving the settings and notifying the platform.
        destroyed = true;
        saveAndExit();
    }

    /**
     * Called when a canvas comes back into view. It schedules the prompt only if a hide was
     * recorded, the same canvas returns (compared by toString), it was hidden longer than
     * pauseThresholdMs, the timer is on, screen 43 is not showing, and the earlier show and hide
     * were more than minIntervalMs apart. For example, hidden at 10000 and shown at 13000 gives
     * 3000, which passes the 2000 test.
     */
    public static void onCanvasResumed(Canvas canvas) {
        if (canvasShownTime != 0) {
            // lastCanvasName is non-null here because a non-zero canvasShownTime means
            // onCanvasPaused has already run.
            if (lastCanvasName.equals(canvas.toString())) {
                long currentPauseTime = System.currentTimeMillis() - canvasShownTime;
                if (currentPauseTime > pauseThresholdMs
                        && timerEnabled
                        && (currentScreen != 43)
                        && Math.abs(lastCanvasTime - canvasShownTime) > minIntervalMs) {
                    scheduleResume(canvas);
                }
            }
        }
        // Stamped on every show, whether or not a prompt was scheduled, for the minIntervalMs
        // comparison at the next resume.
        lastCanvasTime = System.currentTimeMillis();
    }

    public static void onCanvasPaused(Canvas canvas) {
        canvasShownTime = System.currentTimeMillis();
        lastCanvasName = canvas.toString();
    }

    /**
     * Uses lastCheckTime to space out calls: the first call after start only records the time, and
     * a later call schedules only if more than retryIntervalMs has passed since the previous call.
     * For example, calls at 5000 and 5600 schedule nothing, and a third call at 6800 (1200 after
     * 5600) does. The interrupted screen's id and state are copied first so screen 43 can restore
     * them.
     */
    private static void scheduleResume(Canvas canvas) {
        long currentTime = System.currentTimeMillis();
        if (canvas != null && lastCheckTime > 0 && currentTime - lastCheckTime > retryIntervalMs) {
            lastCheckTime = currentTime;
            LieDetectorMidlet.pendingDisplayable = canvas;
            LieDetectorMidlet.pendingScreen = currentScreen;
            LieDetectorMidlet.pendingPreviousScreen = getInstance().previousScreen;
            LieDetectorMidlet.pendingNextScreen = getInstance().nextScreen;
            LieDetectorMidlet.pendingLastNextScreen = getInstance().lastNextScreen;
            // The switch to screen 43 happens 200 ms later on a new thread, not on the caller's
            // thread.
            new Thread(
                    new Runnable(){public void run() {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        getInstance().navigate((byte) 43);
                    }}).start();
        }
        // Updated on every call, whether or not a prompt was scheduled, so the spacing is measured
        // from the most recent call.
        lastCheckTime = currentTime;
    }

    /**
     * Writes the settings over the existing record and then tells the platform the MIDlet has
     * ended. Any exception during saving is swallowed, so the exit always happens.
     */
    private void saveAndExit() {
        if (ownerName != "") {
            RecordStore rs = null;

            try {
                rs = RecordStore.openRecordStore("liedetector_3uk", true);
                // loadRecord keeps a single record, so the first id in the enumeration is the one
                // to overwrite. On an empty store nextRecordId throws, and the save is skipped.
                int nextRecord = rs.enumerateRecords(null, null, false).nextRecordId();
                byte[] data = serializeState();
                rs.setRecord(nextRecord, data, 0, data.length);
                rs.closeRecordStore();
                player = null;
            } catch (Exception ex) {
            }
        }

        notifyDestroyed();
    }

    /**
     * Central screen switch. It records the screen id and its three arguments so that the resume,
     * rotate and exit-cancel flows can redisplay or return.
     */
    private void showScreen(Displayable screen, byte screenId, byte previousScreen, byte nextScreen, byte lastNextScreen) {
        if (screen instanceof TextBox) {
            Navigator.lastScreen = null;
        }
        this.previousScreen = previousScreen;
        this.lastNextScreen = lastNextScreen;
        currentScreen = screenId;
        this.nextScreen = nextScreen;
        Navigator.setCurrent(display, screen);
    }

    /**
     * Remembers the screen being left as previousScreen, so exit confirmation's "no" can return
     * to it. nextScreen is the target used when a level gauge finishes; the one it replaces is
     * kept as lastNextScreen.
     */
    private void showScreenWithState(Displayable screen, byte screenId, byte nextScreen) {
        // For example, leaving the main menu (0) for the exit alert (40) stores previousScreen 0,
        // so No returns to the main menu.
        showScreen(screen, screenId, currentScreen, nextScreen, this.nextScreen);
    }

    /**
     * Builds and shows the screen for a byte id. Ids without a case here, such as 2, 32, 34, 35
     * and 37, do nothing; those screens are reached only by direct calls to their show methods.
     */
    public void navigate(byte command) {
        switch (command) {
            case 0:
                showMainMenu();
                break;
            case 1:
                showHelpMenu();
                break;
            case 20:
                showStartMenu();
                break;
            case 4:
                showSettings();
                break;
            case 21:
            case 44:
            case 45:
                showNameInput(command);
                break;
            case 40:
                // The alert's screen id is the command itself (40), so the reply is handled by
                // case 40 of handleCommand.
                showAlert(TextLookup.getString("exitconfirmation.title"),
                        TextLookup.getString("exitconfirmation.text"),
                        new Command[]{yesCommand, noCommand},
                        command);
                break;
            case 23:
                // The key for the manufacturer text is built by concatenating literals, and the
                // MIDlet version from the application descriptor is formatted into the text.
                String spl = "text" + "3" + "uk" + "fix";
                String manufacturerInfo = TextLookup.getFormattedString(new StringBuffer().append("menu.info.manufacturer.").append(spl).toString(),
                        getAppProperty("MIDlet-Version"));
                showAlert(StringTable.get(68),
                        manufacturerInfo,
                        new Command[]{backCommand},
                        command);
                break;
            case 24:
                showResult(command);
                break;
            case 33:
                showPlayQuestion(false);
                break;
            case 36:
                showAnswerStage(false);
                break;
            case 38:
                showPassAlert();
                break;
            case 39:
                showResult(command);
                break;
            case 41:
                // Screen 41 confirms an owner name change; Yes adopts pendingName, and either
                // answer returns to settings.
                showAlert(StringTable.get(57),
                        TextLookup.getString("changeownnameconfirmation.text"),
                        new Command[]{yesCommand, noCommand},
                        command);
                break;
            case 42:
                showAlert(StringTable.get(43),
                        TextLookup.getString("menu.info.help.text"),
                        new Command[]{backCommand},
                        command);
                break;
            case 43:
                // Screen 43: Yes restores the snapshot taken by scheduleResume, and resumeCommand
                // goes to the main menu instead.
                showAlert(TextLookup.getString("resume.title"),
                        TextLookup.getString("resume.text"),
                        new Command[]{yesCommand, resumeCommand},
                        command);
                break;
            case 49:
            case 50:
                // Id 49 is opened from settings and gets Back; id 50 is the first-run picker and
                // has no way back.
                showLanguageMenu(command);
                break;
            case 51:
                showRotateBox();
                break;
            case 52:
                new StringBuffer().append("Rotate back ").append(rotatedDisplayable).append(" ").append(rotatedScreen).append(" ").append(rotatedPreviousScreen).append(" ").append(rotatedNextScreen).append(" ").append(rotatedLastNextScreen).toString();
                // Restores the screen, id and navigation state saved by showRotateBox. showScreen
                // is called directly so the rotate screen's id does not become previousScreen.
                showScreen(rotatedDisplayable, rotatedScreen, rotatedPreviousScreen, rotatedNextScreen, rotatedLastNextScreen);
                break;
            default:
                break;
        }
    }

    /**
     * Saves the visible screen and its navigation state, then covers it with a text box as screen
     * 51 whose only command is Exit. rotateBackCommand returns through navigate(52).
     */
    private void showRotateBox() {
        rotatedDisplayable = Navigator.getCurrent(display);
        rotatedScreen = LieDetectorMidlet.currentScreen;
        rotatedPreviousScreen = previousScreen;
        rotatedNextScreen = nextScreen;
        rotatedLastNextScreen = lastNextScreen;
        String title = StringTable.get(16);
        NameTextBox nametb = new NameTextBox(title, Palette.textBoxStyle);
        nametb.setCommandListener(this);
        nametb.addCommand(exitCommand);
        showScreenWithState(nametb, (byte) 51, (byte) 0);
    }

    private void showStartMenu() {
        StartScreen startScreen = null;
        // Screen 20. Its Back leads to owner name entry on first run and to the main menu
        // otherwise.
        startScreen = new StartScreen(true, 20, 20, Palette.startScreenStyle);
        startScreen.setCommandListener(this);
        startScreen.addCommand(backCommand);
        showScreenWithState(startScreen, (byte) 20, (byte) 0);
    }

    private void showMainMenu() {

        // Turning the timer off keeps the resume prompt from appearing while the main menu is
        // shown.
        timerEnabled = false;
        SelectionList mainMenu = new SelectionList(StringTable.get(1), 3, Palette.listStyle);
        mainMenu.setCommandListener(this);
        mainMenu.setSelectCommand(selectCommand);
        mainMenu.appendImageItem(StringTable.get(49), null, Palette.listItemStyle);
        mainMenu.appendImageItem(StringTable.get(64), null, Palette.listItemStyle);
        // submenu is fixed at 0, so the third item is always added, and handleCommand shifts
        // selection 2 to case 3 to reach the exit confirmation.
        int submenu = 0;
        if (submenu != 1) {
            mainMenu.appendImageItem(StringTable.get(51), null, Palette.listItemStyle);
        }
        if (menuSelections[0] < 3 + submenu) {
            mainMenu.setItemSelected(menuSelections[0], true);
        }
        showScreenWithState(mainMenu, (byte) 0, (byte) 0);
    }

    private void showHelpMenu() {
        // Items by index: 0 shows help text (42), 1 shows manufacturer info (23), 2 opens
        // settings.
        SelectionList helpMenu = new SelectionList(StringTable.get(64), 3, Palette.listStyle);
        helpMenu.setCommandListener(this);
        helpMenu.setSelectCommand(selectCommand);
        helpMenu.addCommand(backCommand);
        helpMenu.appendImageItem(StringTable.get(43), null, Palette.listItemStyle);
        helpMenu.appendImageItem(StringTable.get(68), null, Palette.listItemStyle);
        helpMenu.appendImageItem(StringTable.get(36), null, Palette.listItemStyle);
        if (menuSelections[1] < 3) {
            helpMenu.setItemSelected(menuSelections[1], true);
        }
        showScreenWithState(helpMenu, (byte) 1, (byte) 0);
    }

    private void showLanguageMenu(byte command) {
        SelectionList selectionList = new SelectionList(StringTable.get(37), 3, Palette.listStyle);
        selectionList.setCommandListener(this);
        selectionList.setSelectCommand(selectCommand);
        if (command != 50) {
            selectionList.addCommand(backCommand);
        }
        for (int i = 0; i < languageNames.length; i++) {
            selectionList.appendImageItem(languageNames[i], null, Palette.listItemStyle);
        }
        // Highlights the current language. The id passed in (49 or 50) becomes the screen id, so
        // handleCommand knows where to go after a choice.
        selectionList.setItemSelected(currentLanguage, true);
        showScreenWithState(selectionList, command, (byte) 0);
    }

    /**
     * Stops recording when sound is on, then asks the user to hand the device over. A failure to
     * stop sets audioError, so the next step skips playback.
     */
    private void showPassAlert() {
        if (recorder != null) {
            try {
                if (soundEnabled) {
                    recorder.stopRecording();
                }
            } catch (Exception re) {
                audioError = true;
                re.printStackTrace();
            }
        }
        String message = TextResources.get("passdevice.text");
        // The markers ¶ and ¤ in the localized text are replaced by the owner name and the
        // analysed person's name, the same pattern every prompt in this class follows.
        message = Analysis.replace(message, '¶', ownerName);
        message = Analysis.replace(message, '¤', analyses[0].name);
        currentAlert = new LieMeterItem(StringTable.get(67), message, false, false, Palette.passAlertStyle);
        currentAlert.setCommandListener(this);
        currentAlert.addCommand(okCommand);
        showScreenWithState(currentAlert, (byte) 38, (byte) 0);
    }

    private void showEndAlert() {
        // Screen 37 asks whether to go again: Yes records a new question, and No shows the meter
        // screen that leads to the summary (24).
        showAlert(StringTable.get(62), StringTable.get(6), new Command[]{yesCommand, noCommand}, (byte) 37);
    }

    /**
     * Id 24 shows the session summary, with resumeCommand leading to the main menu. Id 39 records
     * a result and shows it on a result meter.
     */
    private void showResult(byte screen) {
        if (screen == 24) {
            showAlert(StringTable.get(18), analyses[0].summaryText(ownerName), new Command[]{resumeCommand}, (byte) 24);
        } else if (screen == 39) {
            System.out.println("RESULT_FOR_THIS_ANALYSE_SCREEN_ID");
            // Reads the stored choice without drawing a new one, so the result uses the value
            // drawn in showRecordQuestion.
            byte randomChoice = nextRandomChoice(false);
            analyses[0].addResult(true, randomChoice, questionId, System.currentTimeMillis());
            // The new meter's two target times are copied from the answer-stage meter held in
            // resultAlert. That screen always sets resultAlert before screen 39 is reached.
            resultAlert = new LieMeterItem(StringTable.get(18), analyses[0].resultText(ownerName), false, true, true, resultAlert.getTargetTime(), resultAlert.getTargetTime(), 0, Palette.alertStyle);
            resultAlert.addCommand(okCommand);
            resultAlert.setCommandListener(this);
            showScreenWithState(resultAlert, (byte) 39, (byte) 0);

            if (soundEnabled && audioAvailable) {
                // The vibration task here depends on the sound setting and audioAvailable, not on
                // vibrateEnabled.
                new VibrationTask(this);
            }
        }
    }

    /**
     * Called with false, shows screen 33 with Start. Start calls this method again with true,
     * which plays the recording when sound is on and shows the same screen with Stop. If playback
     * fails, audioError is set and the answer stage is requested.
     */
    private void showPlayQuestion(boolean isRetry) {
        String message;
        if (isRetry) {
            if (recorder != null) {
                try {
                    if (soundEnabled) {
                        System.out.println("play question");
                        // The timer is off while play runs, and the finally block turns it back on
                        // even if play fails.
                        timerEnabled = false;
                        recorder.play();
                    }
                } catch (Exception re) {
                    audioError = true;
                    re.printStackTrace();
                    navigate((byte) 36);
                } finally {
                    timerEnabled = true;
                }
            }
            message = TextResources.get("playquestion.textstop");
            message = Analysis.replace(message, '¶', ownerName);
            message = Analysis.replace(message, '¤', analyses[0].name);
            resultAlert = new LieMeterItem(StringTable.get(39), message, false, false, true, Palette.alertStyle);
            resultAlert.addCommand(stopCommand);
        } else {
            message = TextResources.get("playquestion.textstart");
            message = Analysis.replace(message, '¶', ownerName);
            message = Analysis.replace(message, '¤', analyses[0].name);
            resultAlert = new LieMeterItem(StringTable.get(39), message, false, false, false, Palette.alertStyle);
            resultAlert.addCommand(startCommand);
        }
        resultAlert.setCommandListener(this);
        showScreenWithState(resultAlert, (byte) 33, (byte) 0);
    }

    /**
     * Screen 36 has two states. With false it shows a prompt with Start; with true it shows a
     * running answer meter with Repeat and, if enabled, vibration. Either way nextScreen is 39,
     * the result screen.
     */
    private void showAnswerStage(boolean isPlayingAnswer) {
        if (isPlayingAnswer) {
            String message = TextResources.get("answer.textstop");
            message = Analysis.replace(message, '¶', ownerName);
            message = Analysis.replace(message, '¤', analyses[0].name);
            // The answer meter runs for 6000 ms and is tied to repeatCommand.
            resultAlert = new LieMeterItem(StringTable.get(80), message, false, true, true, 6000, this, repeatCommand, Palette.answerStyle);
            resultAlert.addCommand(repeatCommand);
            resultAlert.setCommandListener(this);
            if (vibrateEnabled) {
                new VibrationTask(this);
            }
        } else {
            String message = TextResources.get("answer.textstart");
            message = Analysis.replace(message, '¶', ownerName);
            message = Analysis.replace(message, '¤', analyses[0].name);
            resultAlert = new LieMeterItem(StringTable.get(80), message, false, false, false, Palette.promptStyle);
            resultAlert.addCommand(startCommand);
            resultAlert.setCommandListener(this);
        }
        showScreenWithState(resultAlert, (byte) 36, (byte) 39);
    }

    /**
     * Screen 2: Back returns to the main menu, and OK opens name entry for the analysed person
     * (45). The try block only logs the recording flag.
     */
    private void showRecordingInstructions() {
        try {
            System.out.println(new StringBuffer().append("supports.recording:").append(supportsRecording).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        String instructions = TextResources.get("instructionstext.text.recording");
        showAlert(StringTable.get(38), instructions, new Command[]{
                    backCommand, okCommand}, (byte) 2);
    }

    /**
     * The parameter named nextScreen becomes the id of the alert itself, and the stored nextScreen
     * is always 0 for alerts. For example, showAlert with id 40 shows screen 40.
     */
    private void showAlert(String title, String text, Command[] buttons, byte nextScreen) {
        currentAlert = null;
        currentAlert = new LieMeterItem(title, text, false, false, Palette.alertStyle);
        currentAlert.setCommandListener(this);
        for (byte i = 0; i < buttons.length; i++) {
            currentAlert.addCommand(buttons[i]);
        }
        showScreenWithState(currentAlert, nextScreen, (byte) 0);
    }

    /**
     * The list depends on capabilities. The sound toggle appears only when audio works or
     * recording is supported, the vibrate toggle only when vibration works, and the name and
     * language entries always appear. Each toggle shows one label when its option is off and
     * another when it is on.
     */
    private void showSettings() {
        settingsList = new SelectionList(StringTable.get(36), 3, Palette.listStyle);
        settingsList.setCommandListener(this);
        if (audioAvailable || supportsRecording) {
            if (soundEnabled == false) {
                settingsList.appendImageItem(StringTable.get(65), null, Palette.listItemStyle);
            } else {
                settingsList.appendImageItem(StringTable.get(77), null, Palette.listItemStyle);
            }
        }
        if (vibrateAvailable) {
            if (vibrateEnabled == false) {
                settingsList.appendImageItem(StringTable.get(72), null, Palette.listItemStyle);
            } else {
                settingsList.appendImageItem(StringTable.get(8), null, Palette.listItemStyle);
            }
        }
        settingsList.appendImageItem(StringTable.get(54), null, Palette.listItemStyle);
        settingsList.appendImageItem(StringTable.get(37), null, Palette.listItemStyle);
        settingsList.setSelectCommand(okCommand);
        settingsList.addCommand(backCommand);
        // submenu2 counts the missing toggles. The saved highlight is restored only if it is below
        // 3 - submenu2; with both toggles present, submenu2 is 0 and indexes 0 to 2 are restored.
        int submenu2 = 2;
        if (audioAvailable || supportsRecording) {
            submenu2--;
        }
        if (vibrateAvailable) {
            submenu2--;
        }
        if (menuSelections[4] < 3 - submenu2) {
            settingsList.setItemSelected(menuSelections[4], true);
        }
        showScreenWithState(settingsList, (byte) 4, (byte) 0);
    }

    /**
     * Screens 44 (first-run owner), 21 (owner from settings) and 45 (analysed person) share one
     * form with a 20-character field. OK is not added here; onListChanged adds it once the field
     * holds non-blank text.
     */
    private void showNameInput(byte screen) {
        int format = 1048576;
        InputForm inputForm = new InputForm(StringTable.get(21), Palette.formStyle);
        inputForm.setCommandListener(this);
        inputForm.setListener(this);
        int deleteDisabled = 1;
        if ((screen == 44) || (screen == 21)) {
            // With deleteDisabled at 1, the owner screens get Back when a name exists and Exit
            // when none does.
            if (!ownerName.equals("") && deleteDisabled == 0) {
                inputForm.addCommand(deleteCommand);
                inputForm.addCommand(okCommand);
                nameCommandActive = true;
            } else if (!ownerName.equals("")) {
                inputForm.addCommand(backCommand);
                nameCommandActive = false;
            } else {
                inputForm.addCommand(exitCommand);
                nameCommandActive = false;
            }
        } else {
            if (nameState != 0 && !analyses[0].name.equals("") && deleteDisabled == 0) {
            }
            inputForm.addCommand(backCommand);
            nameCommandActive = false;
        }
        if ((screen == 44) || (screen == 21)) {
            String title = StringTable.get(57);
            inputForm.setHeader(title, Palette.formHeaderStyle);
            // The owner screens prefill the field with the current name; screen 45 starts empty.
            String input = ownerName;
            inputForm.addItem(new TextFieldItem(null, input, 20, format, Palette.textFieldStyle));
        } else {
            String title = TextResources.get("menu.names.liernamelabel");
            inputForm.setHeader(title, Palette.formHeaderStyle);
            String input = "";
            if (nameState != 0) {
            }
            inputForm.addItem(new TextFieldItem(null, input, 20, format, Palette.textFieldStyle));
        }
        showScreenWithState(inputForm, screen, (byte) 0);
    }

    /**
     * With next true, reseeds from the clock and stores a value from 0 to 3. Math.abs of the
     * remainder handles negative ints, e.g. -7 % 4 = -3 gives 3. With false, returns the stored
     * value unchanged.
     */
    public static byte nextRandomChoice(boolean next) {
        if (next) {
            Random r = new Random(System.currentTimeMillis());
            randomChoice = (byte) Math.abs((r.nextInt()) % 4);
        }
        return randomChoice;
    }

    /**
     * Screen 34 with a level gauge. nextScreen holds resultScreen (24 when called from the end
     * alert), and onListChanged navigates there once the gauge reports it has finished.
     */
    private void showMeterScreen(byte resultScreen) {
        InputForm inputForm = new InputForm(StringTable.get(81), Palette.meterFormStyle);
        levelGauge = new LevelGauge(null);
        inputForm.addItem(levelGauge);
        inputForm.setListener(this);
        inputForm.setCommandListener(this);
        inputForm.setHeader(StringTable.get(45), Palette.meterHeaderStyle);
        inputForm.setListener(this);
        levelGauge.setListener(this);
        showScreenWithState(inputForm, (byte) 34, resultScreen);
    }

    /**
     * Screen 35 while recording: Stop leads to the pass-device alert, and nextScreen 38 lets a
     * finished gauge lead there too.
     */
    private void showAnswerPrompt() {
        resultAlert = new LieMeterItem(StringTable.get(39), "", false, false, true, Palette.promptStyle);
        resultAlert.setCommandListener(this);
        resultAlert.addCommand(stopCommand);
        levelGauge = new LevelGauge(null, Palette.gaugeStyle);
        resultAlert.body.setGauge(levelGauge);
        levelGauge.setListener(this);
        showScreenWithState(resultAlert, (byte) 35, (byte) 38);
    }

    private void showRecordQuestion() {
        // The random choice for this round is drawn here, and showResult(39) later reads it back.
        nextRandomChoice(true);
        currentAlert = null;
        String title = StringTable.get(23);
        String message = TextResources.get("questionrecord.textstart");
        message = Analysis.replace(message, '¶', ownerName);
        message = Analysis.replace(message, '¤', analyses[0].name);
        currentAlert = new LieMeterItem(title, message, false, false, Palette.promptStyle);
        currentAlert.setCommandListener(this);
        currentAlert.addCommand(startCommand);
        showScreenWithState(currentAlert, (byte) 32, (byte) 0);
    }

    /**
     * A press within 500 ms of the last accepted one is dropped, and so is a press arriving while
     * a handler thread is still running. Handling runs on a new thread rather than the event
     * thread. Any Throwable is swallowed so that busy is always reset.
     */
    public void commandAction(final Command command, final Displayable displayable) {

        long currentCommandTime = System.currentTimeMillis();
        if (currentCommandTime - lastCommandTime < 500) {
            return; // Ignore multiple clicks within 500 ms
        }
        // Updated before the busy check, so a press dropped because a handler is busy still
        // restarts the 500 ms window.
        lastCommandTime = currentCommandTime;

        if (!busy) {
            new Thread(
                    new Runnable() {public void run() {

                            busy = true;

                            try {
                                handleCommand(command, displayable);
                            } catch (Throwable notUsed) {
                            }

                            busy = false;
                        }
                    }).start();
        }

    }

    /**
     * The rotate commands are checked first on any screen. Then a selection from a list screen is
     * remembered in menuSelections, and finally the current screen id picks the action.
     */
    public void handleCommand(Command c, Displayable d) {

        if (c == Element.rotateCommand) {
            if (currentScreen != 51) {
                System.out.println("Rotate screen");
                navigate((byte) 51);
                return;
            }
        }
        if (c == Element.rotateBackCommand) {
            System.out.println("Rotate back screen");
            navigate((byte) 52);
            return;
        }
        // On the rotate screen Exit saves and exits; other commands reach the switch, which has no
        // case 51.
        if (currentScreen == 51) {
            if (c == exitCommand) {
                saveAndExit();
            }
        }
        // Stays 0 for screens that are not lists.
        int selection = 0;
        if (d instanceof SelectionList) {
            SelectionList selectionList = (SelectionList) d;
            selection = ((ChoiceItems) selectionList.content).selectedIndex;
            if (currentScreen < menuSelections.length) {
                menuSelections[currentScreen] = (byte) selection;
            }
        }


        switch (currentScreen) {
            case 0:
                // Main menu items by index: 0 starts a session, 1 opens help, and 2 is moved to
                // case 3, the exit confirmation.
                int selection2 = selection;
                if (selection > 1) {
                    selection2 = selection2 + 1;
                }
                switch (selection2) {
                    case 0:
                        // Starting a session turns on the resume prompt.
                        timerEnabled = true;
                        showRecordingInstructions();
                        break;
                    case 1:
                        showHelpMenu();
                        break;
                    case 3:
                        navigate((byte) 40);
                        break;
                }
                break;
            case 1:
                if (c == backCommand) {
                    showMainMenu();
                } else if (c == selectCommand) {
                    switch (selection) {
                        case 0:
                            navigate((byte) 42);
                            break;
                        case 1:
                            navigate((byte) 23);
                            break;
                        case 2:
                            showSettings();
                            break;
                    }
                }
                break;
            case 2:
                if (c == backCommand) {
                    showMainMenu();
                } else if (c == okCommand) {
                    showNameInput((byte) 45);
                }
                break;
            case 4:
                if (c == backCommand || c == altBackCommand) {
                    showHelpMenu();
                } else {
                    // subtraction lines the list index up with fixed cases: 0 sound, 1 vibrate, 2
                    // name, 3 language. For example, with vibration but no audio or recording,
                    // subtraction is 1, so the vibrate item at index 0 lands on case 1. When only
                    // the sound toggle exists, index 0 also lands on case 1, whose else branch
                    // toggles sound.
                    int subtraction = 2;
                    if (audioAvailable || supportsRecording) {
                        subtraction--;
                    }
                    if (vibrateAvailable) {
                        subtraction--;
                    }
                    if ((c == okCommand) || (c == altOkCommand)) {
                        switch (selection + subtraction) {
                            case 0:
                                soundEnabled = !soundEnabled;
                                System.out.println(new StringBuffer().append("sound changed to :").append(soundEnabled).toString());
                                showSettings();
                                break;
                            case 1:
                                if (vibrateAvailable) {
                                    vibrateEnabled = !vibrateEnabled;
                                    System.out.println(new StringBuffer().append("vribrate changed to :").append(vibrateEnabled).toString());
                                } else {
                                    soundEnabled = !soundEnabled;
                                    System.out.println(new StringBuffer().append("sound changed to :").append(soundEnabled).toString());
                                }
                                showSettings();
                                break;
                            case 2:
                                showNameInput((byte) 21);
                                break;
                            case 3:
                                navigate((byte) 49);
                                break;
                        }
                    }
                }
                break;
            case 20:
                if (c == backCommand) {
                    if (firstRun) {
                        showNameInput((byte) 44);
                    } else {
                        showMainMenu();
                    }
                }
                break;
            case 21:
            case 44:
            case 45:
                if (c == okCommand) {
                    if (currentScreen == 44) {
                        // On first run the typed name is adopted directly and the main menu
                        // follows.
                        ownerName = ((TextFieldItem) ((InputForm) d).getItem()).getText().trim();
                        showMainMenu();
                    } else if (currentScreen == 21) {
                        // A changed owner name goes to the confirmation screen 41 first; an
                        // unchanged one returns straight to settings.
                        String name = ((TextFieldItem) ((InputForm) d).getItem()).getText().trim();
                        if (!name.equals(ownerName)) {
                            pendingName = name;
                            navigate((byte) 41);
                        } else {
                            ownerName = name;
                            navigate((byte) 4);
                        }
                    } else if (currentScreen == 45) {
                        String name = ((TextFieldItem) ((InputForm) d).getItem()).getText().trim();
                        // A new analysis is created for the typed name, and the question id is
                        // cleared for the new session.
                        createAnalysis(name);
                        questionId = "";
                        showRecordQuestion();
                    }
                } else if (c == deleteCommand) {
                    TextFieldItem ti = (TextFieldItem) ((InputForm) d).getItem();
                    // Removes the character before the caret; nothing happens when the caret is at
                    // the start.
                    if (ti.getCaretPosition() > 0) {
                        ti.deleteRange(ti.getCaretPosition() - 1, 1);
                        ti.invalidate();
                    }
                } else if (c == backCommand) {
                    if (currentScreen == 21) {
                        navigate((byte) 4);
                    } else if (currentScreen == 45) {
                        showRecordingInstructions();
                    }
                } else if (c == exitCommand) {
                    navigate((byte) 40);
                }
                break;
            case 23:
                if (c == backCommand) {
                    showHelpMenu();
                }
                break;
            case 24:
                if (c == resumeCommand) {
                    showMainMenu();
                } else if (c == recordCommand) {
                    showRecordQuestion();
                }
                break;
            case 26:
                System.out.println("dg");
                if (c == diagCommand) {
                    System.out.println("de");
                    showMainMenu();
                }
                break;
            case 32:
                if (c == startCommand) {
                    System.out.println(new StringBuffer().append("support recording : ").append(System.getProperty("supports.recording")).toString());

                    // Recording starts only when the device supports it and sound is on. Without
                    // recording support audioError is set, so screen 38 later skips playback. The
                    // answer prompt is shown whether or not recording started.
                    if (supportsRecording) {
                        if (soundEnabled) {
                            try {
                                recorder = null;
                                recorder = new AudioRecorder(this, stopCommand);
                                timerEnabled = false;
                                recorder.startRecording();
                                audioError = false;
                            } catch (Exception re) {
                                audioError = true;
                                re.printStackTrace();
                            } finally {
                                timerEnabled = true;
                            }
                        }
                    } else {
                        audioError = true;
                    }

                    showAnswerPrompt();
                }
                break;
            case 33:
                if (c == stopCommand) {
                    // stopPlaying is called only when no audio error was recorded and sound is on.
                    if (!audioError && soundEnabled) {
                        recorder.stopPlaying();
                    }
                    showAnswerStage(false);
                } else if (c == startCommand) {
                    showPlayQuestion(true);
                }
                break;
            case 35:
                if (c == stopCommand) {
                    showPassAlert();
                }
                break;
            case 36:
                if (c == repeatCommand) {
                    showResult((byte) 39);
                } else if (c == startCommand) {
                    showAnswerStage(true);
                }
                break;
            case 37:
                if (c == noCommand) {
                    // No ends the session through the meter screen, which leads to the summary
                    // (24).
                    showMeterScreen((byte) 24);
                } else if (c == yesCommand) {
                    showRecordQuestion();
                }
                break;
            case 38:
                if (c == okCommand) {
                    // Playback is offered only when recording worked and sound is on; otherwise
                    // the answer stage comes next.
                    if (!audioError && soundEnabled) {
                        showPlayQuestion(false);
                    } else {
                        showAnswerStage(false);
                    }
                }
                break;
            case 39:
                if (c == okCommand) {
                    showEndAlert();
                }
                break;
            case 40:
                if (c == noCommand) {
                    // previousScreen holds the screen that opened the exit confirmation (set by
                    // showScreenWithState), so "no" returns there.
                    navigate(previousScreen);
                } else if (c == yesCommand) {
                    saveAndExit();
                }
                break;
            case 41:
                if (c == yesCommand) {
                    // No keeps the old name; both answers return to settings.
                    ownerName = pendingName;
                }
                navigate((byte) 4);
                break;
            case 42:
                if (c == backCommand) {
                    navigate((byte) 1);
                }
                break;
            case 43:
                if (c == yesCommand) {
                    // Restores the snapshot that scheduleResume took; the snapshot is cleared
                    // whichever answer was chosen.
                    showScreen(pendingDisplayable, pendingScreen, pendingPreviousScreen, pendingNextScreen, pendingLastNextScreen);
                } else if (c == resumeCommand) {
                    navigate((byte) 0);
                }
                pendingDisplayable = null;
                break;
            case 49:
                if (c == backCommand) {
                    navigate((byte) 4);
                } else if (c == selectCommand) {
                    // setLocale rebuilds the commands before the settings screen is built, so that
                    // screen gets the new Command objects.
                    currentLanguage = selection;
                    setLocale(localeCodes[selection]);
                    navigate((byte) 4);
                }
                break;
            case 50:
                if (c == selectCommand) {
                    currentLanguage = selection;
                    setLocale(localeCodes[selection]);
                    navigate((byte) 20);
                }
                break;
        }
    }

    /**
     * Opens the store without creating it to detect the first run. On the first run it creates the
     * store and writes the default settings as its single record; otherwise it reads the first
     * record. Read errors are swallowed, so the defaults remain. The locale is applied last so the
     * language index from the record takes effect.
     */
    private void loadRecord() {
        RecordStore rs = null;

        try {
            rs = RecordStore.openRecordStore("liedetector_3uk", false);
            firstRun = false;
        } catch (RecordStoreNotFoundException rsn) {
            firstRun = true;
        } catch (Exception ex) {
        }

        try {
            if (firstRun) {
                rs = RecordStore.openRecordStore("liedetector_3uk", true);
                byte[] data = serializeState();
                rs.addRecord(data, 0, data.length);
            } else {
                RecordEnumeration en = rs.enumerateRecords(null, null, false);
                byte[] data = en.nextRecord();
                deserializeState(data);
            }
        } catch (Exception ex) {
        } finally {
            try {
                rs.closeRecordStore();
            } catch (RecordStoreNotOpenException rsne) {
                rsne.printStackTrace();
            } catch (RecordStoreException rse) {
                rse.printStackTrace();
            }
        }

        setLocale(localeCodes[currentLanguage]);
    }

    /**
     * Record layout: UTF owner name, sound flag, vibrate flag, int language index.
     * deserializeState reads the same fields in the same order, so the two methods must change
     * together.
     */
    private byte[] serializeState() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        dos.writeUTF(ownerName);
        System.out.println(new StringBuffer().append("ss:").append(soundEnabled).toString());
        dos.writeBoolean(soundEnabled);
        dos.writeBoolean(vibrateEnabled);
        dos.writeInt(currentLanguage);

        // DataOutputStream writes straight into baos, so the bytes are complete before close.
        byte[] data = baos.toByteArray();
        dos.close();
        return data;
    }

    private void deserializeState(byte[] data) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);

        ownerName = dis.readUTF();
        soundEnabled = dis.readBoolean();
        vibrateEnabled = dis.readBoolean();
        currentLanguage = dis.readInt();

        dis.close();
        System.out.println(new StringBuffer().append("ls:").append(soundEnabled).toString());
    }

    /**
     * For name screens, keeps OK present only while the field holds non-blank text, swapping in
     * Back, or Exit on screen 44, when it is emptied. For gauge screens 34 to 36, advances to the
     * follow-up screen stored in nextScreen once the level gauge reports finished.
     */
    public void onListChanged(ListListener l) {

        if (currentScreen == 21 || currentScreen == 44 || currentScreen == 45) {
            // The displayed screen is expected to be the name screen's InputForm.
            InputForm source = (InputForm) Navigator.getCurrent(display);
            TextFieldItem changedItem = (TextFieldItem) l;
            if (nameCommandActive && (changedItem == null || changedItem.getText().trim().equals(""))) {
                nameCommandActive = false;
                source.removeCommand(deleteCommand);
                source.removeCommand(backCommand);
                source.removeCommand(okCommand);
                source.removeCommand(exitCommand);
                if (currentScreen != 44) {
                    source.addCommand(backCommand);
                } else {
                    source.addCommand(exitCommand);
                }
            } else if (!nameCommandActive
                    && changedItem != null && !changedItem.getText().trim().equals("")) {
                // OK is removed before it is added so the form never holds it twice.
                source.removeCommand(okCommand);
                nameCommandActive = true;
                source.addCommand(okCommand);
            }
        } else if (currentScreen == 35 || currentScreen == 36 || currentScreen == 34) {
            try {
                if (levelGauge != null && levelGauge.isFinished()) {
                    navigate(nextScreen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the string table from /<code>.loc, e.g. /de.loc for German; if loading fails, the
     * previous table stays. Image caches are cleared, and every command is recreated with labels
     * from the new table.
     */
    private void setLocale(String locale) {
        try {
            StringTable.load(new StringBuffer().append("/").append(locale).append(".loc").toString());
        } catch (IOException ie) {
        }
        imageCache.clear();

        // Each label is paired with MIDP type 2 (Command.BACK) or 4 (Command.OK), which affects
        // which soft key the device uses. The altBack and altOk commands carry the other type, and
        // the settings handler accepts either form. stopCommand and repeatCommand share a label
        // but are separate objects, so handlers tell them apart by identity.
        backCommand = new Command(StringTable.get(71), 4, 10);
        altBackCommand = new Command(StringTable.get(71), 2, 10);
        okCommand = new Command(StringTable.get(29), 2, 10);
        altOkCommand = new Command(StringTable.get(29), 4, 10);
        diagCommand = new Command(StringTable.get(29), 2, 10);
        selectCommand = new Command(StringTable.get(59), 2, 10);
        deleteCommand = new Command(StringTable.get(79), 4, 10);
        helpCommand = new Command(StringTable.get(7), 4, 10);
        skipCommand = new Command(StringTable.get(52), 4, 10);
        resumeCommand = new Command(StringTable.get(33), 4, 10);
        recordCommand = new Command(StringTable.get(27), 2, 10);
        exitCommand = new Command(StringTable.get(19), 4, 10);
        stopCommand = new Command(StringTable.get(73), 2, 10);
        repeatCommand = new Command(StringTable.get(73), 2, 10);
        startCommand = new Command(StringTable.get(34), 2, 10);
        yesCommand = new Command(StringTable.get(42), 2, 10);
        noCommand = new Command(StringTable.get(35), 4, 10);
    }

    /**
     * Replaces the [lang] marker in a resource name with the current locale code, e.g.
     * /title_[lang].png becomes /title_de.png for German, and loads it through Image.createImage.
     * The cache is read under the name as passed and written under the expanded name. Names one
     * character long or shorter are not stored.
     */
    public static Image loadImage(String name) throws IOException {
        Image image = (Image) imageCache.get(name);
        int sep = name.indexOf("[lang]");
        if (sep >= 0) {
            String locale = localeCodes[currentLanguage];
            name = new StringBuffer().append(name.substring(0, sep)).append(locale).append(name.substring(sep + "[lang]".length())).toString();
        }
        if (image == null) {
            image = Image.createImage(name);
            if (name.length() > 1) {
                imageCache.put(name, image);
            }
        }
        return image;
    }

    /**
     * On the first call it tries AMR and then MIDI resources, each with its MIME names in order,
     * and keeps the first pair for which a player can be created. Later calls reuse that pair. If
     * no pair works, audioAvailable becomes false and no sound plays. Any exception is swallowed
     * and only recorded in debugLog.
     */
    public void playSound(String sound) {
        try {
            if (player != null) {
                stopSound();
            }

            debugLog = new StringBuffer().append(debugLog).append(" 0").toString();

            InputStream is = null;
            String musicTypes[] = {"amr", "mid"}; // Order of preference.
            String mimeTypes[][] = { // mime types per music format.
                        {"audio/amr", "audio/x-amr"},
                        {"audio/midi", "audio/x-midi", "audio/x-mid"}
                    };
            if (playerFormatIndex < 0 || playerMimeIndex < 0) {
                // search for a loadable mime.
                for (byte format = 0; format < musicTypes.length; format++) {
                    is = getClass().getResourceAsStream(new StringBuffer().append("/").append(sound).append(".").append(musicTypes[format]).toString());
                    for (byte i = 0; i < mimeTypes[format].length; i++) {
                        try {
                            player = Manager.createPlayer(is, mimeTypes[format][i]);
                            playerFormatIndex = format;
                            playerMimeIndex = i;
                            break;
                        } catch (Exception ex1) {
                        }
                    }
                    // Stops at the first format that produced a player, so AMR wins over MIDI when
                    // both work.
                    if (playerFormatIndex >= 0) {
                        break;
                    }
                }
                if (playerFormatIndex < 0 || playerMimeIndex < 0) {
                    audioAvailable = false;
                }
            } else {
                // Use previous successful mime type
                is = getClass().getResourceAsStream(new StringBuffer().append("/").append(sound).append(".").append(musicTypes[playerFormatIndex]).toString());
                debugLog = new StringBuffer().append(debugLog).append("1").toString();

                try {
                    player = Manager.createPlayer(is, mimeTypes[playerFormatIndex][playerMimeIndex]);
                    debugLog = new StringBuffer().append(debugLog).append("2").toString();
                } catch (IOException ioe) {
                    debugLog = new StringBuffer().append(debugLog).append("e1").toString();
                    audioAvailable = false;
                } catch (MediaException me) {
                    debugLog = new StringBuffer().append(debugLog).append("e2").toString();
                    audioAvailable = false;
                }
            }
            if (audioAvailable) {
                try {
                    debugLog = new StringBuffer().append(debugLog).append("3").toString();
                    // On the result screen the sound plays 3 times; on every other screen a loop
                    // count of -1 repeats it until stopSound.
                    if (currentScreen == 39) {
                        player.setLoopCount(3);
                    } else {
                        player.setLoopCount(-1);
                    }

                    debugLog = new StringBuffer().append(debugLog).append("4").toString();
                    // realize, prefetch and start are called in the order the MMAPI Player state
                    // model requires.
                    player.realize();
                    debugLog = new StringBuffer().append(debugLog).append("5").toString();
                    player.prefetch();
                    debugLog = new StringBuffer().append(debugLog).append("6").toString();
                    player.start();
                } catch (MediaException me) {
                    debugLog = new StringBuffer().append(debugLog).append("e3").toString();
                }
            }
            debugLog = new StringBuffer().append(debugLog).append("7").toString();
        } catch (Exception ex) {
            debugLog = new StringBuffer().append(debugLog).append("e4").append(ex.getClass().getName()).toString();
        }
    }

    /**
     * Deallocates and closes the player unless it is already closed. The field keeps the closed
     * player, so a second call sees CLOSED and does nothing.
     */
    public void stopSound() {
        debugLog = new StringBuffer().append(debugLog).append("8").toString();
        try {
            if (player != null) {
                try {
                    debugLog = new StringBuffer().append(debugLog).append("9").toString();
                    if (player.getState() != Player.CLOSED) {
                        debugLog = new StringBuffer().append(debugLog).append("10").toString();
                        player.deallocate();
                        debugLog = new StringBuffer().append(debugLog).append("11").toString();
                        player.close();
                    }
                } catch (IllegalStateException ise) {
                    System.out.println("player state exception");
                    debugLog = new StringBuffer().append(debugLog).append("e5").toString();
                }
            }
            debugLog = new StringBuffer().append(debugLog).append("12").toString();
        } catch (Exception ex) {
            debugLog = new StringBuffer().append(debugLog).append("e6").append(ex.getClass().getName()).toString();
        }
    }

    /**
     * Replaces the single analysis so each session starts fresh, and sets nameState to mark that a
     * name has been given.
     */
    private void createAnalysis(String personName) {
        nameState = 1;
        analyses[0] = new Analysis(personName);
    }

    /**
     * Returns the instance stored by the constructor; it is null until the MIDlet has been
     * constructed.
     */
    public static LieDetectorMidlet getInstance() {
        return instance;
    }

}
