/*
 * Builds sounds from a generated MIDI volume and follows the player the device holds. Disabled
 * sound makes no player. Music is rebuilt after an interruption, but effects are not. Release and
 * cleanup drop the player. Vibration is checked by swapping the emulator device for a recording
 * proxy.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * This machine has no audio line, so MicroEmulator's MIDI player cannot sound: the tests follow
 * the state of the player that AALDevice holds.
 */
public class SoundTest {

	@Test
	public void loopingMusicPlaysAndRestartsAfterStopping() throws Exception {
		Phone.start();
		Phone.midiVolume();
		AALDevice.soundCreate(Phone.MIDI_FILE, false);
		AALDevice.soundSetEnabled(false);
		AALDevice.soundPlay(0, -1);
		// While sound is disabled, play creates no player.
		assertNull(Phone.player());

		AALDevice.soundSetEnabled(true);
		AALDevice.soundPlay(0, -1);
		final Player music = Phone.player();
		assertEquals("audio/midi", music.getContentType());
		assertEquals(Player.STARTED, music.getState());

		AALDevice.setSoundInterrupted(true);
		// The interruption stops the player at once.
		assertNotEquals(Player.STARTED, music.getState());
		// The frame loop's soundUpdate builds a new player once the restart delay has passed.
		assertTrue(Phone.waitFor(() -> Phone.player() != music && Phone.player() != null && Phone.player().getState() == Player.STARTED));

		AALDevice.soundRelease(0);
		assertNull(Phone.player());
	}

	@Test
	public void effectsPlayOnceAndAreNotRestarted() throws Exception {
		Phone.start();
		Phone.midiVolume();
		AALDevice.soundCreate(Phone.MIDI_FILE, true);
		AALDevice.soundPlay(0, -1);
		Player effect = Phone.player();
		assertEquals(Player.STARTED, effect.getState());
		AALDevice.setSoundInterrupted(true);
		// False after the full five seconds: an interrupted effect is never replaced.
		assertFalse(Phone.waitFor(() -> Phone.player() != effect));
		AALDevice.cleanupSounds();
		assertNull(Phone.player());
	}

	@Test
	public void vibrationReachesDisplayOnlyWhenEnabled() throws Exception {
		Phone.start();
		final Device device = DeviceFactory.getDevice();
		final List<Object> vibrations = new ArrayList<>();
		// Records vibrate durations and forwards every other call to the real device.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] { Device.class },
				(proxy, method, args) -> {
					if (method.getName().equals("vibrate")) {
						vibrations.add(args[0]);
						return true;
					}
					return method.invoke(device, args);
				}));
		try {
			assertTrue(AALDevice.vibrationIsSupported());
			AALDevice.vibrationStart(300);
			AALDevice.vibrationSetEnabled(false);
			AALDevice.vibrationStart(200);
			// 300 reaches the display, while the 200 asked for while disabled never does; the
			// zeros come from the other calls.
			assertEquals(Arrays.asList(0, 300, 0), vibrations);
		} finally {
			DeviceFactory.setDevice(device);
			// The enabled flag is static, so it is put back for later tests.
			AALDevice.vibrationSetEnabled(true);
		}
	}
}
