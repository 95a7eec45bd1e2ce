/*
 * Deletes record 2 of the sec record store, which survives restart(). The next start then shows
 * the Error form on screen 82, and Ok ends the MIDlet.
 */
package com.ixvovio.games;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoadFailureTest {

	@Test
	public void anUnusableSecStoreShowsTheErrorAndOkQuits() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		RecordStore sec = RecordStore.openRecordStore("sec", false);
		sec.deleteRecord(2);
		sec.closeRecordStore();

		restart();
		waitFor("the error", () -> "Error".equals(title()) && YMBMidlet.currentScreen == 82);
		assertEquals("Error", text());
		quitWith(YMBMidlet.okFormCommand);
		assertNull(YMBMidlet.display);
	}
}
