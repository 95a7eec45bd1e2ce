/*
 * Checks the high-score table kept in the static scores and names arrays of HighScores: where
 * insertScore places a score, how saveScores and loadScores use the "hiscore" record store, and
 * how the sound setting is kept in score slot 5. The arrays are static, so values left by one test
 * stay for the next unless table() rewrites them.
 */
package unnamed;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

public class HighScoresTest {

	@BeforeClass
	public static void startThePhone() {
		start("com.ixvovio.games.YMBMidlet");
	}

	/**
	 * Writes each given value plus 1000 into scores and a name "P0", "P1" and so on; slots past
	 * the given values are not written.
	 */
	private static HighScores table(int... points) {
		HighScores h = new HighScores();
		for (int i = 0; i < points.length; i++) {
			HighScores.scores[i] = points[i] + 1000;
			HighScores.names[i] = "P" + i;
		}
		return h;
	}

	@Test
	public void aScoreGoesAheadOfItsTieAndBelowTheTableIsLeftOut() {
		HighScores h = table(300, 200, 100, 0, 0);
		// Slot 5 is set to 1001 and is expected unchanged after the insert, so only slots 0 to 4
		// are ranked.
		HighScores.scores[5] = 1001;
		// 200 is stored as 1200 at index 1, ahead of the equal 1200, so P1 moves to index 2, P3 to
		// index 4, and P4's 1000 drops off.
		assertEquals(1, h.insertScore(200));
		assertArrayEquals(new int[] {1300, 1200, 1200, 1100, 1000, 1001}, HighScores.scores);
		assertEquals("P1", HighScores.names[2]);
		assertEquals("P3", HighScores.names[4]);

		table(300, 200, 100, 50, 10);
		// 9 becomes 1009, below the lowest 1010, so insertScore returns -1 and slot 4 is
		// unchanged.
		assertEquals(-1, h.insertScore(9));
		assertEquals(1010, HighScores.scores[4]);
	}

	@Test
	public void savedScoresLoadBackAndAnEmptyStoreFails() throws Exception {
		HighScores h = table(30, 20, 10, 5, 1);
		HighScores.names[0] = "ABC";
		assertFalse(h.saveScores());
		assertFalse(h.saveScores());
		// The values are overwritten so the load can be seen restoring 1030 and "ABC".
		HighScores.scores[0] = 0;
		HighScores.names[0] = "x";
		assertFalse(h.loadScores());
		assertEquals(1030, HighScores.scores[0]);
		assertEquals("ABC", HighScores.names[0]);
		assertEquals(12, openNumRecords());

		RecordStore.deleteRecordStore("hiscore");
		// With the store deleted, the load returns true and slot 5 still reads 1001.
		assertTrue(h.loadScores());
		assertEquals(1001, HighScores.scores[5]);
	}

	private static int openNumRecords() throws Exception {
		RecordStore rs = RecordStore.openRecordStore("hiscore", false);
		int n = rs.getNumRecords();
		rs.closeRecordStore();
		return n;
	}

	@Test
	public void theSoundSettingLivesInScoreSlotFive() {
		table();
		midlet().soundOn = false;
		// With sound off, the save writes 1000 into slot 5; a load then reads 1000 as off and 1001
		// as on.
		midlet().saveSoundSetting();
		assertEquals(1000, HighScores.scores[5]);
		midlet().soundOn = true;
		midlet().loadSoundSetting();
		assertFalse(midlet().soundOn);
		HighScores.scores[5] = 1001;
		midlet().loadSoundSetting();
		assertTrue(midlet().soundOn);
	}
}
