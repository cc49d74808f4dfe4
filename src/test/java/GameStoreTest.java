/*
 * Drives the store's SMS sender module on the running phone and waits for its asynchronous result,
 * both through the module and through AALMidlet.s_smsState. It also runs a buy link through the
 * emulator's message channel. Finally, it checks that Module.setState calls initState and repaints
 * the store that is shown.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import mcloud.sik.smssender.SMSSenderModule;

import org.junit.Test;
import org.microemu.app.ui.Message;

import spl.gamestore.common.GameStore;
import spl.gamestore.common.IGamesStore;
import spl.gamestore.common.Module;
import spl.gamestore.common.PlatformRequestThread;

public class GameStoreTest {

	private static Object[] sms(String p_number, String p_text) {
		// The parameter array initActive takes here: module code, number, text.
		return new Object[] { Integer.valueOf(IGamesStore.SMSSENDER_MODULE), p_number, p_text };
	}

	@Test
	public void smsIsSentThroughThePhoneOrFails() throws Exception {
		Phone.start();
		final SMSSenderModule module = (SMSSenderModule) GameStore.instance.getModule(IGamesStore.SMSSENDER_MODULE);
		// An empty number makes the send fail with SMS_SEND_EXCEPTION.
		module.initActive(sms("", "hello"));
		assertTrue(Phone.waitFor(() -> module.getOperationResult() == IGamesStore.SMS_SEND_EXCEPTION));
		assertEquals("no number in sms://", module.getOperationDetails());

		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// The emulator prints each sent SMS to standard output, so the test captures it.
		System.setOut(new PrintStream(printed, true));
		try {
			module.initActive(sms("5550100", "hello"));
			assertTrue(Phone.waitFor(() -> module.getOperationResult() == IGamesStore.SMS_SEND_OK));
		} finally {
			System.setOut(stdout);
		}
		assertTrue(printed.toString().contains("SMS to 5550100: hello"));

		// With the old style off, the result arrives through notifySMSState in
		// AALMidlet.s_smsState.
		module.setCallbackOldStyle(false);
		// Reset first, so the wait passes only on the new result.
		AALMidlet.s_smsState = IGamesStore.SMS_NO_SENDING;
		module.initActive(sms("5550100", "again"));
		assertTrue(Phone.waitFor(() -> AALMidlet.s_smsState == IGamesStore.SMS_SEND_OK));
		module.initActive(sms("", "again"));
		assertTrue(Phone.waitFor(() -> AALMidlet.s_smsState == IGamesStore.SMS_SEND_EXCEPTION));

		// a success callback that throws leaves the sent text reported as sent
		final Thread[] sender = { null };
		IGamesStore hardware = GameStore.instance.parent;
		// Every call on this proxy records the calling thread and throws, so the success callback
		// fails.
		GameStore.instance.parent = (IGamesStore) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IGamesStore.class }, (proxy, method, args) -> {
					sender[0] = Thread.currentThread();
					throw new IllegalStateException("callback");
				});
		try {
			module.initActive(sms("5550100", "again"));
			assertTrue(Phone.waitFor(() -> sender[0] != null));
			// Joining lets the sending thread finish before its result is read.
			sender[0].join();
		} finally {
			GameStore.instance.parent = hardware;
		}
		assertEquals(IGamesStore.SMS_SEND_OK, module.getOperationResult());
		module.setCallbackOldStyle(true);

		// 460 characters, one more than three segments of 153; the module refuses with zero
		// segments.
		char[] text = new char[3 * 153 + 1];
		module.initActive(sms("5550100", new String(text)));
		assertTrue(Phone.waitFor(() -> module.getOperationResult() == IGamesStore.SMS_SEND_EXCEPTION));
		assertEquals("numberOfSegments = 0", module.getOperationDetails());
	}

	@Test
	public void buyLinkAsksThePhoneToOpenIt() throws Exception {
		Phone.start();
		final List<String> messages = new Vector<>();
		Message.addListener((level, title, text, throwable) -> messages.add(text));
		// run is called on this thread, not started, so the request is made before the wait.
		new PlatformRequestThread("http://localhost/buy").run();
		assertTrue(Phone.waitFor(() -> messages.contains("MIDlet requests that the device handle the following URL: http://localhost/buy")));
	}

	@Test
	public void setStateRunsInitStateAndRepaintsTheStore() throws Exception {
		AALMidlet midlet = Phone.start();
		GameStore original = GameStore.instance;
		final int[] paints = { 0 };
		GameStore store = new GameStore(midlet) {
			protected void paint(Graphics g) {
				paints[0]++;
				super.paint(g);
			}
		};
		final byte[] states = { -1 };
		Module module = new Module() {
			public boolean initActive(Object[] params) {
				return true;
			}

			public void initState(byte state) {
				states[0] = state;
			}

			public void destroy() {
			}

			public boolean isEnabled() {
				return true;
			}
		};
		try {
			AALMidlet.s_display.setCurrent(store);
			assertTrue(Phone.waitFor(() -> store.isShown()));
			// Reset after the store is shown, so only repaints caused by setState count.
			paints[0] = 0;
			module.setState((byte) 5);
			assertEquals(5, states[0]);
			assertTrue(paints[0] > 0);
		} finally {
			// Building the counting store replaced GameStore.instance, so the shared one is put
			// back.
			GameStore.instance = original;
			AALMidlet.s_display.setCurrent(AALDevice.s_instance);
			assertTrue(Phone.waitFor(() -> AALDevice.s_instance.isShown()));
		}
	}
}
