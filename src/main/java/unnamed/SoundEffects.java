package unnamed;

import javax.microedition.media.Manager;

/**
 * Short MMAPI tones: one when a card is played, a rising three when the game is over. Audio errors
 * are swallowed.
 */
public final class SoundEffects {

    public void cardPlayed() {
        tone(72, 80);
    }

    public void gameOver() {
        tone(60, 150);
        tone(64, 150);
        tone(67, 300);
    }

    private static void tone(int note, int duration) {
        try {
            Manager.playTone(note, duration, 80);
        } catch (Exception ex) {
        }
    }
}
