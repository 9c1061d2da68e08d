/*
 * Holds one lazily built, looping MIDI player behind a synchronized singleton: play() builds and
 * starts it on first use, and stop() halts it but keeps it for the next play().
 */
package unnamed;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loops /menu.mid while the main menu shows. Audio errors are swallowed: the game goes on silent.
 */
public final class MenuMusic {
    private static MenuMusic instance;
    private Player player;

    public static synchronized MenuMusic getInstance() {
        if (instance == null) {
            instance = new MenuMusic();
        }
        return instance;
    }

    public synchronized void play() {
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream("/menu.mid"), "audio/midi");
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception ex) {
            // Dropping the player on any failure makes the next play() try to build it again.
            player = null;
        }
    }

    public synchronized void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (Exception ex) {
        }
    }
}
