package unnamed;

import java.util.Random;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;

/**
 * Utility class for reading records from a RecordStore.
 */
public class RecordStoreReader {

  private static Random random = null;

	/**
	 * Reads given record number from given record store.
	 * @param recordStoreName name of the record store, created if missing
	 * @param recordNumber id of the record to read
	 * @return the record data, or null if it could not be read
	 */
	public static byte[] readRecord(String recordStoreName, int recordNumber) {
		RecordStore rs;
		byte[] buffer = null;

		// Opening with create set turns a missing store into an empty one. Every exception, an
		// invalid record id included, is swallowed, so the result is null unless getRecord
		// returned.
		try {
			rs = RecordStore.openRecordStore(recordStoreName, true);
			try {
				buffer = rs.getRecord(recordNumber);
			} finally {
				rs.closeRecordStore();
			}
		} catch (InvalidRecordIDException ire) {
		} catch (Exception e) {
		}
		return buffer;
	}

}
