/*
 * Test harness that boots AALMidlet once in headless MicroEmulator and shares it between tests. It
 * also polls for conditions and writes resource files beside the test classes. It builds plain and
 * bigfile volumes, hands them to AALDevice.initialize, and makes PNG and MIDI data. It reads the
 * device's private sound player by reflection.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.media.Player;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.ShortMessage;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the real AALMidlet in MicroEmulator, in this process, as the phone runs the suite, and
 * writes the resources that the tests make.
 */
public class Phone {

	/** The file that midiVolume writes. */
	static final int MIDI_FILE = 0x01000000;

	static AALMidlet start() throws Exception {
		// Boots only when the current MIDlet is not an AALMidlet, so tests reuse one running
		// instance and a new one starts only after terminateApp.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof AALMidlet)) {
			// Cleared so the wait below passes only once the new startApp has set it.
			AALMidlet.s_display = null;
			// In-memory record stores, the test classpath's loader, and the built manifest as JAD
			// properties.
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "AALMidlet",
					"--propertiesjad", "target/classes/META-INF/MANIFEST.MF" });
			waitFor(() -> AALMidlet.s_display != null && AALMidlet.s_display.getCurrent() == AALDevice.s_instance);
		}
		return (AALMidlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits up to five seconds for the condition, and tells whether it came. */
	static boolean waitFor(BooleanSupplier p_condition) throws InterruptedException {
		// 500 tries of 10 ms give about five seconds; the final check lets a late arrival still
		// count.
		for (int i = 0; i < 500 && !p_condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		return p_condition.getAsBoolean();
	}

	/** Writes a resource where the MIDlet's getResourceAsStream finds it. */
	static void resource(String p_name, byte[] p_data) throws Exception {
		// The test classes' location, which must be a directory for the file to be written there.
		File dir = new File(Phone.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		try (FileOutputStream out = new FileOutputStream(new File(dir, p_name))) {
			out.write(p_data);
		}
	}

	/**
	 * Volume 0 holds the plain resources "t0.bin", "t1.bin" and so on, volume 1 a bigfile of the
	 * given files: file id (volume << 24) | index.
	 */
	static void volumes(byte[][] p_plain, byte[][] p_bigfile) throws Exception {
		String[] names = new String[p_plain.length];
		int[] sizes = new int[p_plain.length];
		for (int i = 0; i < p_plain.length; i++) {
			names[i] = "t" + i + ".bin";
			sizes[i] = p_plain[i].length;
			resource(names[i], p_plain[i]);
		}
		ByteArrayOutputStream bigfile = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bigfile);
		// Two files of 3 and 70 bytes give a 16-byte table with entries (3, 0) and (70, 3);
		// offsets count from the end of the table.
		out.writeInt(8 * p_bigfile.length); // header chunk: one entry per file
		out.writeInt(0); // header crc32, not checked
		for (int i = 0, offset = 0; i < p_bigfile.length; offset += p_bigfile[i++].length) {
			out.writeInt(p_bigfile[i].length);
			out.writeInt(offset);
		}
		for (byte[] file : p_bigfile) {
			out.write(file);
		}
		// The whole bigfile is prefixed with its length.
		resource("bigfile.bin", withLength(bigfile.toByteArray()));
		// Volume 0 is the file system with no path, volume 1 the bigfile; names and sizes describe
		// only the plain files.
		AALDevice.initialize(new String[] { null, "/bigfile.bin" },
				new int[] { AALDevice.VOLUME_TYPE_FILESYSTEM, AALDevice.VOLUME_TYPE_BIGFILE }, names, sizes);
	}

	/** The data behind its length as an int. */
	static byte[] withLength(byte[] p_data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(p_data.length);
		out.write(p_data);
		return bytes.toByteArray();
	}

	/** A PNG of the given ARGB pixels, one row after another. */
	static byte[] png(int p_width, int[] p_argb) throws IOException {
		// The height is the pixel count over the width, so the count must be a multiple of the
		// width.
		BufferedImage image = new BufferedImage(p_width, p_argb.length / p_width, BufferedImage.TYPE_INT_ARGB);
		image.setRGB(0, 0, p_width, p_argb.length / p_width, p_argb, 0, p_width);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/** The player that AALDevice holds. */
	static Player player() {
		try {
			// Reads the field by name, so renaming it in AALDevice breaks this.
			Field field = AALDevice.class.getDeclaredField("s_soundPlayer");
			field.setAccessible(true);
			return (Player) field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** A bigfile volume holding one MIDI file, MIDI_FILE. */
	static void midiVolume() throws Exception {
		Sequence sequence = new Sequence(Sequence.PPQ, 24);
		sequence.createTrack().add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60, 90), 0));
		ByteArrayOutputStream midi = new ByteArrayOutputStream();
		// A type-0 MIDI file holding one note-on.
		MidiSystem.write(sequence, 0, midi);
		volumes(new byte[0][], new byte[][] { midi.toByteArray() });
	}
}
