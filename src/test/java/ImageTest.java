/*
 * Loads images through AALDevice from plain-file and bigfile volumes written by Phone. It also
 * checks custom images rebuilt from a compact palette PNG, with and without transparency and with
 * a colour remap.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;

public class ImageTest {

	private static final int RED = 0xffff0000, GREEN = 0xff00ff00;

	@After
	public void noRemap() {
		// The remap tables are static, so each test leaves them cleared for the next.
		AALDevice.s_colorRemapSource = null;
		AALDevice.s_colorRemapDestination = null;
	}

	/**
	 * A two-pixel palette PNG, red then green, in the compact form: its IHDR, PLTE and IDAT
	 * chunks without their tags, behind the count of their bytes.
	 */
	private static byte[] compactPalettePng() throws Exception {
		// One-bit indices over a palette of red then green; pixels start at index 0, red, and the
		// second is set to green.
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_BINARY,
				new IndexColorModel(1, 2, new byte[] { -1, 0 }, new byte[] { 0, -1 }, new byte[] { 0, 0 }));
		image.setRGB(1, 0, GREEN);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(png.toByteArray()));
		// Skips the 8-byte PNG signature.
		in.skipBytes(8);
		ByteArrayOutputStream compact = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(compact);
		// The zero-length IEND chunk ends the loop; each kept chunk is its length, data and CRC
		// without the 4-byte tag.
		for (int length = in.readInt(); length > 0; length = in.readInt()) {
			in.readInt(); // the tag
			byte[] dataAndCrc = new byte[length + 4];
			in.readFully(dataAndCrc);
			out.writeInt(length);
			out.write(dataAndCrc);
		}
		return Phone.withLength(compact.toByteArray());
	}

	private static int[] pixels(Image p_image) {
		int[] argb = new int[p_image.getWidth() * p_image.getHeight()];
		p_image.getRGB(argb, 0, p_image.getWidth(), 0, 0, p_image.getWidth(), p_image.getHeight());
		return argb;
	}

	@Test
	public void imagesComeFromBothVolumeTypes() throws Exception {
		Phone.start();
		Phone.volumes(new byte[][] { Phone.png(3, new int[] { RED, RED, RED, RED, RED, RED }) },
				new byte[][] { "abc".getBytes(), Phone.png(1, new int[] { GREEN, GREEN }) });
		// Id 0 is volume 0, index 0: the 3 by 2 red image in t0.bin, so pixel 5 is its last.
		Image plain = AALDevice.createImage(0x00000000);
		assertEquals(3, plain.getWidth());
		assertEquals(RED, pixels(plain)[5]);
		// Volume 1, index 1: the 1 by 2 green image; index 0 holds "abc".
		Image packed = AALDevice.createImage(0x01000001);
		assertEquals(2, packed.getHeight());
		assertEquals(GREEN, pixels(packed)[0]);
	}

	@Test
	public void customImagesAreRebuiltWithTransparencyAndRemap() throws Exception {
		Phone.start();
		Phone.volumes(new byte[0][], new byte[][] { compactPalettePng() });
		assertArrayEquals(new int[] { RED, GREEN }, pixels(AALDevice.createCustomImage(0x01000000, false)));
		int[] transparent = pixels(AALDevice.createCustomImage(0x01000000, true));
		// With transparency, the red pixel gets alpha 0 and the green one stays opaque.
		assertEquals(0, transparent[0] >>> 24);
		assertEquals(GREEN, transparent[1]);

		// Read as RGB triples, the source lists black and green and the destination black and
		// blue, so the green pixel comes out 0xff0000ff.
		AALDevice.s_colorRemapSource = new byte[] { 0, 0, 0, 0, -1, 0 };
		AALDevice.s_colorRemapDestination = new byte[] { 0, 0, 0, 0, 0, -1 };
		assertArrayEquals(new int[] { RED, 0xff0000ff }, pixels(AALDevice.createCustomImage(0x01000000, false)));
	}
}
