/*
 * Drives the ResourceLoader held by a started YMBMidlet. It covers images read from bundled files
 * or from "res1" records according to stateFlags, and how releasing an image leads to a reload. It
 * also covers checkSecurity building the "sec" store, reading it back and returning error codes.
 * The loader is shared, so flags and stores changed by one test remain for the next.
 */
package unnamed;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import java.io.InputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.BeforeClass;
import org.junit.Test;

import com.ixvovio.games.YMBMidlet;

public class ResourceLoaderTest {

	private static ResourceLoader loader;

	@BeforeClass
	public static void startThePhone() {
		start("com.ixvovio.games.YMBMidlet");
		loader = YMBMidlet.loader;
	}

	@Test
	public void bundledImagesFollowTheirFlags() {
		// Bit 8 of stateFlags[6] is set while image 6 is held; releaseResource(1, 6) clears it,
		// and the next getImage returns a new Image and sets the bit again.
		assertTrue((loader.stateFlags[6] & 8) != 0);
		Image court = loader.getImage(6);
		assertEquals(176, court.getWidth());
		loader.releaseResource(1, 6);
		assertEquals(0, loader.stateFlags[6] & 8);
		assertNotSame(court, loader.getImage(6));
		assertTrue((loader.stateFlags[6] & 8) != 0);
		// resource 19 has neither a record nor a file
		assertNull(loader.getImage(19));
	}

	@Test
	public void recordStoreImagesLoadAndABadRecordIsBlanked() throws Exception {
		// The file is read with a single call into a 4096-byte buffer, so it must fit in that
		// buffer and arrive in that one read.
		byte[] png = new byte[4096];
		InputStream in = getClass().getResourceAsStream("/3.png");
		int n = in.read(png);
		in.close();
		RecordStore res = RecordStore.openRecordStore("res1", true);
		res.addRecord(png, 0, n);
		res.addRecord(new byte[] {1, 2, 3}, 0, 3);
		res.closeRecordStore();

		// With flag 1, resources 0 and 1 are read from records 1 and 2 of res1; releasing them
		// first makes getImage go to the records.
		loader.stateFlags[0] = 1;
		loader.stateFlags[1] = 1;
		loader.releaseResource(1, 0);
		loader.releaseResource(1, 1);
		assertEquals(32, loader.getImage(0).getWidth());
		// The three bytes do not form an image, so getImage returns null and record 2 is rewritten
		// to a single byte.
		assertNull(loader.getImage(1));

		res = RecordStore.openRecordStore("res1", false);
		assertEquals(1, res.getRecordSize(2));
		res.closeRecordStore();
	}

	@Test
	public void checkSecurityBuildsTheStoreThenReadsItAndReportsErrors() throws Exception {
		// With the store deleted, checkSecurity builds it and returns 0: four records, where
		// record 1 is 8 bytes and record 2 is the single byte 1.
		RecordStore.deleteRecordStore("sec");
		assertEquals(0, loader.checkSecurity());
		RecordStore sec = RecordStore.openRecordStore("sec", false);
		assertEquals(4, sec.getNumRecords());
		assertEquals(8, sec.getRecordSize(1));
		assertArrayEquals(new byte[] {1}, sec.getRecord(2));
		sec.setRecord(3, "Sam".getBytes(), 0, 3);
		sec.setRecord(4, "data".getBytes(), 0, 4);
		sec.closeRecordStore();

		assertEquals(0, loader.checkSecurity());
		assertEquals("Sam", loader.savedName);
		assertEquals("data", loader.savedData);

		sec = RecordStore.openRecordStore("sec", false);
		// A two-byte record 1 makes checkSecurity return 2 and delete the store; the next call
		// rebuilds it and returns 0.
		sec.setRecord(1, new byte[] {0, 0}, 0, 2);
		sec.closeRecordStore();
		assertEquals(2, loader.checkSecurity());
		try {
			RecordStore.openRecordStore("sec", false);
			fail("the broken store is kept");
		} catch (RecordStoreNotFoundException deleted) {
		}

		assertEquals(0, loader.checkSecurity());
		sec = RecordStore.openRecordStore("sec", false);
		// With record 2 gone, checkSecurity returns 3.
		sec.deleteRecord(2);
		sec.closeRecordStore();
		assertEquals(3, loader.checkSecurity());
	}
}
