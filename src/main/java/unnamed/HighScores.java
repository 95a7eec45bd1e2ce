package unnamed;

import javax.microedition.rms.RecordStore;

/**
 * High score table, saved in the "hiscore" record store.
 *
 * @see javax.microedition.rms.RecordStore
 *
 */
public final class HighScores {

	public static int []scores;
	public static int []allTimeScores;
	public final int maxEntries = 5;
	public static String []names;
	public static String []allTimeNames;
	public final String recordStoreName = "hiscore";

	/** Creates a new instance of HighScores */
	public HighScores() {
		// create some (6) dummy scores when creating the table,
		// in case it's empty when we try and retrieve saved scores
		scores = new int[maxEntries+1];
		allTimeScores = new int[maxEntries+1];
		for (int i = 0; i < scores.length; i+=1){
			scores[i] = 1000;// 1000 represents 0 points (insertScore stores score+1000)
		}
		names = new String[maxEntries+1];
		allTimeNames = new String[maxEntries+1];
		for (int i = 0; i < names.length; i+=1){
			names[i] = "---";
			allTimeNames[i] = "---";
		}
	}


	/**
	 * Returns the slot, 0 to 4, where the score was placed, or -1 if it is below all five. A tie
	 * goes ahead of the equal entry. Example: 250 against 1300, 1200, 1100, 1000, 1000 is stored
	 * as 1250 at slot 1. Slots 1 to 3 move down one, the old slot 4 is dropped, and slot 5 is
	 * never touched.
	 */
	public int insertScore(int score)  {
		int placePosition = -1;
		for(int index=0; index<maxEntries; ++index) {
			if(score+1000 >= scores[index]) {
				placePosition=index;
				for(int i=maxEntries-1; i>placePosition; --i) {
					scores[i] = scores[i-1];
					names[i] = names[i-1];
				}
				scores[placePosition] = score+1000;
				break;
			}
		}
		return placePosition;

	}

	/**
	 * Writes six score/name pairs as 12 records, with the score text at odd ids and the name right
	 * after it. An empty store is filled by addRecord; otherwise ids 1 to 12 are overwritten.
	 * Returns true on failure, after the store is deleted.
	 */
	public boolean saveScores() {
		boolean exception = false;
		RecordStore highScoreFile = null;
		try {
			highScoreFile = RecordStore.openRecordStore(recordStoreName, true);
			int numRecords = highScoreFile.getNumRecords();
			if(numRecords == 0) {
				for (int i=0; i<maxEntries+1; ++i) {
					// record score
					byte[] temp = Integer.toString(scores[i]).getBytes();
					highScoreFile.addRecord(temp, 0, temp.length);
					// record name
					temp = names[i].getBytes();
					highScoreFile.addRecord(temp, 0, temp.length);
				}
			}else{
				int recordID = 1;
				for (int i=0;i<maxEntries+1;++i){
					// record score
					byte[] temp = Integer.toString(scores[i]).getBytes();
					highScoreFile.setRecord(recordID++,temp, 0,temp.length);
					// record name
					temp = names[i].getBytes();
					highScoreFile.setRecord(recordID++, temp, 0, temp.length);
				}
			}
		} catch (Exception re) {
			exception = true;
		} finally {
			try {
				if (highScoreFile != null)
					highScoreFile.closeRecordStore();
				if (exception) {
					// We bail by deleting the RecordStore
					RecordStore.deleteRecordStore(recordStoreName);
				}
			} catch (Exception re2) {}
		}
		return exception;
	}

	/**
	 * Reads the same layout. It also returns true on failure and deletes the store. On an empty
	 * store the first read throws, so slot 5 is set to 1001.
	 */
	public boolean loadScores() {
		boolean exception = false;
		RecordStore highScoreFile = null;
		byte[] temp = null;
		String tempstr;
		boolean storeWasEmpty = false;

		try {
			highScoreFile = RecordStore.openRecordStore(recordStoreName, true);
			if (highScoreFile.getNumRecords()==0) storeWasEmpty = true;
			int recordID = 1;

			for (int i=0; i<maxEntries+1; ++i) { // retrieve the 6 score/name pairs from the store
				temp = highScoreFile.getRecord(recordID++);
				tempstr = new String(temp);
				scores[i] = Integer.parseInt(tempstr.trim());
				names[i] = new String(highScoreFile.getRecord(recordID++));
			}
		} catch (Exception re) {
			exception = true;
		} finally {
		try {
		if (storeWasEmpty){
			scores[maxEntries] = 1000+1;
		}
				if (highScoreFile != null)
					highScoreFile.closeRecordStore();
				if (exception) {
					// We bail by deleting the RecordStore
					RecordStore.deleteRecordStore(recordStoreName);
				}
			} catch (Exception re2) {}

		}
		return exception;
	}

}
