/*
 * Creates the full-screen AALDevice and the GameStore on the first start, shows the device, and
 * runs a frame loop on its own thread that polls keys, commands, sound and vibration and then
 * flushes the graphics about every 50 ms. Host events reach notifyExternalEvent. There they set or
 * clear the pause flag, interrupt sound, clear keys or reset the viewport. While paused, the loop
 * keeps turning but skips all work. The static flags s_isRunning, s_isPaused and s_lastSleepTime
 * are shared between the loop thread and the callers of the lifecycle methods. The same object
 * answers the store's hardware calls: locale choice, JAD attributes, buy links, message drawing
 * and SMS state.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import spl.gamestore.common.GameStore;
import spl.gamestore.common.IGamesStore;
import spl.gamestore.common.Resources;

/**
 * The game's MIDlet: shows the full-screen AALDevice, runs the frame loop and serves the game
 * store as its IGamesStore.
 */
public class AALMidlet extends MIDlet implements Runnable, IGamesStore {

	public static Display s_display;

	/**
	 * The last state given to notifySMSState, one of the SMS_SEND_* codes.
	 */
	public static int s_smsState = SMS_NO_SENDING;

	/**
	 * Events sent by AALDevice's hideNotify, showNotify and sizeChanged.
	 */
	public static final int EVENT_HIDE = 1;
	public static final int EVENT_SHOW = 3;
	public static final int EVENT_SIZE_CHANGED = 4;

	private static final int FRAME_TIME = 50;
	/**
	 * A load step longer than this without a sleep gets a short one, so the host's events are
	 * handled.
	 */
	private static final int LARGE_ELAPSED_TIME = 200;
	private static final int LARGE_ELAPSED_SLEEP = 10;

	private static boolean s_isRunning;
	private static boolean s_isPaused;
	private static long s_lastSleepTime;

	private Thread m_loopThread;

	protected void startApp() {
		// A later startApp after pauseApp finds the loop thread alive and only resumes; building
		// the device and store again here would start a second loop.
		if (m_loopThread != null) {
			notifyExternalEvent(EVENT_SHOW);
			return;
		}
		s_display = Display.getDisplay(this);
		// The new objects are not kept here; the device is reached next through
		// AALDevice.s_instance.
		new AALDevice();
		new GameStore(this);
		s_display.setCurrent(AALDevice.s_instance);

		s_isRunning = true;
		s_isPaused = false;
		m_loopThread = new Thread(this);
		m_loopThread.start();
	}

	protected void pauseApp() {
		notifyExternalEvent(EVENT_HIDE);
	}

	protected void destroyApp(boolean p_unconditional) {
		s_isRunning = false;
		AALDevice.cleanupSounds();
	}

	public void run() {
		long l_lastFrameTime = System.currentTimeMillis();
		while (s_isRunning) {
			final long l_frameTime = System.currentTimeMillis();
			if (!s_isPaused) {
				AALDevice.updateKeyboardHandler();
				AALDevice.updateCommandHandler();
				AALDevice.soundUpdate();
				// Passes the time since the previous frame, for example 50 for a frame on time.
				// Because l_lastFrameTime also advances while paused, the first frame after a
				// resume gets one frame's time, not the length of the pause.
				AALDevice.vibrationUpdate((int) (l_frameTime - l_lastFrameTime));
				AALDevice.s_instance.flushGraphics();
			}
			l_lastFrameTime = l_frameTime;

			// If the frame's work took 12 ms, the loop sleeps 38 ms. If it took 60 ms, the value
			// is negative and the loop sleeps only 1 ms, so the thread still yields.
			final long l_sleepTime = FRAME_TIME - (System.currentTimeMillis() - l_frameTime);
			sleep(l_sleepTime > 0 ? l_sleepTime : 1);
		}
	}

	private static void sleep(long p_time) {
		try {
			Thread.sleep(p_time);
		} catch (InterruptedException e) {
		}
		// Every sleep, from the loop or from a load, resets the mark that checkLargeElapsedTime
		// measures from.
		s_lastSleepTime = System.currentTimeMillis();
	}

	public static void notifyExternalEvent(int p_event) {
		switch (p_event) {
		case EVENT_HIDE:
			s_isPaused = true;
			AALDevice.setSoundInterrupted(true);
			// Keys held when the app was hidden would otherwise stay down after it returns.
			AALDevice.clearKeyStates();
			break;
		case EVENT_SHOW:
			s_isPaused = false;
			break;
		case EVENT_SIZE_CHANGED:
			// Resets the viewport to the whole screen at the current s_width and s_height. Any
			// translation left on the graphics is dropped.
			AALDevice.viewportSetBounds(0, 0, AALDevice.s_width, AALDevice.s_height);
			break;
		}
	}

	/**
	 * Called between the steps of a long load.
	 */
	public static void checkLargeElapsedTime() {
		// With the last sleep 250 ms ago, it sleeps 10 ms; at 150 ms it returns at once.
		if (System.currentTimeMillis() - s_lastSleepTime > LARGE_ELAPSED_TIME) {
			sleep(LARGE_ELAPSED_SLEEP);
		}
	}

	/**
	 * The two-letter code of microedition.locale when it is one of STRING_LOCALES, else the first
	 * of them.
	 */
	public String getLanguage() {
		final String locale = System.getProperty("microedition.locale");
		// Only the first two characters count, so "de-DE" gives "de". A missing or one-character
		// locale gives null, which matches no entry, so the first entry is returned.
		final String code = (locale != null && locale.length() >= 2 ? locale.substring(0, 2) : null);
		final String locales = Resources.STRING_LOCALES;
		String first = null;
		int start = 0;
		while (start < locales.length()) {
			// The last entry has no trailing comma, so it runs to the end of the list; each entry
			// is trimmed before comparing.
			int end = locales.indexOf(',', start);
			if (end < 0) {
				end = locales.length();
			}
			final String entry = locales.substring(start, end).trim();
			if (first == null) {
				first = entry;
			}
			if (entry.equals(code)) {
				return entry;
			}
			start = end + 1;
		}
		// Null only when STRING_LOCALES is empty.
		return first;
	}

	public String getJadAttribute(String p_name) {
		return getAppProperty(p_name);
	}

	public Display getDisplay() {
		return s_display;
	}

	public void terminateApp() {
		// destroyApp stops the loop flag and releases the sounds before the platform is told the
		// MIDlet is gone.
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * A refused request is thrown on unchecked, so that PlatformRequestThread records it.
	 */
	public void connectBuyURI(String p_url) {
		try {
			if (platformRequest(p_url)) {
				// The phone opens the URL only once the MIDlet has exited.
				terminateApp();
			}
		} catch (ConnectionNotFoundException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	public void drawMessage(Graphics p_g, String p_message, boolean p_isWaitAny, boolean p_isBlackFont) {
		final Font font = p_g.getFont();
		p_g.setColor(p_isBlackFont ? Resources.MOREGAMES_PARAM_COLOR_BLACK_FONT : Resources.MOREGAMES_PARAM_COLOR_WHITE_FONT);
		// Centred on the clip: a 30-pixel-high clip and a 12-pixel font put the text's top 9
		// pixels below the clip's top.
		p_g.drawString(p_message, p_g.getClipX() + p_g.getClipWidth() / 2, p_g.getClipY() + (p_g.getClipHeight() - font.getHeight()) / 2, Graphics.HCENTER | Graphics.TOP);
	}

	public void notifySMSState(int p_state) {
		s_smsState = p_state;
	}
}
