/*
 * Feeds raw key, pointer and softkey events into the device and steps the keyboard and command
 * handlers by hand, one call per frame. The checks show that events latch until the next update. A
 * press shows in the pressed mask for one frame. A release clears the down mask one frame after it
 * is reported. A received command index lasts one frame.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The frame loop is paused, so each test takes the frames itself, as the loop would.
 */
public class InputTest {

	private AALDevice m_device;

	@Before
	public void pauseLoop() throws Exception {
		Phone.start();
		m_device = AALDevice.s_instance;
		// Hiding pauses the loop through notifyExternalEvent and clears keys.
		m_device.hideNotify();
	}

	@After
	public void resumeLoop() {
		// Commands are removed before resuming, so the running loop finds none bound.
		AALDevice.removeAllCommands();
		m_device.showNotify();
	}

	@Test
	public void keysArePressedDownAndReleasedPerFrame() {
		m_device.keyPressed(Canvas.KEY_NUM5);
		m_device.keyPressed(Canvas.KEY_POUND);
		AALDevice.updateKeyboardHandler();
		// Keys pressed in the same frame are ORed into one mask.
		assertEquals(AALDevice.VK_NUM5 | AALDevice.VK_POUND, AALDevice.s_virtualKeysPressed);
		assertEquals(AALDevice.VK_NUM5 | AALDevice.VK_POUND, AALDevice.s_virtualKeysDown);
		assertTrue(AALDevice.s_anyKeyPressed);

		AALDevice.updateKeyboardHandler();
		// The pressed mask lasts one frame; the down mask stays.
		assertEquals(0, AALDevice.s_virtualKeysPressed);
		assertEquals(AALDevice.VK_NUM5 | AALDevice.VK_POUND, AALDevice.s_virtualKeysDown);
		assertFalse(AALDevice.s_anyKeyPressed);

		m_device.keyReleased(Canvas.KEY_NUM5);
		AALDevice.updateKeyboardHandler();
		// In the release frame, the key shows as released while still down; it leaves the down
		// mask on the next update.
		assertEquals(AALDevice.VK_NUM5, AALDevice.s_virtualKeysReleased);
		assertEquals(AALDevice.VK_NUM5 | AALDevice.VK_POUND, AALDevice.s_virtualKeysDown);
		AALDevice.updateKeyboardHandler();
		assertEquals(AALDevice.VK_POUND, AALDevice.s_virtualKeysDown);

		// Clearing takes effect at the next update.
		AALDevice.clearKeyStates();
		AALDevice.updateKeyboardHandler();
		assertEquals(0, AALDevice.s_virtualKeysDown);
	}

	@Test
	public void rawCodesMapToVirtualKeys() {
		// Softkeys map from both signs, -6 or 6 and -7 or 7. Zero, -10 and unknown codes give no
		// virtual key, yet 12345 still counts as a key press while 0 and -10 do not.
		int[][] keys = { { Canvas.KEY_NUM0, AALDevice.VK_NUM0 }, { Canvas.KEY_STAR, AALDevice.VK_STAR },
				{ Canvas.KEY_NUM2, AALDevice.VK_NUM2 }, { m_device.getKeyCode(Canvas.UP), AALDevice.VK_UP },
				{ m_device.getKeyCode(Canvas.DOWN), AALDevice.VK_DOWN }, { m_device.getKeyCode(Canvas.LEFT), AALDevice.VK_LEFT },
				{ m_device.getKeyCode(Canvas.RIGHT), AALDevice.VK_RIGHT }, { m_device.getKeyCode(Canvas.FIRE), AALDevice.VK_FIRE },
				{ -6, AALDevice.VK_SOFTKEY_LEFT }, { 6, AALDevice.VK_SOFTKEY_LEFT },
				{ -7, AALDevice.VK_SOFTKEY_RIGHT }, { 7, AALDevice.VK_SOFTKEY_RIGHT }, { 0, 0 }, { -10, 0 }, { 12345, 0 } };
		for (int[] key : keys) {
			m_device.keyPressed(key[0]);
			AALDevice.updateKeyboardHandler();
			assertEquals("raw " + key[0], key[1], AALDevice.s_virtualKeysPressed);
			assertEquals("raw " + key[0], key[0] != 0 && key[0] != -10, AALDevice.s_anyKeyPressed);
			// Cleared between codes, so each press is read alone.
			AALDevice.clearKeyStates();
		}
	}

	@Test
	public void repeatKeepsKeyDownButClearsPress() {
		m_device.keyPressed(Canvas.KEY_NUM8);
		m_device.keyRepeated(Canvas.KEY_NUM8);
		AALDevice.updateKeyboardHandler();
		// A repeat in the same frame cancels the press but leaves the key down.
		assertEquals(0, AALDevice.s_virtualKeysPressed);
		assertEquals(AALDevice.VK_NUM8, AALDevice.s_virtualKeysDown);
	}

	@Test
	public void softkeysGiveBoundCommandAfterFrame() {
		AALDevice.setCommands(new byte[] { AALDevice.COMMAND_TYPE_OK, AALDevice.COMMAND_TYPE_NOT_OK, AALDevice.COMMAND_TYPE_MENU },
				new String[] { "OK", "Back", "Menu" });
		m_device.keyPressed(-6);
		// With no command bound, the left softkey gives -1.
		AALDevice.updateCommandHandler();
		assertEquals(-1, AALDevice.s_commandReceivedIndex);

		AALDevice.addCommand(0);
		AALDevice.addCommand(1);
		// With two commands bound, left gets the first and both right and clear get the second.
		assertEquals(0, AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT));
		assertEquals(1, AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_RIGHT));
		assertEquals(1, AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_CLEAR));
		m_device.keyPressed(-7);
		// The index is set only by the next command update.
		assertEquals(-1, AALDevice.s_commandReceivedIndex);
		AALDevice.updateCommandHandler();
		assertEquals(1, AALDevice.s_commandReceivedIndex);
		AALDevice.updateCommandHandler();
		// It lasts a single frame.
		assertEquals(-1, AALDevice.s_commandReceivedIndex);

		AALDevice.addCommand(2);
		// A third command takes over the clear softkey.
		assertEquals(2, AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_CLEAR));
		m_device.keyPressed(6);
		AALDevice.updateCommandHandler();
		assertEquals(2, AALDevice.s_commandReceivedIndex);

		AALDevice.removeAllCommands();
		assertEquals(-1, AALDevice.getCommandIndexFromSoftkey(AALDevice.SOFTKEY_LEFT));
		// Removing all commands also resets the received index.
		assertEquals(-1, AALDevice.s_commandReceivedIndex);
	}

	@Test
	public void pointerPressDragReleaseAndCornerSoftkeys() {
		m_device.pointerPressed(50, 60);
		// The press is latched until the next keyboard update.
		assertFalse(AALDevice.s_pointerActive);
		AALDevice.updateKeyboardHandler();
		assertTrue(AALDevice.s_pointerActive);
		assertEquals(50, AALDevice.s_pointerX);
		assertEquals(60, AALDevice.s_pointerY);
		m_device.pointerDragged(70, 80);
		assertTrue(AALDevice.s_pointerDown);
		assertEquals(70, AALDevice.s_pointerDraggedX);
		assertEquals(80, AALDevice.s_pointerDraggedY);
		m_device.pointerReleased(70, 80);
		// A release clears the down flag and drag position at once; s_pointerActive changes only
		// on the next update.
		assertFalse(AALDevice.s_pointerDown);
		assertEquals(0, AALDevice.s_pointerDraggedX);
		AALDevice.updateKeyboardHandler();
		assertFalse(AALDevice.s_pointerActive);

		AALDevice.setCommands(new byte[] { AALDevice.COMMAND_TYPE_OK, AALDevice.COMMAND_TYPE_NOT_OK }, new String[] { "OK", "Back" });
		AALDevice.addCommand(0);
		AALDevice.addCommand(1);
		int bottom = AALDevice.s_height - 5;
		// Touches near the bottom-right corner give command 1 and near the bottom-left command 0.
		// A touch in the bottom middle gives none, as does one SOFTKEY_WIDTH above the bottom at
		// the left.
		int[][] touches = { { AALDevice.s_width - 5, bottom, 1 }, { 5, bottom, 0 }, { AALDevice.s_width / 2, bottom, -1 },
				{ 5, AALDevice.s_height - AALDevice.SOFTKEY_WIDTH, -1 } };
		for (int[] touch : touches) {
			m_device.pointerPressed(touch[0], touch[1]);
			AALDevice.updateCommandHandler();
			assertEquals(touch[2], AALDevice.s_commandReceivedIndex);
		}
	}
}
