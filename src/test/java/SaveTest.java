/*
 * Checks that a save is loaded back as the same array from memory. With file-system loading on, a
 * load instead returns an equal copy from the record store, and saving null removes the store.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class SaveTest {

	@Test
	public void savesLoadFromCacheThenFromStore() throws Exception {
		Phone.start();
		byte[] data = { 1, 2, 3 };
		AALDevice.rmsSaveData("save", 0, data);
		assertSame(data, AALDevice.rmsLoadData("save", 0));

		int status = AALDevice.s_rmsStatus;
		// The status is static, so it is restored in finally.
		AALDevice.s_rmsStatus = AALDevice.RECORDSTORE_STATUS_LOAD_FROM_FILE_SYSTEM_ENABLED
				| AALDevice.RECORDSTORE_STATUS_SAVE_TO_FILE_SYSTEM_ENABLED;
		try {
			byte[] stored = AALDevice.rmsLoadData("save", 0);
			assertNotSame(data, stored);
			assertArrayEquals(data, stored);

			// Saving null removes the store, so the next load throws.
			AALDevice.rmsSaveData("save", 0, null);
			try {
				AALDevice.rmsLoadData("save", 0);
				fail("saving null keeps the store");
			} catch (RecordStoreNotFoundException e) {
			}
		} finally {
			AALDevice.s_rmsStatus = status;
		}
	}

	@Test(expected = RecordStoreNotFoundException.class)
	public void missingStoreThrows() throws Exception {
		Phone.start();
		AALDevice.rmsLoadData("missing", 3);
	}
}
