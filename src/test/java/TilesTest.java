/*
 * Checks AALDevice.createTileset's reading of a tileset file into rectangles, index and transform
 * maps and per-tile images, AALScaledTileset's shrinking and height-matched drawing, and
 * myGetRGB's alpha handling. Before each test, volume 1 holds a 40 x 32 blue PNG as file
 * 0x01000000 and the tileset bytes as 0x01000001. drawnHeight measures a drawn tile by swapping in
 * its own Graphics.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import org.junit.Before;
import org.junit.Test;

public class TilesTest {

	private static final int BLUE = 0xff0000ff;
	/**
	 * File 1 of volume 1: the second array handed to Phone.volumes.
	 */
	private static final int TILESET_FILE = 0x01000001;
	/**
	 * The assertions read the low two 16-bit fields as width and height: 8 x 4, and 0x20 x 0x20 =
	 * 32 x 32.
	 */
	private static final long SMALL_RECT = 0x0000_0000_0008_0004L, BIG_RECT = 0x0008_0000_0020_0020L;

	/** A 40 x 32 blue image, and a tileset of it: an 8 x 4 and a 32 x 32 rectangle, three tiles. */
	@Before
	public void makeTileset() throws Exception {
		Phone.start();
		int[] blue = new int[40 * 32];
		Arrays.fill(blue, BLUE);
		ByteArrayOutputStream tileset = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(tileset);
		out.writeByte(0x04);
		out.writeInt(0x01000000);
		out.writeByte(2);
		out.writeLong(SMALL_RECT);
		out.writeLong(BIG_RECT);
		// A count, then one (rectangle index, transform) pair per tile; ROT90 turns rectangle 0
		// into the 4 x 8 tile asserted below.
		out.write(new byte[] { 3, 0, Sprite.TRANS_NONE, 0, Sprite.TRANS_ROT90, 1, Sprite.TRANS_MIRROR });
		Phone.volumes(new byte[0][], new byte[][] { Phone.png(40, blue), tileset.toByteArray() });
	}

	@Test
	public void tilesetFileIsReadAndClipped() throws Exception {
		AALTileset tileset = AALDevice.createTileset(TILESET_FILE, true);
		assertEquals(40, tileset.m_image.getWidth());
		assertArrayEquals(new long[] { SMALL_RECT, BIG_RECT }, tileset.m_tileRects);
		assertArrayEquals(new byte[] { 0, 0, 1 }, tileset.m_indexMap);
		assertArrayEquals(new byte[] { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_MIRROR }, tileset.m_transMap);
		int[][] sizes = { { 8, 4 }, { 4, 8 }, { 32, 32 } };
		for (int i = 0; i < sizes.length; i++) {
			assertEquals(sizes[i][0], tileset.m_tileImages[i].getWidth());
			assertEquals(sizes[i][1], tileset.m_tileImages[i].getHeight());
		}
		assertNull(AALDevice.createTileset(TILESET_FILE, false).m_tileImages);
	}

	@Test
	public void scaledTilesShrinkAndDrawAtWantedHeight() throws Exception {
		AALScaledTileset scaled = new AALScaledTileset();
		scaled.beginScalingTiles(TILESET_FILE);
		scaled.shrinkTile(0, 1, 3, 3277, true);
		scaled.endScalingTiles();
		int[] sides = { 32, 29, 26 };
		for (int level = 0; level < sides.length; level++) {
			assertEquals(sides[level], scaled.getTileWidth(0, level));
			assertEquals(sides[level], scaled.getTileHeight(0, level));
		}

		Graphics device = AALDevice.s_activeGraphics;
		try {
			// A wanted height of 28 draws the 29-pixel level, and 40, above every level, draws the
			// full 32.
			assertEquals(29, drawnHeight(scaled, 28));
			assertEquals(32, drawnHeight(scaled, 40));
		} finally {
			// Restored so later code draws to the device Graphics, not the throwaway image.
			AALDevice.s_activeGraphics = device;
		}
	}

	private static int drawnHeight(AALScaledTileset p_scaled, int p_desiredHeight) {
		Image screen = Image.createImage(40, 40);
		AALDevice.s_activeGraphics = screen.getGraphics();
		p_scaled.drawTileDesiredHeight(0, p_desiredHeight, 0, 0, Graphics.TOP | Graphics.LEFT);
		int[] column = new int[40];
		screen.getRGB(column, 0, 1, 0, 0, 1, 40);
		int height = 0;
		// A new mutable MIDP image is white, so counting stops under the tile, which is at most 32
		// rows, inside the 40 read.
		while (column[height] == BLUE) {
			height++;
		}
		return height;
	}

	@Test
	public void myGetRgbClearsTransparentPixels() throws Exception {
		// One row: red at zero alpha, then opaque black.
		byte[] png = Phone.png(2, new int[] { 0x00ff0000, 0xff000000 });
		Image image = Image.createImage(png, 0, png.length);
		assertArrayEquals(new int[] { 0, 0xff000000 }, AALScaledTileset.myGetRGB(image));
	}
}
