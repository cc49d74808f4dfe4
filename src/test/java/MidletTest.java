/*
 * Runs against the started MIDlet. The device becomes current and the frame loop picks up keys;
 * hide and show pause and resume that pickup, and a size change resets the viewport. The MIDlet
 * answers as the store's hardware, and termination releases the player and stops the loop.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import spl.gamestore.common.GameStore;
import spl.gamestore.common.IGamesStore;

public class MidletTest {

	@Test
	public void startShowsDeviceAndRunsFrameLoop() throws Exception {
		AALMidlet midlet = Phone.start();
		assertSame(AALDevice.s_instance, AALMidlet.s_display.getCurrent());
		assertSame(midlet, GameStore.instance.parent);
		assertTrue(AALDevice.s_width > 0 && AALDevice.s_height > 0);

		AALDevice.s_instance.keyPressed(Canvas.KEY_NUM1);
		assertTrue(Phone.waitFor(() -> (AALDevice.s_virtualKeysDown & AALDevice.VK_NUM1) != 0));
		AALDevice.s_instance.keyReleased(Canvas.KEY_NUM1);
		assertTrue(Phone.waitFor(() -> AALDevice.s_virtualKeysDown == 0));
	}

	@Test
	public void hostEventsPauseResumeAndResetViewport() throws Exception {
		Phone.start();
		AALDevice device = AALDevice.s_instance;
		device.hideNotify();
		device.keyPressed(Canvas.KEY_NUM4);
		// 200 ms is four frame times, long enough for a running loop to have taken the key.
		Thread.sleep(200);
		assertEquals(0, AALDevice.s_virtualKeysDown);
		device.showNotify();
		// The press made while hidden is still taken once the loop resumes.
		assertTrue(Phone.waitFor(() -> AALDevice.s_virtualKeysDown == AALDevice.VK_NUM4));
		device.keyReleased(Canvas.KEY_NUM4);

		int width = AALDevice.s_width, height = AALDevice.s_height;
		// This translation should be gone after sizeChanged.
		AALDevice.s_activeGraphics.translate(5, 7);
		device.sizeChanged(100, 120);
		assertEquals(100, AALDevice.s_viewportWidth);
		assertEquals(0, AALDevice.s_activeGraphics.getTranslateY());
		assertEquals(120, AALDevice.s_activeGraphics.getClipHeight());
		device.sizeChanged(width, height);
	}

	@Test
	public void servesTheGameStore() throws Exception {
		Phone.start();
		IGamesStore store = GameStore.instance.parent;
		assertEquals("AAL", store.getJadAttribute("MIDlet-Name"));
		assertSame(AALMidlet.s_display, store.getDisplay());

		// "de-DE" is cut to "de"; an unknown locale falls back to the first entry, which is "en"
		// here.
		String[][] languages = { { "de-DE", "de" }, { "ru", "ru" }, { "xx-XX", "en" } };
		for (String[] language : languages) {
			System.setProperty("microedition.locale", language[0]);
			assertEquals(language[1], store.getLanguage());
		}
		System.clearProperty("microedition.locale");
		assertEquals("en", store.getLanguage());

		Image image = Image.createImage(80, 30);
		Graphics g = image.getGraphics();
		store.drawMessage(g, "WWW", false, true);
		assertTrue(hasPixel(image, 0x000000));
		// Uses the colour left by the first drawMessage, blanking the image before the white text
		// is drawn.
		g.fillRect(0, 0, 80, 30);
		store.drawMessage(g, "WWW", false, false);
		assertTrue(hasPixel(image, 0xfcfcfc));
	}

	private static boolean hasPixel(Image p_image, int p_rgb) {
		int[] pixels = new int[80 * 30];
		p_image.getRGB(pixels, 0, 80, 0, 0, 80, 30);
		for (int pixel : pixels) {
			if ((pixel & 0xffffff) == p_rgb) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void terminateAppEndsTheLoop() throws Exception {
		AALMidlet midlet = Phone.start();
		Phone.midiVolume();
		AALDevice.soundCreate(Phone.MIDI_FILE, false);
		AALDevice.soundPlay(0, -1);
		assertNotNull(Phone.player());
		midlet.terminateApp();
		assertNull(Phone.player());
		// After termination, the emulator no longer holds this MIDlet as current.
		assertNotSame(midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
		Thread.sleep(100);
		AALDevice.s_instance.keyPressed(Canvas.KEY_NUM2);
		// A key after termination is never taken, because the loop has stopped.
		Thread.sleep(200);
		assertEquals(0, AALDevice.s_virtualKeysDown);
	}
}
