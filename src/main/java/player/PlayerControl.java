package player;

/**
 * The read-aloud player's controls; the reader keeps one but calls nothing on it.
 */
public class PlayerControl {
}
