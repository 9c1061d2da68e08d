/*
 * Sets up a multiplayer game off the UI thread: it shows the Bluetooth search screen, waits for
 * startServer to return links, reads the player list and local index from the first link,
 * announces the local player and starts one MessageReader per link. Any exception sends the owner
 * back to phase 0.
 */
package unnamed;

import java.io.IOException;

final class StartupThread extends Thread {

    private final GameCanvas owner;

    public final void run() {
        try {
            owner.phase = 6;
            if (owner.scanCanvas == null) {
                owner.scanCanvas = new BluetoothSearch(owner.midlet.getDisplay());
            }
            owner.midlet.getDisplay().setCurrent(owner.scanCanvas);
            owner.links = owner.scanCanvas.startServer();
            if (owner.links[0] == null) {
                GameCanvas.setPhase(owner, 0);
                return;
            }
            // Wire order on links[0]: a count byte, then a byte and a string per player filled
            // from the last index down, then the local player's index; readByte's -1 at end of
            // stream fails the count check.
            int playerCount = owner.links[0].readByte();
            if (playerCount <= 0) {
                throw new IOException("Invalid player count");
            }
            owner.hands = new PlayerHand[playerCount];
            for (int i = playerCount; --i >= 0;) {
                owner.hands[i] = new PlayerHand(owner.links[0].readByte(), owner.links[0].readString());
            }
            int current = owner.links[0].readByte();
            if (current < 0 || current >= playerCount) {
                throw new IOException("Invalid current player");
            }
            owner.localPlayer = (byte) current;
            GameCanvas.setPhase(owner, 0);
            TileScorer.firstPlay = true;
            GameCanvas.sendMessage(owner, 8, -1, new byte[]{owner.localPlayer});
            GameCanvas.setPhase(owner, 7);
            for (byte b = 0; b < owner.links.length; b++) {
                new MessageReader(owner, b).start();
            }
        } catch (Exception ex) {
            GameCanvas.setPhase(owner, 0);
        }
    }

    StartupThread(GameCanvas owner) {
        this.owner = owner;
    }
}
