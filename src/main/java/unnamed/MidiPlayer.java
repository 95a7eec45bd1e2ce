package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays one MIDI at a time. current is the playing player, and play() is ignored until it ends or
 * stop() or onPause() is called.
 */
public class MidiPlayer implements PlayerListener {
  private Player[] players;
  private Player current = null;
  private Display display;
  private String names[];

  public void loadMidis(String[] names, int[] volumes, boolean asyncLoad, SoundHost host, Display display) {
    int i;
    Player player;
    this.names = names;
    this.display = display;
    players = new Player[names.length];
    for (i = 0; i < names.length; i++) {
      try {
        player =
            Manager.createPlayer(getClass()
                .getResourceAsStream("/" + names[i] + ".mid"), "audio/midi");
        players[i] = player;
        player.addPlayerListener(this);
        player.realize();
      } catch (Exception e) {
      }
    }
  }

  public void playerUpdate(Player player, String event, Object data) {
    // Player events can arrive on a thread other than play(), so current is changed only under
    // this lock. Clearing it lets the next play() start.
    if (event == PlayerListener.END_OF_MEDIA) {
      synchronized (this) {
        current = null;
      }
    }
  }

  public void play(int index, int option) {
    try {
      synchronized (this) {
        if (current == null) {
          players[index].start();
          current = players[index];
        }
      }
    } catch (MediaException me) {
      System.out.println("MediaException: " + me.getMessage());
    } catch (SecurityException se) {
      System.out.println("SecurityException: " + se.getMessage());
    }
  }

  public void stop() {
    synchronized (this) {
      if (current != null) {
        try {
          current.stop();
        } catch (Exception e) {
        }
        current = null;
      }
    }
  }

  public void release() {
    stop();
    names = null;
    for (int i = 0; i < players.length; i++) {
      if (players[i] != null) {
        players[i].close();
        players[i] = null;
      }
    }
    players = null;
  }

  /**
   * Silences the playing MIDI. The player stays open, so play() can start it again.
   */
  public void onPause() {
    stop();
  }
}
