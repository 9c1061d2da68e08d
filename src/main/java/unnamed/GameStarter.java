package unnamed;

/**
 * Host-side game start: discovers peers, assigns seats, sends each peer the player list, then
 * starts one reader per link.
 */
final class GameStarter extends Thread {

    private final GameCanvas engine;

    public final void run() {
        try {

            // wait to pair with other devices
            this.engine.phase = 5;
            if (this.engine.scanCanvas == null) {
                this.engine.scanCanvas = new BluetoothSearch(this.engine.midlet.getDisplay());
            }
            this.engine.midlet.getDisplay().setCurrent(this.engine.scanCanvas);

            // get devices from scan canvas
            this.engine.links = this.engine.scanCanvas.discoverDevices();
            // No peers found: move to phase 4 and stop.
            if (this.engine.links.length == 0) {
                GameCanvas.setPhase(this.engine, 4);
                return;
            }

            // local player has seat 0
            this.engine.localPlayer = 0;

            // create player list
            this.engine.hands = new PlayerHand[this.engine.links.length + 1];
            this.engine.hands[0] = new PlayerHand(this.engine.localPlayer, this.engine.links[0].getLocalName());
            this.engine.hands[0].place = 1;

            // allocate seats to remote players in connection order, starting from seat #1
            int i = this.engine.links.length;
            // Link i belongs to the player at index i + 1.
            while (--i >= 0) {
                this.engine.hands[i + 1] = new PlayerHand(i + 1, this.engine.links[i].getRemoteName());
            }

            // send the player list to every remote player
            i = this.engine.links.length;
            while (--i >= 0) {

                // broadcast player list & per-seat player name to remote players
                this.engine.links[i].writeByte(this.engine.hands.length);
                int j = this.engine.hands.length;
                while (--j >= 0) {
                    this.engine.links[i].writeByte(this.engine.hands[j].playerIndex);
                    this.engine.links[i].writeString(this.engine.hands[j].name);
                }

                // tell the remote player its own index
                this.engine.links[i].writeByte(i + 1);
            }
            i = this.engine.hands.length;
            while (--i >= 0) {
                // Hands are marked as not needing a sort before the start message goes out.
                this.engine.hands[i].ready = false;
            }

            // send beginning game message
            GameCanvas.setPhase(this.engine, 7);
            GameCanvas.setTurnSlot(this.engine, (byte) 0);
            TileScorer.firstPlay = true;
            GameCanvas.sendMessage(
                this.engine,
                11,
                -1,
                new byte[]{this.engine.config.targetScore}
            );

            // start message reader thread for each slave
            for (byte j = 0; j < this.engine.links.length; j++) {
                new MessageReader(this.engine, j).start();
            }
        } catch (Exception ex) {
            GameCanvas.setPhase(this.engine, 0);
            return;
        }
    }

    GameStarter(GameCanvas engine) {
        this.engine = engine;
    }
}
