/*
 * Checks how SoundManager handles MIDI by reading its private player, players and current fields
 * through the field helper. Sounds 2 to 4 never become current, and sound 5 stays current when 6
 * is requested. Pause returns player 5 to PREFETCHED and clears current, and close leaves it
 * CLOSED.
 */
package unnamed;

import static com.ixvovio.games.Phone.*;
import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {

	@Test
	public void oneMidiPlaysAtATimeCrowdsAreSkippedAndPauseSilences() throws Exception {
		start("com.ixvovio.games.YMBMidlet");
		SoundManager sound = GameCanvas.sound;
		MidiPlayer midi = (MidiPlayer) field(sound, "player");
		Player[] players = (Player[]) field(midi, "players");
		// Pausing first ensures nothing is current before the checks.
		sound.pause();
		assertNull(field(midi, "current"));

		for (int crowd = 2; crowd <= 4; crowd++) {
			sound.playSound(crowd);
			assertNull(field(midi, "current"));
		}
		sound.playSound(5);
		// Sound 6 arrives while 5 plays and does not replace it.
		sound.playSound(6);
		assertSame(players[5], field(midi, "current"));
		assertEquals(Player.STARTED, players[5].getState());

		sound.pause();
		assertNull(field(midi, "current"));
		assertEquals(Player.PREFETCHED, players[5].getState());
		sound.playSound(5);
		assertEquals(Player.STARTED, players[5].getState());

		Player fifth = players[5];
		sound.close();
		assertEquals(Player.CLOSED, fifth.getState());
	}
}
