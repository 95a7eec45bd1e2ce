/*
 * Wraps a MIDI player that holds ten named clips. The constructor loads them with the async flag
 * off and a volume of 1 each. playSound plays a clip by index, playEffect vibrates through the
 * display, and pause and close pass through to the player.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public class SoundManager {

	private String[] soundNames;
	private int[] volumes;
	private MidiPlayer player;
	private Display display;

	public SoundManager(SoundHost host, Display display) {
		this.display = display;

		volumes = new int [] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
		// Each position here is the index playSound takes, and volumes matches it entry for entry.
		soundNames = new String [] {"Theme", "charge2", "crowd_l", "crowd_m", "crowd_h", "dribble", "squeak", "swish4", "backboard", "bounce"};

		boolean asyncLoad = false;

		player = new MidiPlayer();
		player.loadMidis(soundNames, volumes, asyncLoad, host, display);
	}

	public void playSound(int index) {

		// the crowd sounds are not played
		if (index == 2 || index == 3 || index == 4)
			return;

		player.play(index, 0);
	}

	/**
	 * Vibrates for the given number of milliseconds.
	 */
	public void playEffect(int duration) {
		display.vibrate(duration);
	}

	public void setVolume(int volume) {
	}

	public void pause() {
		player.onPause();
	}

	public void close() {
		if(player != null)
		player.release();
		// With player cleared, a second close skips release.
		player = null;
	}
}
