package unnamed;

/**
 * The owner of the sounds: GameCanvas implements it and hands itself to SoundManager and
 * MidiPlayer.
 */
public interface SoundHost {
}
