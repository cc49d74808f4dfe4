/*
 * Checks how AALDevice resolves file ids, with 0x00000000 naming a plain resource and 0x0100000n
 * naming bigfile entries, both laid out by Phone.volumes before each test, plus the decoding of
 * fileref chunks.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import org.junit.Before;
import org.junit.Test;

public class VolumeTest {

	@Before
	public void makeVolumes() throws Exception {
		Phone.start();
		Phone.volumes(new byte[][] { "plain".getBytes() }, new byte[][] { "abc".getBytes(), "hello".getBytes() });
	}

	@Test
	public void filesComeFromPlainResourcesAndBigfiles() throws Exception {
		assertEquals(5, AALDevice.getFileLength(0x00000000));
		assertArrayEquals("plain".getBytes(), AALDevice.openFileAsByteArray(0x00000000));
		assertEquals(AALDevice.VOLUME_TYPE_FILESYSTEM, AALDevice.getVolumeTypeFromFile(0x00000000));

		assertEquals(5, AALDevice.getFileLength(0x01000001));
		assertArrayEquals("hello".getBytes(), AALDevice.openFileAsByteArray(0x01000001));
		assertArrayEquals("abc".getBytes(), AALDevice.openFileAsByteArray(0x01000000));
		assertEquals('h', AALDevice.openFileAsStream(0x01000001).read());
		assertEquals(AALDevice.VOLUME_TYPE_BIGFILE, AALDevice.getVolumeTypeFromFile(0x01000001));

		// Replaces the bigfile; the one already open keeps answering until cleanup, after which
		// file 0x01000000 reads as the new "x".
		Phone.resource("bigfile.bin", Phone.withLength(new byte[] { 0, 0, 0, 8, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 'x' }));
		assertEquals('h', AALDevice.openFileAsStream(0x01000001).read());
		AALDevice.cleanup();
		assertArrayEquals("x".getBytes(), AALDevice.openFileAsByteArray(0x01000000));
	}

	@Test
	public void filerefChunksGiveFileIds() throws Exception {
		// Two-byte chunks for the first two ids, six bytes ending in the id itself for the third,
		// and a one-byte 0x00 chunk giving -1, as the final read of 0x03 shows.
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(new byte[] {
				0x01, 0x45, 0x02, 0x20, 0x03, 0x04, 0x12, 0x34, 0x56, 0x78, 0x00, 0x03, 0x7f }));
		assertEquals(0x01000005, AALDevice.readFilerefChunkIntegerValue(in));
		assertEquals(0x02000003, AALDevice.readFilerefChunkIntegerValue(in));
		assertEquals(0x12345678, AALDevice.readFilerefChunkIntegerValue(in));
		assertEquals(-1, AALDevice.readFilerefChunkIntegerValue(in));
		assertEquals(0x03, in.read());
	}
}
