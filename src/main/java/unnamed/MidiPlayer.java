package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Plays one MIDI at a time. CP is the playing player, and play() is ignored until it ends or
 * stop() or onPause() is called.
 */
public class MidiPlayer implements PlayerListener {
  private Player[] P;
  private Player CP = null;
  private Display D;
  private String ml[];

  public void loadMidis(String[] list, int[] total, boolean playback, SoundHost snd_host, Display repeat) {
    int i;
    Player prefetched;
    ml = list;
    D = repeat;
    P = new Player[list.length];
    for (i = 0; i < list.length; i++) {
      try {
        prefetched =
            Manager.createPlayer(getClass()
                .getResourceAsStream("/" + list[i] + ".mid"), "audio/midi");
        P[i] = prefetched;
        prefetched.addPlayerListener(this);
        prefetched.realize();
      } catch (Exception e) {
      }
    }
  }

  public void playerUpdate(Player player, String event, Object data) {
    // Player events can arrive on a thread other than play(), so CP is changed only under this
    // lock. Clearing it lets the next play() start.
    if (event == PlayerListener.END_OF_MEDIA) {
      synchronized (this) {
        CP = null;
      }
    }
  }

  public void play(int snd, int option) {
    try {
      synchronized (this) {
        if (CP == null) {
          P[snd].start();
          CP = P[snd];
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
      if (CP != null) {
        try {
          CP.stop();
        } catch (Exception e) {
        }
        CP = null;
      }
    }
  }

  public void release() {
    stop();
    ml = null;
    for (int i = 0; i < P.length; i++) {
      if (P[i] != null) {
        P[i].close();
        P[i] = null;
      }
    }
    P = null;
  }

  /**
   * Silences the playing MIDI. The player stays open, so play() can start it again.
   */
  public void onPause() {
    stop();
  }
}
