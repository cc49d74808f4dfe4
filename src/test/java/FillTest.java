/*
 * Checks AALDevice's fill helpers by swapping an offscreen image in as the active graphics and
 * sampling its pixels. It then checks that viewport bounds translate and clip the device's own
 * graphics.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class FillTest {

	private static final int RED = 0xffff0000;

	@Test
	public void fillsDrawRowsOfTheFillColor() throws Exception {
		Phone.start();
		Graphics device = AALDevice.s_activeGraphics;
		Image screen = Image.createImage(AALDevice.s_width, AALDevice.s_height);
		AALDevice.s_activeGraphics = screen.getGraphics();
		try {
			AALDevice.initFill();
			AALDevice.setFillColor(RED);
			AALDevice.fillRect(2, 3, 4, 2);
			AALDevice.fillLine(1, 8, 3);
			AALDevice.cleanupFill();
		} finally {
			AALDevice.s_activeGraphics = device;
		}
		// fillRect(2, 3, 4, 2) covers x 2 to 5 and y 3 to 4, so (5,4) is red while (6,4), (2,5),
		// (1,3) and (2,2) lie just outside. fillLine(1, 8, 3) covers x 1 to 3 on row 8.
		int[][] expected = { { 2, 3, RED }, { 5, 4, RED }, { 6, 4, 0 }, { 2, 5, 0 }, { 1, 3, 0 }, { 2, 2, 0 },
				{ 1, 8, RED }, { 3, 8, RED }, { 4, 8, 0 } };
		int[] pixel = new int[1];
		for (int[] point : expected) {
			screen.getRGB(pixel, 0, 1, point[0], point[1], 1, 1);
			assertEquals(point[0] + "," + point[1], point[2] == RED, pixel[0] == RED);
		}
	}

	@Test
	public void viewportTranslatesAndClipsTheDeviceGraphics() throws Exception {
		Phone.start();
		Graphics g = AALDevice.s_activeGraphics;
		AALDevice.viewportSetBounds(10, 20, 30, 40);
		// The second call must replace the first translation rather than add to it: 5,6, not
		// 15,26.
		AALDevice.viewportSetBounds(5, 6, 30, 40);
		assertEquals(5, g.getTranslateX());
		assertEquals(6, g.getTranslateY());
		// The clip is given in translated coordinates, so it starts at 0.
		assertEquals(0, g.getClipX());
		assertEquals(30, g.getClipWidth());
		assertEquals(40, g.getClipHeight());
		AALDevice.viewportSetBounds(0, 0, AALDevice.s_width, AALDevice.s_height);
	}
}
