/*
 * A full-screen game canvas that also acts as a static device layer. Platform callbacks write key,
 * pointer and softkey events into Async fields, and updateKeyboardHandler and updateCommandHandler
 * copy them into per-frame snapshots. It drives one MIDI player through soundCreate, soundPlay and
 * soundUpdate, wraps display vibration, and keeps record store data in an in-memory cache.
 * Resources are addressed by packed file IDs whose top byte picks a volume, which is either loose
 * resource files or one bigfile resource loaded whole; images, rebuilt PNGs and tilesets are read
 * through them. The constructor must run before static methods that use s_instance or
 * s_activeGraphics, and initialize must run before any file access.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AALDevice extends GameCanvas {

	/**
	 * Set by the constructor; static methods use it for getGameAction and to load resources
	 * through its class.
	 */
	public static AALDevice s_instance;

	/**
	 * Graphics of the canvas's off-screen buffer, taken once in the constructor; viewportSetBounds
	 * moves its origin and clip, and the fill methods draw through it.
	 */
	public static Graphics s_activeGraphics;

	/**
	 * Screen size, refreshed by sizeChanged; the touch softkey zones and initFill read it.
	 */
	public static int s_width;
	public static int s_height;

	/**
	 * Multiplier used by translatePointerCoordinate; at 1, pointer coordinates pass through
	 * unchanged.
	 */
	public static final int RESIZE_FACTOR = 1;

	public AALDevice() {

		// Initialize the canvas in non-suppresed key events mode
		super(false);

		// Default midlet display configuration
		setFullScreenMode(true);

		// device setup
		s_instance = this;
		// Graphics and size are read after setFullScreenMode, so they describe the full-screen
		// canvas; later size changes arrive through sizeChanged.
		s_activeGraphics = getGraphics();
		s_width = getWidth();
		s_height = getHeight();
	}

	/**
	 * The new size is stored before notifying, so the midlet's handling of EVENT_SIZE_CHANGED
	 * already sees it.
	 */
	protected void sizeChanged(int p_width, int p_height) {
		s_width = p_width;
		s_height = p_height;

		// Notify the midlet that the display size has changed
		AALMidlet.notifyExternalEvent(AALMidlet.EVENT_SIZE_CHANGED);
	}

	/**
	 * Show and hide are only forwarded to the midlet as events; no sound or input state changes
	 * here.
	 */
	protected void showNotify() {
		AALMidlet.notifyExternalEvent(AALMidlet.EVENT_SHOW);
	}

	protected void hideNotify() {
		AALMidlet.notifyExternalEvent(AALMidlet.EVENT_HIDE);
	}

	/**
	 * One shared player at a time; s_currentlyLoadedSoundFileId is -1 whenever no player is
	 * loaded, which forces soundPlay to reload.
	 */
	private static boolean s_soundIsSoundEnabled = true;
	private static Player s_soundPlayer;
	private static int s_currentlyLoadedSoundFileId = -1;
	public static boolean s_soundIsFX;
	/**
	 * File ID chosen by soundCreate; loadSound opens this one.
	 */
	private static int s_soundFileId = -1;
	private static boolean s_isCurrentSoundLooping = false;
	/**
	 * Time in milliseconds of the last restart decision in soundUpdate.
	 */
	private static long s_SoundReloadTimer;
	private static boolean s_isSoundReloading = false;
	/**
	 * Both in milliseconds: a stopped looping track is noticed no sooner than
	 * SOUND_RESTART_INTERVAL after the previous restart, then restarted after a further
	 * SOUND_RESTART_DELAY.
	 */
	private static final int SOUND_RESTART_INTERVAL = 1 * 1000;
	private static final int SOUND_RESTART_DELAY = 1 * 1000;
	private static final String SOUND_FORMAT_MIDI = "audio/midi";
	/**
	 * VolumeControl levels on its 0 to 100 scale: effects at full volume, music at 35.
	 */
	private static final int SOUND_LEVEL_SFX = 100;
	private static final int SOUND_LEVEL_MUSIC = 35;
	private static final int SOUND_SLEEP_TIME = 10;

	/**
	 * Short 10 ms pause placed between player state changes; an interrupt only cuts the pause
	 * short.
	 */
	private static void soundSleep() {
		try {
			Thread.sleep(SOUND_SLEEP_TIME);
		} catch (Throwable e) {
			// sleep was interrupted!
		}
	}

	/**
	 * The loaded ID and loop flag are cleared before the player is touched, so even if stop or
	 * close throws, the next soundPlay reloads and soundUpdate stops restarting.
	 */
	public static void soundStopCurrentPlayer() {
		s_currentlyLoadedSoundFileId = -1;
		s_isCurrentSoundLooping = false;

		if (s_soundPlayer != null) {
			try {
				s_soundPlayer.stop();
			} catch (Throwable e) {
			}
			// stop and close are in separate try blocks, so a failing stop still lets close run;
			// the reference is dropped in every case.
			soundSleep();
			try {
				s_soundPlayer.close();
			} catch (Throwable e) {
			}
			soundSleep();
			s_soundPlayer = null;
		}
	}

	/**
	 * Always reports support; sound failures show up only as exceptions swallowed inside the sound
	 * methods.
	 */
	public static boolean soundIsSupported() {
		return true;
	}

	public static boolean soundIsEnabled() {
		return s_soundIsSoundEnabled;
	}

	/**
	 * Disabling also tears down the player; enabling starts nothing, so soundPlay must be called
	 * again.
	 */
	public static void soundSetEnabled(boolean p_enable) {
		s_soundIsSoundEnabled = p_enable;
		if (!p_enable) {
			soundStopCurrentPlayer();
		}
	}

	/**
	 * Only pauses: the player is stopped but neither closed nor forgotten. Passing false does
	 * nothing, so playback resumes through a later soundPlay, which rebuilds the player because it
	 * is no longer STARTED.
	 */
	public static void setSoundInterrupted(boolean p_isPaused) {
		if (p_isPaused) {
			try {
				Thread.sleep(500); // small wait so midi is not killed while
									// still ringing.
			} catch (Throwable e) {
			}

			try {
				s_soundPlayer.stop();
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Always discards the current player, then builds a MIDI player from s_soundFileId and
	 * prefetches it. The loaded ID is recorded only after createPlayer succeeds; if opening fails
	 * the player stays null, and soundPlay's later calls on it throw into their empty catch
	 * blocks.
	 */
	private static void loadSound() {
		soundStopCurrentPlayer();
		try {
			final InputStream inputStream = openFileAsStream(s_soundFileId);
			s_soundPlayer = Manager.createPlayer(inputStream, SOUND_FORMAT_MIDI);
			soundSleep();
			s_currentlyLoadedSoundFileId = s_soundFileId;
			try {
				s_soundPlayer.prefetch();
				soundSleep();
			} catch (Throwable e) {
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Only records which file to play and whether it is an effect; nothing loads until soundPlay.
	 * The handle is always 0, the only ID that soundPlay and soundRelease accept, so a second
	 * soundCreate replaces the first.
	 */
	public static int soundCreate(int p_fileId, boolean p_isSFX) {
		s_soundFileId = p_fileId;
		s_soundIsFX = p_isSFX;
		return 0;
	}

	/**
	 * A loop count of -1 means endless, as setLoopCount(-1) does in the media API. If the same
	 * file is loaded and already STARTED, the call does nothing; otherwise the player is rebuilt,
	 * so a stopped or failed track restarts from the beginning.
	 */
	public static void soundPlay(int p_id, int p_loopCount) {
		if (p_id != 0 || !s_soundIsSoundEnabled) {
			return;
		}

		// see if we need to reload sound file to player.
		if (s_soundPlayer != null && s_currentlyLoadedSoundFileId == s_soundFileId) {
			try {
				// If player is already playing do nothing
				if (s_soundPlayer.getState() == Player.STARTED) {
					return;
				}
			} catch (Throwable e) {
				// player has failed! reload player.
			}
		}

		// reload sound and set it to play
		loadSound();
		// Effects are forced to one play and never flagged as looping; music with -1 sets the flag
		// that lets soundUpdate restart it. Example: soundCreate(id, false) then soundPlay(0, -1)
		// gives level 35, an endless loop and s_isCurrentSoundLooping true.
		s_isCurrentSoundLooping = false;
		if (s_soundIsFX) {
			p_loopCount = 1;
		} else if (p_loopCount == -1) {
			s_isCurrentSoundLooping = true;
		}
		final int l_level = (s_soundIsFX ? SOUND_LEVEL_SFX : SOUND_LEVEL_MUSIC);
		try {
			// Volume and loop count are set before start, each in its own guard, so a missing
			// VolumeControl does not stop playback.
			final VolumeControl volumeControl = (VolumeControl) s_soundPlayer.getControl("VolumeControl");
			volumeControl.setLevel(l_level);
		} catch (Throwable e) {
		}
		try {
			s_soundPlayer.setLoopCount(p_loopCount);
		} catch (Throwable e) {
		}
		soundSleep();
		try {
			s_soundPlayer.start();
		} catch (Throwable e) {
		}
	}

	public static void soundRelease(int p_id) {
		if (p_id != 0) {
			return;
		}
		soundStopCurrentPlayer();
	}

	/**
	 * Called each frame, it watches only looping music: when the player is no longer STARTED it
	 * enters a reloading phase, and a later call restarts the track through soundPlay(0, -1).
	 */
	public static void soundUpdate() {

		// if sound is no looping do nothing. else the sound needs to be
		// restarted at certain intervals
		if (!s_isCurrentSoundLooping) {
			return;
		}

		// see if we need to restart sound
		if (s_isSoundReloading) {
			// Player has finished but is waiting certain time to reload the
			// sound again.
			long l_currentTime = System.currentTimeMillis();
			// The delay is counted from the timer value set when the reloading phase began.
			if (l_currentTime - s_SoundReloadTimer > SOUND_RESTART_DELAY) {
				s_SoundReloadTimer = l_currentTime;
				soundStopCurrentPlayer();
				// soundStopCurrentPlayer clears the loop flag and soundPlay sets it again for
				// music; if sound is disabled, soundPlay returns early and the cleared flag ends
				// further restarts.
				soundPlay(0, -1);
				s_isSoundReloading = false;
			} else {
				soundSleep();
			}
		} else {
			// Check if player has finished or failed
			boolean l_playerHasFailed = true;
			try {
				if (s_soundPlayer.getState() == Player.STARTED) {
					l_playerHasFailed = false;
				}
			} catch (Throwable e) {
				// player has failed! reload player.
			}

			if (l_playerHasFailed) {
				// Check if player has restarted at certain intervals
				long l_currentTime = System.currentTimeMillis();
				// Example: the player is seen stopped at t=5000 with the timer at 3000; 2000 is
				// not below the interval, so reloading starts with the timer at 5000, and the
				// first call after t=6000 restarts playback.
				if (l_currentTime - s_SoundReloadTimer < SOUND_RESTART_INTERVAL) {
					return;
				}
				s_isSoundReloading = true;
				s_SoundReloadTimer = l_currentTime;
			}
		}
	}

	/**
	 * Same as stopping the player; the file ID stored by soundCreate is kept, so soundPlay can
	 * still reload it.
	 */
	public static void cleanupSounds() {
		soundStopCurrentPlayer();
	}

	private static boolean s_vibrationEnabled = true;

	/**
	 * Display.vibrate(0) stops any running vibration and returns false when vibration is
	 * unsupported, so probing support also stops vibration.
	 */
	public static boolean vibrationIsSupported() {

		boolean isSupported = false;
		try {
			isSupported = AALMidlet.s_display.vibrate(0);
		} catch (Exception e) {
		}
		return isSupported;
	}

	public static boolean vibrationIsEnabled() {
		return s_vibrationEnabled;
	}

	/**
	 * Disabling stops any vibration in progress through vibrate(0); enabling only lets later
	 * vibrationStart calls through.
	 */
	public static void vibrationSetEnabled(boolean p_enabled) {
		try {
			s_vibrationEnabled = p_enabled;
			if (!p_enabled) {
				AALMidlet.s_display.vibrate(0);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Duration is in milliseconds, as Display.vibrate takes it; the call is ignored while
	 * vibration is disabled.
	 */
	public static void vibrationStart(int p_duration) {
		try {
			if (s_vibrationEnabled) {
				AALMidlet.s_display.vibrate(p_duration);
			}
		} catch (Exception e) {
		}
	}

	public static void vibrationUpdate(int p_elapsedTime) {
	}

	/**
	 * Command types, looked up by command index in the table given to setCommands; addCommand maps
	 * each type onto softkeys.
	 */
	public static final byte COMMAND_TYPE_OK = 0;
	public static final byte COMMAND_TYPE_NOT_OK = 1;
	public static final byte COMMAND_TYPE_MENU = 2;

	public static final int SOFTKEY_LEFT = 0;
	public static final int SOFTKEY_RIGHT = 1;
	public static final int SOFTKEY_CLEAR = 2;

	/**
	 * Table from setCommands; addCommand reads it by index, so setCommands must come first.
	 */
	private static byte[] s_commandTypes;

	/**
	 * Command index bound to each softkey, -1 when unbound. OK and menu commands both take the
	 * left softkey, so the last one added wins.
	 */
	private static int s_leftSoftkeyCommandIndex = -1;
	private static int s_rightSoftkeyCommandIndex = -1;
	private static int s_clearSoftkeyCommandIndex = -1;
	/**
	 * Frame-visible command, copied by updateCommandHandler; -1 when no bound softkey fired since
	 * the previous update.
	 */
	public static int s_commandReceivedIndex = -1;
	private static int s_commandReceivedIndexAsync = -1;
	/**
	 * Raw key codes matched in getVirtualKeyCodeFromRawKeyCode; those equal to 0 are turned into
	 * VK_INVALID there before any softkey test.
	 */
	private static final int SOFTKEY_CODE_LEFT = -6;
	private static final int SOFTKEY_CODE_RIGHT = -7;
	private static final int SOFTKEY_CODE_CLEAR = 0;
	private static final int KEY_CODE_HANG_UP = 0;
	private static final int KEY_CODE_PICK_UP = -10;

	/**
	 * Resets every binding and pending command before storing the new type table, so commands must
	 * be added again with addCommand.
	 */
	public static void setCommands(byte[] p_commandTypes, String[] p_commandLabels) {
		removeAllCommands();
		s_commandTypes = p_commandTypes;
	}

	/**
	 * A type that is none of the three constants leaves the bindings unchanged; an index past the
	 * table throws.
	 */
	public static void addCommand(int p_commandIndex) {
		switch (s_commandTypes[p_commandIndex]) {
		case COMMAND_TYPE_OK: // soft left
			s_leftSoftkeyCommandIndex = p_commandIndex;
			break;
		case COMMAND_TYPE_NOT_OK: // soft right and clear
			s_rightSoftkeyCommandIndex = p_commandIndex;
			s_clearSoftkeyCommandIndex = p_commandIndex;
			break;
		case COMMAND_TYPE_MENU: // soft left and clear
			s_leftSoftkeyCommandIndex = p_commandIndex;
			s_clearSoftkeyCommandIndex = p_commandIndex;
			break;
		}
	}

	public static void removeAllCommands() {
		s_leftSoftkeyCommandIndex = -1;
		s_rightSoftkeyCommandIndex = -1;
		s_clearSoftkeyCommandIndex = -1;
		s_commandReceivedIndex = -1;
		s_commandReceivedIndexAsync = -1;
	}

	/**
	 * Called once per frame: publishes the command received since the previous call and clears the
	 * pending one. If several softkeys fire between calls, only the last is seen.
	 */
	public static void updateCommandHandler() {
		s_commandReceivedIndex = s_commandReceivedIndexAsync;
		s_commandReceivedIndexAsync = -1;
	}

	/**
	 * Any value other than SOFTKEY_LEFT or SOFTKEY_CLEAR returns the right binding.
	 */
	public static int getCommandIndexFromSoftkey(int p_softkey) {
		if (p_softkey == SOFTKEY_LEFT) {
			return s_leftSoftkeyCommandIndex;
		} else if (p_softkey == SOFTKEY_CLEAR) {
			return s_clearSoftkeyCommandIndex;
		}
		return s_rightSoftkeyCommandIndex;
	}

	/**
	 * Reached from keyPressed and from touch handling; unbound softkeys are ignored, so an earlier
	 * pending command is not overwritten by -1.
	 */
	public static void onSoftkeyPressed(int p_softkey) {
		if (p_softkey == SOFTKEY_LEFT && s_leftSoftkeyCommandIndex >= 0) {
			s_commandReceivedIndexAsync = s_leftSoftkeyCommandIndex;
		} else if (p_softkey == SOFTKEY_RIGHT && s_rightSoftkeyCommandIndex >= 0) {
			s_commandReceivedIndexAsync = s_rightSoftkeyCommandIndex;
		} else if (p_softkey == SOFTKEY_CLEAR && s_clearSoftkeyCommandIndex >= 0) {
			s_commandReceivedIndexAsync = s_clearSoftkeyCommandIndex;
		}
	}

	private static long lastClick = 0;

	public static final int VK_INVALID = 0;
	/**
	 * One bit per virtual key, starting at bit 1, so key sets combine with | and VK_INVALID (0)
	 * adds nothing.
	 */
	public static final int VK_NUM0 = 1 << 1;
	public static final int VK_NUM1 = 1 << 2;
	public static final int VK_NUM2 = 1 << 3;
	public static final int VK_NUM3 = 1 << 4;
	public static final int VK_NUM4 = 1 << 5;
	public static final int VK_NUM5 = 1 << 6;
	public static final int VK_NUM6 = 1 << 7;
	public static final int VK_NUM7 = 1 << 8;
	public static final int VK_NUM8 = 1 << 9;
	public static final int VK_NUM9 = 1 << 10;
	public static final int VK_POUND = 1 << 11;
	public static final int VK_STAR = 1 << 12;
	public static final int VK_LEFT = 1 << 13;
	public static final int VK_RIGHT = 1 << 14;
	public static final int VK_UP = 1 << 15;
	public static final int VK_DOWN = 1 << 16;
	public static final int VK_FIRE = 1 << 17;
	public static final int VK_SOFTKEY_LEFT = 1 << 18;
	public static final int VK_SOFTKEY_RIGHT = 1 << 19;
	public static final int VK_SOFTKEY_CLEAR = 1 << 20;
	/**
	 * Side in pixels of the square touch zones in the bottom corners that act as softkeys.
	 */
	public static final int SOFTKEY_WIDTH = 32;

	/**
	 * Per-frame snapshots copied from the Async fields by updateKeyboardHandler; game logic reads
	 * these, while the event callbacks write only the Async ones.
	 */
	public static int s_virtualKeysPressed;
	public static int s_virtualKeysReleased;
	public static int s_virtualKeysDown;
	public static boolean s_anyKeyPressed;

	private static int s_virtualKeysPressedAsync;
	private static int s_virtualKeysReleasedAsync;
	private static int s_virtualKeysDownAsync;
	public static boolean s_anyKeyPressedAsync;

	/**
	 * Press position and flag are per frame and cleared in the Async copies at each update; the
	 * dragged fields are written directly by the callbacks and track the pointer continuously.
	 */
	public static int s_pointerX;
	public static int s_pointerY;
	public static int s_pointerXAsync;
	public static int s_pointerYAsync;
	public static boolean s_pointerActive;
	public static boolean s_pointerActiveAsync;
	public static int s_pointerDraggedX;
	public static int s_pointerDraggedY;
	public static boolean s_pointerDown;

	public static final int POINTER_COORDINATE_X = 0;
	public static final int POINTER_COORDINATE_Y = 1;

	public static boolean s_leftSoftkeyTouched;
	public static boolean s_rightSoftkeyTouched;

	/**
	 * Size set by viewportSetBounds, which also clips drawing to it.
	 */
	public static int s_viewportWidth;
	public static int s_viewportHeight;

	/**
	 * Cache indexes valid for rmsSaveData and rmsLoadData run from 0 up to, but not including,
	 * RECORDSTORE_CACHE_INDEX_END.
	 */
	public static final int RECORDSTORE_CACHE_INDEX_START = 0;
	public static final int RECORDSTORE_CACHE_INDEX_END = 4;

	/**
	 * Bit flags for s_rmsStatus; all four are set by default.
	 */
	public static final int RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED = 1;
	public static final int RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED = 2;
	public static final int RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED = 4;
	public static final int RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED = 8;

	/**
	 * Drops all buffered and published key and pointer state, both Async and frame copies; drag
	 * state and command bindings are left as they are.
	 */
	public static void clearKeyStates() {

		s_virtualKeysPressed = 0;
		s_virtualKeysReleased = 0;
		s_virtualKeysDown = 0;
		s_anyKeyPressed = false;

		s_virtualKeysPressedAsync = 0;
		s_virtualKeysReleasedAsync = 0;
		s_virtualKeysDownAsync = 0;
		s_anyKeyPressedAsync = false;

		s_pointerXAsync = 0;
		s_pointerYAsync = 0;
		s_pointerActiveAsync = false;

		s_pointerX = 0;
		s_pointerY = 0;
		s_pointerActive = false;

	}

	/**
	 * Zero and the pick-up code do not count as any key. The virtual code goes into both pressed
	 * and down, so it stays down across frames until a matching release is published.
	 */
	protected void keyPressed(int p_rawKeyCode) {
		if (p_rawKeyCode != 0 && p_rawKeyCode != KEY_CODE_PICK_UP) {
			s_anyKeyPressedAsync = true;
		}

		final int virtualKeyCode = getVirtualKeyCodeFromRawKeyCode(p_rawKeyCode);

		// handle softkeys
		if ((virtualKeyCode & VK_SOFTKEY_LEFT) != 0) {
			onSoftkeyPressed(SOFTKEY_LEFT);
		} else if ((virtualKeyCode & VK_SOFTKEY_RIGHT) != 0) {
			onSoftkeyPressed(SOFTKEY_RIGHT);
		} else if ((virtualKeyCode & VK_SOFTKEY_CLEAR) != 0) {
			onSoftkeyPressed(SOFTKEY_CLEAR);
		}

		s_virtualKeysPressedAsync |= virtualKeyCode;
		s_virtualKeysDownAsync |= virtualKeyCode;
	}

	/**
	 * Only marks the release; the down bit is removed at the next updateKeyboardHandler.
	 */
	protected void keyReleased(int p_rawKeyCode) {
		final int virtualKeyCode = getVirtualKeyCodeFromRawKeyCode(p_rawKeyCode);
		s_virtualKeysReleasedAsync |= virtualKeyCode;

	}

	protected void keyRepeated(int p_rawKeyCode) {
		// key is not being pressed, but it's being held down.
		// thus tag it both as 'repeated' and as 'down'.
		final int virtualKeyCode = getVirtualKeyCodeFromRawKeyCode(p_rawKeyCode);
		if (p_rawKeyCode != 0) {
			s_anyKeyPressedAsync = true;
		}
		s_virtualKeysDownAsync |= virtualKeyCode;
		// Clearing the pressed bit means a press followed by a repeat before the next update is
		// published as down only, not as pressed.
		s_virtualKeysPressedAsync &= ~virtualKeyCode;
	}

	/**
	 * Returns the chosen coordinate times RESIZE_FACTOR; the other coordinate is ignored.
	 */
	public static int translatePointerCoordinate(int p_coordX, int p_coordY, int p_coordType) {
		return (p_coordType == POINTER_COORDINATE_X ? p_coordX : p_coordY)	* RESIZE_FACTOR;
	}

	/**
	 * Touch softkeys are checked on press only, at the translated position, so dragging into a
	 * corner does not fire them.
	 */
	public void pointerPressed(int p_x, int p_y) {

		p_x = translatePointerCoordinate(p_x, p_y, POINTER_COORDINATE_X);
		p_y = translatePointerCoordinate(p_x, p_y, POINTER_COORDINATE_Y);

		s_pointerActiveAsync = true;
		s_pointerXAsync = p_x;
		s_pointerYAsync = p_y;

		handleTouchScreenSoftkeys(p_x, p_y);

		// touch screens can't handle multiple pointers, so copy also the
		// drag coordinates
		s_pointerDown = true;
		s_pointerDraggedX = p_x;
		s_pointerDraggedY = p_y;
	}

	/**
	 * Release leaves the Async press fields alone; the published press is already cleared at each
	 * updateKeyboardHandler.
	 */
	public void pointerReleased(int p_x, int p_y) {

		// translate coordinates
		p_x = translatePointerCoordinate(p_x, p_y, POINTER_COORDINATE_X);
		p_y = translatePointerCoordinate(p_x, p_y, POINTER_COORDINATE_Y);

		// touch screens can't handle multiple pointers, so clear also the
		// drag coordinates
		s_pointerDown = false;
		s_pointerDraggedX = 0;
		s_pointerDraggedY = 0;
	}

	/**
	 * Drag positions bypass the per-frame snapshot and are visible to game logic at once.
	 */
	public void pointerDragged(int p_x, int p_y) {

		// translate coordinates
		p_x = translatePointerCoordinate(p_x, p_y, POINTER_COORDINATE_X);
		p_y = translatePointerCoordinate(p_x, p_y, POINTER_COORDINATE_Y);

		s_pointerDown = true;
		s_pointerDraggedX = p_x;
		s_pointerDraggedY = p_y;
	}

	/**
	 * The corner zones are open intervals. Example on a 240x320 screen: x from 209 to 239 and y
	 * from 289 to 319 fires the right softkey, and x from 1 to 31 with the same y fires the left.
	 */
	public static void handleTouchScreenSoftkeys(int p_x, int p_y) {
		if (p_x < AALDevice.s_width &&
				p_x > (AALDevice.s_width  - SOFTKEY_WIDTH) &&
				p_y < AALDevice.s_height &&
				p_y > (AALDevice.s_height - SOFTKEY_WIDTH)) {
			onSoftkeyPressed(SOFTKEY_RIGHT);
		}
		if (p_x > 0 && p_x < SOFTKEY_WIDTH && p_y < AALDevice.s_height && p_y > (AALDevice.s_height - SOFTKEY_WIDTH)) {
			onSoftkeyPressed(SOFTKEY_LEFT);
		}
	}

	/**
	 * Called once per frame before game logic: publishes what the callbacks gathered and clears
	 * the parts that last one frame.
	 */
	public static void updateKeyboardHandler() {
		s_virtualKeysPressed = s_virtualKeysPressedAsync;
		s_virtualKeysReleased = s_virtualKeysReleasedAsync;
		s_virtualKeysDown = s_virtualKeysDownAsync;
		s_anyKeyPressed = s_anyKeyPressedAsync;

		s_virtualKeysPressedAsync = 0;
		s_virtualKeysReleasedAsync = 0;

		// Up and down can not be in the same frame, so down -= up.
		s_virtualKeysDownAsync &= ~s_virtualKeysReleased;
		s_anyKeyPressedAsync = false;

		s_pointerActive = s_pointerActiveAsync;
		s_pointerX = s_pointerXAsync;
		s_pointerY = s_pointerYAsync;
		s_pointerActiveAsync = false;
		s_pointerXAsync = 0;
		s_pointerYAsync = 0;
	}

	/**
	 * Order matters: special codes first, then digit, star and pound codes, and only then game
	 * actions, so a digit key never also maps to a direction. Unmapped codes give VK_INVALID.
	 */
	private static int getVirtualKeyCodeFromRawKeyCode(final int p_rawKeyCode) {
		// Softkeys are a special case, both for Midp 1.0 and Midp 2.0 - constants
		if (p_rawKeyCode == 0 || p_rawKeyCode == KEY_CODE_PICK_UP || p_rawKeyCode == KEY_CODE_HANG_UP) {
			return VK_INVALID;
		}
		if (p_rawKeyCode == SOFTKEY_CODE_LEFT || p_rawKeyCode == 6) {
			return VK_SOFTKEY_LEFT;
		}
		if (p_rawKeyCode == SOFTKEY_CODE_RIGHT || p_rawKeyCode == 7) {
			return VK_SOFTKEY_RIGHT;
		}
		if (p_rawKeyCode == SOFTKEY_CODE_CLEAR) {
			return VK_SOFTKEY_CLEAR;
		}
		int virtualKeyCode = VK_INVALID;
		switch ( p_rawKeyCode) {
		    case Canvas.KEY_NUM0:  virtualKeyCode = VK_NUM0; break;
		    case Canvas.KEY_NUM1:  virtualKeyCode = VK_NUM1; break;
		    case Canvas.KEY_NUM2:  virtualKeyCode = VK_NUM2; break;
		    case Canvas.KEY_NUM3:  virtualKeyCode = VK_NUM3; break;
		    case Canvas.KEY_NUM4:  virtualKeyCode = VK_NUM4; break;
		    case Canvas.KEY_NUM5:  virtualKeyCode = VK_NUM5; break;
		    case Canvas.KEY_NUM6:  virtualKeyCode = VK_NUM6; break;
		    case Canvas.KEY_NUM7:  virtualKeyCode = VK_NUM7; break;
		    case Canvas.KEY_NUM8:  virtualKeyCode = VK_NUM8; break;
		    case Canvas.KEY_NUM9:  virtualKeyCode = VK_NUM9; break;
		    case Canvas.KEY_POUND: virtualKeyCode = VK_POUND; break;
		    case Canvas.KEY_STAR:  virtualKeyCode = VK_STAR; break;
		}
		if (virtualKeyCode != VK_INVALID) {
			return virtualKeyCode;
		}
		// getGameAction throws IllegalArgumentException for codes that are not valid keys; those
		// codes, and actions outside the five directions and fire, give VK_INVALID.
		try {
			final int gameAction = s_instance.getGameAction(p_rawKeyCode);
			switch (gameAction) {
			case UP:
				virtualKeyCode = VK_UP;
				break;
			case LEFT:
				virtualKeyCode = VK_LEFT;
				break;
			case RIGHT:
				virtualKeyCode = VK_RIGHT;
				break;
			case DOWN:
				virtualKeyCode = VK_DOWN;
				break;
			case FIRE:
				virtualKeyCode = VK_FIRE;
				break;
			}
		} catch (IllegalArgumentException e) {
			// oh well, not a game key
			virtualKeyCode = VK_INVALID;
		}
		return virtualKeyCode;
	}

	/**
	 * Returns "unknown" when the code has no game action or the action is not one of those listed.
	 */
	private static String keyCodeToGameActionString(final int p_keyCode) {
		String s = "unknown";
		try {
			final int gameAction = s_instance.getGameAction(p_keyCode);
			switch (gameAction) {
			case GAME_A:
				s = "GAME_A";
				break;
			case GAME_B:
				s = "GAME_B";
				break;
			case GAME_C:
				s = "GAME_C";
				break;
			case GAME_D:
				s = "GAME_D";
				break;

			case UP:
				s = "UP";
				break;
			case LEFT:
				s = "LEFT";
				break;
			case RIGHT:
				s = "RIGHT";
				break;
			case DOWN:
				s = "DOWN";
				break;
			case FIRE:
				s = "FIRE";
				break;
			}
		} catch (IllegalArgumentException p_e) {
		}
		return s;
	}

	/**
	 * Sets an absolute origin: the current translation is subtracted before the new one is added,
	 * because Graphics.translate accumulates. Example: already at (10, 0), a left of 30 translates
	 * by 20, giving (30, top). The clip is then set in the new coordinates, so (0, 0) is the
	 * viewport's corner.
	 */
	public static void viewportSetBounds(final int p_viewportLeft, final int p_viewportTop, final int p_viewportWidth, final int p_viewportHeight) {
		s_viewportWidth = p_viewportWidth;
		s_viewportHeight = p_viewportHeight;
		if (s_activeGraphics != null) {
			s_activeGraphics.translate(-s_activeGraphics.getTranslateX() + p_viewportLeft, -s_activeGraphics.getTranslateY() + p_viewportTop);
			s_activeGraphics.setClip(0, 0, p_viewportWidth, p_viewportHeight);
		}
	}

	/**
	 * In-memory copies of saved blocks by cache index; rmsLoadData returns these before touching
	 * storage.
	 */
	private static final byte[][] s_rmsCache = new byte[RECORDSTORE_CACHE_INDEX_END][];
	public static int s_rmsStatus = RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED
			| RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED
			| RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED
			| RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED;

	/**
	 * Cache and storage are updated independently, as the status flags allow. The store is deleted
	 * and recreated so it holds one record, which rmsLoadData reads as record 1; passing null
	 * deletes the store and caches null.
	 */
	public static void rmsSaveData(final String p_recordStoreName, final int p_recordStoreCacheIndex, final byte[] p_recordStoreData) throws RecordStoreException {
		if ((s_rmsStatus & RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED) != 0) {
			s_rmsCache[p_recordStoreCacheIndex] = p_recordStoreData;
		}

		if ((s_rmsStatus & RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED) == 0) {
			return;
		}

		try {
			RecordStore.deleteRecordStore(p_recordStoreName);
		} catch (RecordStoreNotFoundException e) {
			// good, no data to delete anyway. :)
		}
		if (p_recordStoreData == null) {
			return;
		}
		RecordStore recordStore = RecordStore.openRecordStore(p_recordStoreName, true); // create
		try {
			recordStore.addRecord(p_recordStoreData, 0, p_recordStoreData.length);
		} finally {
			recordStore.closeRecordStore();
		}
	}

	/**
	 * Cache first, then storage. A missing store makes openRecordStore throw
	 * RecordStoreNotFoundException to the caller. Data read from storage is cached only when
	 * saving to the cache is enabled.
	 */
	public static byte[] rmsLoadData(final String p_recordStoreName, final int p_recordStoreCacheIndex) throws RecordStoreException {

		// Load data from cache
		if ((s_rmsStatus & RECORDSTORE_STATUS_LOAD_FROM_CACHE_ENABLED) != 0) {
			byte[] recordStoreData = s_rmsCache[p_recordStoreCacheIndex];
			if (recordStoreData != null) {
				return recordStoreData;
			}
		}

		// Load data from file storage
		if ((s_rmsStatus & RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED) == 0) {
			return null;
		}
		RecordStore recordStore = RecordStore.openRecordStore(p_recordStoreName, false);
		byte[] recordStoreData;
		try {
			recordStoreData = recordStore.getRecord(1);
		} finally {
			recordStore.closeRecordStore();
		}

		// add data to cache
		if ((s_rmsStatus & RECORDSTORE_STATUS_SAVE_TO_CACHE_ENABLED) != 0) {
			s_rmsCache[p_recordStoreCacheIndex] = recordStoreData;
		}

		return recordStoreData;
	}

	/**
	 * Arrays indexed by volume ID: resource names, volume types and, for bigfile volumes, the
	 * whole loaded resource.
	 */
	private static String[] s_volumeNamesArray;

	static int[] s_volumeTypesArray;

	static byte[][] s_volumeBufferArray;

	/**
	 * Resource names and byte sizes by file index, used for filesystem volumes.
	 */
	static String[] s_systemFileNamesArray;

	private static int[] s_systemFileSizeArray;

	/**
	 * Matching RGB triples: a palette color equal to a source triple is replaced by the
	 * destination triple at the same offset in createCustomImage; null turns remapping off.
	 */
	public static byte[] s_colorRemapSource;

	public static byte[] s_colorRemapDestination;

	/**
	 * Type byte that precedes each fileref value in readFilerefChunkIntegerValue and sets how many
	 * bytes the value takes.
	 */
	private static final int FILEREF_CHUNK_TYPE_UTF8 = 0x00;

	private static final int FILEREF_CHUNK_TYPE_UBYTE = 0x01;

	private static final int FILEREF_CHUNK_TYPE_USHORT = 0x02;

	private static final int FILEREF_CHUNK_TYPE_UINT = 0x04;

	static final int VOLUME_TYPE_FILESYSTEM = 0;

	static final int VOLUME_TYPE_BIGFILE = 1;

	/**
	 * Must run before any file access; volume buffers start empty and openVolume fills them on
	 * first use.
	 */
	public static void initialize(final String[] p_volumeNamesArray, final int[] p_volumeTypesArray, final String[] p_systemFileNamesArray,
	final int[] p_systemFileSizeArray) {

		s_volumeNamesArray = p_volumeNamesArray;
		s_volumeTypesArray = p_volumeTypesArray;
		s_volumeBufferArray = new byte[p_volumeNamesArray.length][];
		s_systemFileNamesArray = p_systemFileNamesArray;
		s_systemFileSizeArray = p_systemFileSizeArray;
	}

	/**
	 * Drops loaded bigfile buffers; the next access reads them from resources again.
	 */
	public static void cleanup() {
		for (int i = 0; i < s_volumeBufferArray.length; i++) {
			s_volumeBufferArray[i] = null;
		}
	}

	/**
	 * A file ID holds the volume in its top 8 bits and the file index in the low 24. Example:
	 * 0x02000005 is volume 2, file 5.
	 */
	static int getVolumeId(final int p_fileId) {
		return p_fileId >>> 24;
	}

	static int getFileIndex(final int p_fileId) {
		return p_fileId & 0x00FFFFFF;
	}

	/**
	 * A bigfile resource starts with a length int followed by that many bytes, which become the
	 * volume buffer.
	 */
	static void openVolume(final int p_volumeId) throws java.io.IOException {
		final int volumeType = s_volumeTypesArray[p_volumeId];

		switch (volumeType) {
		case VOLUME_TYPE_FILESYSTEM:
			// nothing to do, use file system to open the files
			break;
		case VOLUME_TYPE_BIGFILE:
			// open only once, then store the buffer until cleanup() is
			// called.
			if (s_volumeBufferArray[p_volumeId] == null) {
				DataInputStream bigfileDataInputStream = new DataInputStream(s_instance.getClass().getResourceAsStream(s_volumeNamesArray[p_volumeId]));
				final int bigfileLength = bigfileDataInputStream.readInt();
				s_volumeBufferArray[p_volumeId] = new byte[bigfileLength];
				bigfileDataInputStream.readFully(s_volumeBufferArray[p_volumeId]);
				bigfileDataInputStream.close();
				bigfileDataInputStream = null;
			}
			break;
		}
	}

	/**
	 * For a bigfile volume the stream is set at the file's first byte but runs to the end of the
	 * volume, so callers need the length, for example from getFileLength.
	 */
	public static DataInputStream openFileAsStream(final int p_fileId) throws java.io.IOException {
		final int fileIndex = getFileIndex(p_fileId);
		final int volumeId = getVolumeId(p_fileId);
		final int volumeType = s_volumeTypesArray[volumeId];

		openVolume(volumeId);

		DataInputStream fileDataInputStream = null;

		switch (volumeType) {
		case VOLUME_TYPE_FILESYSTEM:
			final String filename = s_systemFileNamesArray[fileIndex];	
			fileDataInputStream = openFileAsStream(filename);
			break;
		case VOLUME_TYPE_BIGFILE:
			fileDataInputStream = new DataInputStream(new ByteArrayInputStream(s_volumeBufferArray[volumeId]));

			// The header is a length, a crc32, then one 8-byte entry per file holding its length
			// and offset. Example: file index 3 skips 24 bytes and reads its entry at buffer bytes
			// 32 to 39.
			final int headerChunkLength = fileDataInputStream.readInt();
			fileDataInputStream.readInt(); // header crc32
			fileDataInputStream.skipBytes(fileIndex << 3); // fileIndex * 8 bytes.
			fileDataInputStream.readInt(); // fileLength
			final int fileOffset = fileDataInputStream.readInt();
			// reset returns to the start of the buffer since no mark was set; file data begins
			// after the length int, headerChunkLength bytes and four more bytes, with fileOffset
			// counted from there.
			fileDataInputStream.reset();
			fileDataInputStream.skipBytes(4 + headerChunkLength + 4 + fileOffset);
			break;
		}
		return fileDataInputStream;
	}

	/**
	 * Adds a leading '/' unless one is present, so names resolve from the resource root and not
	 * relative to the class's package.
	 */
	public static DataInputStream openFileAsStream(final String p_filename) throws java.io.IOException {
		final StringBuffer filename = new StringBuffer(p_filename.length() + 1);
		if (p_filename.indexOf('/') != 0) {
			filename.append('/');
		}
		filename.append(p_filename);
		final InputStream fileInputStream = s_instance.getClass().getResourceAsStream(filename.toString());
		return new DataInputStream(fileInputStream);
	}

	/**
	 * Reads exactly getFileLength bytes, which for bigfile volumes stops at the end of the file.
	 */
	public static byte[] openFileAsByteArray(final int p_fileId) throws java.io.IOException {
		final int fileLength = getFileLength(p_fileId);
		final DataInputStream fileStream = openFileAsStream(p_fileId);
		final byte[] fileArray = new byte[fileLength];
		fileStream.readFully(fileArray, 0, fileLength);
		fileStream.close();
		return fileArray;
	}

	public static int getVolumeTypeFromFile(final int p_fileId) {
		return s_volumeTypesArray[getVolumeId(p_fileId)];
	}

	/**
	 * Filesystem volumes use the size table from initialize; bigfile volumes read the first int of
	 * the file's entry. Any other volume type returns -1.
	 */
	public static int getFileLength(final int p_fileId) throws java.io.IOException {
		int result = -1;

		final int fileIndex = getFileIndex(p_fileId);
		final int volumeId = getVolumeId(p_fileId);
		final int volumeType = s_volumeTypesArray[volumeId];

		openVolume(volumeId);

		switch (volumeType) {
		case VOLUME_TYPE_FILESYSTEM:
			result = s_systemFileSizeArray[fileIndex];
			break;
		case VOLUME_TYPE_BIGFILE:
			DataInputStream fileDataInputStream = new DataInputStream(new ByteArrayInputStream(s_volumeBufferArray[volumeId]));

			fileDataInputStream.readInt(); // headerChunkLength
			fileDataInputStream.readInt(); // crc32
			fileDataInputStream.skipBytes(fileIndex << 3); // fileIndex * 8 bytes.
			result = fileDataInputStream.readInt(); // fileLength

			fileDataInputStream.close();
			fileDataInputStream = null;
			break;
		}
		return result;
	}

	/**
	 * Reads a type byte, then a packed file ID. One-byte form: top 2 bits become the volume and
	 * low 6 the index, so 0x45 gives 0x01000005. Two-byte form: top 4 bits the volume and low 12
	 * the index, so 0x2ABC gives 0x02000ABC. The four-byte form is the full ID; any other type
	 * returns -1 without reading more.
	 */
	public static int readFilerefChunkIntegerValue(final DataInputStream p_filerefChunkInputStream) throws java.io.IOException {
		int filerefValue = -1;
		final int filerefChunkType = p_filerefChunkInputStream.readUnsignedByte();
		switch (filerefChunkType) {
		case FILEREF_CHUNK_TYPE_UBYTE:
			filerefValue = p_filerefChunkInputStream.readUnsignedByte();
			filerefValue = (filerefValue & 0xC0) << 18 | (filerefValue & 0x3F);
			break;
		case FILEREF_CHUNK_TYPE_USHORT:
			filerefValue = p_filerefChunkInputStream.readUnsignedShort();
			filerefValue = (filerefValue & 0xF000) << 12 | (filerefValue & 0x0FFF);
			break;
		case FILEREF_CHUNK_TYPE_UINT:
			filerefValue = p_filerefChunkInputStream.readInt();
			break;
		}
		
		return filerefValue;
	}

	/**
	 * Fixed byte blocks copied as they are by createCustomImage: 8 bytes at the start, 12 at the
	 * end, and 13 after the palette when transparency is requested.
	 */
	private static final byte[] PNG_SIGNATURE = { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };

	private static final byte[] PNG_CHUNK_IEND = {
	0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60, (byte) 0x82 };

	private static final byte[] PNG_CHUNK_tRNS = {
	0x00, 0x00, 0x00, 0x01, 0x74, 0x52, 0x4E, 0x53, 0x00, 0x40, (byte) 0xE6, (byte) 0xD8, 0x66 };

	/**
	 * Filesystem files are loaded by name; any other volume type is treated as a bigfile, and the
	 * image is decoded straight from its slice of the volume buffer.
	 */
	public static Image createImage(final int p_fileId) throws java.io.IOException {
		final int fileIndex = getFileIndex(p_fileId);
		final int volumeId = getVolumeId(p_fileId);
		final int volumeType = s_volumeTypesArray[volumeId];

		openVolume(volumeId);

		Image image;

		switch (volumeType) {
		case VOLUME_TYPE_FILESYSTEM:
			final String filename = s_systemFileNamesArray[fileIndex];
			image = Image.createImage("/" + filename);
			break;
		default:
			DataInputStream fileDataInputStream = new DataInputStream(new ByteArrayInputStream(s_volumeBufferArray[volumeId]));
			
			final int headerChunkLength = fileDataInputStream.readInt();
			fileDataInputStream.readInt(); // header crc32
			fileDataInputStream.skipBytes(fileIndex << 3); // fileIndex * 8 bytes.
			final int fileLength = fileDataInputStream.readInt();
			final int fileOffset = fileDataInputStream.readInt();
			fileDataInputStream.close();
			fileDataInputStream = null;
			image = Image.createImage(s_volumeBufferArray[volumeId], 4 + headerChunkLength + 4 + fileOffset, fileLength);
			break;
		}
		return image;
	}

	/**
	 * Rebuilds a full PNG from a compact stream without the signature, chunk type tags or closing
	 * chunk. The stream holds the length of what follows, the IHDR length, IHDR data and crc (17
	 * bytes), the PLTE length, palette and crc, the IDAT length, and IDAT data and crc.
	 */
	public static Image createCustomImage(final int p_fileId, final boolean p_isTransparent) throws java.io.IOException {
		final DataInputStream dataInputStream = openFileAsStream(p_fileId);
		if (dataInputStream == null) {
			return null;
		}

		// Read PNG dataLength from input stream and calculate buffer size.
		int bufferLength = dataInputStream.readInt();
		// The 32 bytes are those the stream leaves out: the 8-byte signature, three 4-byte type
		// tags and the 12-byte closing chunk; transparency adds its 13-byte chunk.
		bufferLength += 32;
		if (p_isTransparent) {
			bufferLength += 13;
		}

		// Initialize buffer for create the PNG
		byte[] buffer = new byte[bufferLength];
		System.arraycopy(PNG_SIGNATURE, 0, buffer, 0 /* offset from the array start */, 8 /* length fo the signature */);
		dataInputStream.readFully(buffer, 8 /* offset from the array start */, 4 /* skip reading the PNG dataLength */);
		writeInt(buffer, 12 /* offset from the array start */, 0x49484452); // "IHDR"
		dataInputStream.readFully(buffer, 16 /* offset from the array start */, 17 /* IHDR data + crc32 */);

		// Read the palette dataLength and dataType.
		final int dataLengthPLTE = dataInputStream.readInt();
		// Fixed layout up to the palette: signature at 0-7, IHDR length 8-11, tag 12-15, IHDR data
		// and crc 16-32, PLTE length 33-36, tag 37-40, palette from 41.
		writeInt(buffer, 33 /* offset from the array start */, dataLengthPLTE);
		writeInt(buffer, 37 /* offset from the array start */, 0x504C5445); // "PLTE"
		dataInputStream.readFully(buffer, 41 /* offset from the array start */, dataLengthPLTE + 4 /* color palette */);

		// Read rest of the PNG file.
		int offset = dataLengthPLTE;
		// Example: a 2-color palette (6 bytes) ends with its crc at byte 50, so the next chunk
		// starts at 51; with transparency, the IDAT length goes at 64.
		offset += 41 /* header */+ 4 /* PLTE crc32 */;

		if (p_isTransparent) {
			System.arraycopy(PNG_CHUNK_tRNS, 0, buffer, offset, 13);
			offset += 13;
		}

		// Read IDAT dataLength and dataType.
		final int dataLengthIDAT = dataInputStream.readInt();
		offset = writeInt(buffer, offset, dataLengthIDAT);
		offset = writeInt(buffer, offset, 0x49444154);

		// Read IDAT data and crc32
		dataInputStream.readFully(buffer, offset, dataLengthIDAT + 4);
		dataInputStream.close();
		offset += dataLengthIDAT + 4;

		// Write IEND to the buffer.
		System.arraycopy(PNG_CHUNK_IEND, 0, buffer, offset, 12);

		// Remapping runs on the finished buffer, after the palette crc was copied in, so it must
		// recompute that crc.
		if (s_colorRemapSource != null) {
			remapColorsInPLTE(buffer, dataLengthPLTE);
		}

		Image image = Image.createImage(buffer, 0, buffer.length);
		buffer = null;
		return image;
	}

	/**
	 * For each palette triple, the source table is scanned from its last triple down, and the
	 * first match is replaced. Only if a color changed is the crc over tag and palette, from byte
	 * 37, rewritten; offset then points just past the palette, where that crc sits.
	 */
	private static void remapColorsInPLTE(final byte[] p_buffer, final int p_dataLengthPLTE) {
		int colorCount = p_dataLengthPLTE / 3;
		int offset = 41;
		boolean isAtLeastOneColorRemapped = false;
		while (--colorCount >= 0) {
			final byte r = p_buffer[offset];
			final byte g = p_buffer[offset + 1];
			final byte b = p_buffer[offset + 2];
			int colorRemapOffset = s_colorRemapSource.length;
			while ((colorRemapOffset -= 3) >= 0) {
				if (r == s_colorRemapSource[colorRemapOffset] && g == s_colorRemapSource[colorRemapOffset + 1] && b == s_colorRemapSource[colorRemapOffset + 2]) {
					p_buffer[offset  ] = s_colorRemapDestination[colorRemapOffset];
					p_buffer[offset+1] = s_colorRemapDestination[colorRemapOffset+1];
					p_buffer[offset+2] = s_colorRemapDestination[colorRemapOffset+2];
					isAtLeastOneColorRemapped = true;
					break;
				}
			}
			offset += 3;
		}
		
		if (isAtLeastOneColorRemapped) {
			int crc32 = getCrc32(p_buffer, 37, p_dataLengthPLTE + 4);
			writeInt(p_buffer, offset, crc32);
		}
	}
	
	private static int[] s_crc32Table;

	/**
	 * Builds the 256-entry CRC-32 table on first use and keeps it. The loop is the table-driven,
	 * reflected form that starts with all bits set and inverts at the end, the variant used for
	 * PNG chunk crcs.
	 */
	private static int getCrc32(byte[] p_buffer, int p_offset, int p_length) {
		if (s_crc32Table == null) {
			s_crc32Table = new int[256];
			int n = 256;
			while(--n >= 0) {
				int c = n;
			    int k = 8;
			    while (--k >= 0) {
			    	if ((c & 1) != 0) {
			    		c = 0xedb88320 ^ (c >>> 1);
			    	} else {
			    		c = c >>> 1;
			    	}
			    }
			    s_crc32Table[n] = c;
			}
		}
		// We need to calculate unsigned CRC!!! but java doesn't support it ... 
		// Thereofere we just use the unsigned shift operation.
		// We have an overflow on the most significant bit of the CRC32.
		
		int crc32 = -1;
		while (--p_length >= 0) {
			// & 0xFF turns the sign-extended byte into a table index from 0 to 255.
			crc32 = s_crc32Table[(crc32 ^ p_buffer[p_offset]) & 0xFF] ^ (crc32 >>> 8);
			p_offset++;
		}
		return ~crc32;
	}
	
	/**
	 * Writes big-endian, as PNG lengths and crcs are stored, and returns the offset after the four
	 * bytes so calls can be chained.
	 */
	private static int writeInt(final byte[] p_buffer, int p_offset, int p_value) {
		p_buffer[p_offset++] = (byte) ((p_value >>> 24) & 0xFF);
		p_buffer[p_offset++] = (byte) ((p_value >>> 16) & 0xFF);
		p_buffer[p_offset++] = (byte) ((p_value >>> 8) & 0xFF);
		p_buffer[p_offset++] = (byte) ((p_value >>> 0) & 0xFF);
		return p_offset;
	}
	
	/**
	 * Stream layout: a fileref for the tileset image, a count byte followed by that many 8-byte
	 * rects, then a tile count byte and one index byte and one transform byte per tile. Both
	 * counts are unsigned bytes, so there are at most 255 of each.
	 */
	public static AALTileset createTileset(final int p_fileId, boolean p_clipTilesetImage) throws java.io.IOException {
		// checkLargeElapsedTime is called before reading, after reading and after building,
		// splitting this load into stages.
		AALMidlet.checkLargeElapsedTime();

		DataInputStream tilesetStream = openFileAsStream(p_fileId);

		final int tilesetImageResourceIdInteger = readFilerefChunkIntegerValue(tilesetStream);

		final int tileRectCount = tilesetStream.readUnsignedByte();
		final long[] tileRectArrayShort = new long[tileRectCount];
		for (int i = 0; i < tileRectCount; i++) {
			tileRectArrayShort[i] = tilesetStream.readLong();
		}

		final int tileCount = tilesetStream.readUnsignedByte();
		final byte[] indexMap = new byte[tileCount];
		final byte[] transMap = new byte[tileCount];
		for (int i = 0; i < tileCount; i++) {
			indexMap[i] = (byte) tilesetStream.readUnsignedByte();
			transMap[i] = (byte) tilesetStream.readUnsignedByte();
		}
		tilesetStream.close();
		tilesetStream = null;

		AALMidlet.checkLargeElapsedTime();

		final AALTileset tileset = AALTileset.createTileset(tilesetImageResourceIdInteger, tileRectArrayShort, indexMap, transMap, p_clipTilesetImage);

		AALMidlet.checkLargeElapsedTime();

		return tileset;
	}

	private static int[] s_fillLineBuffer;

	/**
	 * Color the fill buffer holds now; setFillColor compares against it to skip refilling.
	 */
	private static int s_fillColor;

	/**
	 * MUST be called before the fillLine() or fillRect() functions are used.
	 */
	public static void initFill() {
		// The buffer takes the screen width at this moment, and fill widths must not exceed it.
		// The new buffer is all zeros, and s_fillColor is reset to match it, so setFillColor
		// refills it for any color but 0.
		s_fillLineBuffer = new int[s_width];
		s_fillColor = 0;
	}

	/**
	 * must be called to let the AALDevice GC the fillBuffer
	 */
	public static void cleanupFill() {
		s_fillLineBuffer = null;
		s_fillColor = 0;
	}

	/**
	 * Rewrites the whole buffer only when the color changes, so repeated calls with one color cost
	 * nothing.
	 */
	public static void setFillColor(int p_argb) {
		if (s_fillColor != p_argb) {
			s_fillColor = p_argb;

			final int[] buffer = s_fillLineBuffer;
			for (int offset = buffer.length - 1; offset >= 0; offset--) {
				buffer[offset] = p_argb;
			}
		}
	}

	/**
	 * Draws the bottom row first, one drawRGB per row from the same buffer with alpha processing
	 * on, so a translucent ARGB color blends. A height of 0 or less draws nothing; the viewport
	 * translation and clip apply.
	 */
	public static void fillRect(int p_x, int p_y, int p_width, int p_height) {
		while (--p_height >= 0) {
			s_activeGraphics.drawRGB(s_fillLineBuffer, 0, s_fillLineBuffer.length, p_x, p_y + p_height, p_width, 1, true);
		}
	}

	/**
	 * Draws a single row, the one-pixel-high case of fillRect.
	 */
	public static void fillLine(int p_x, int p_y, int p_width) {
		s_activeGraphics.drawRGB(s_fillLineBuffer, 0, s_fillLineBuffer.length, p_x, p_y, p_width, 1, true);
	}
}
