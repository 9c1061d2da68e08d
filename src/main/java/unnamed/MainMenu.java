/*
 * Carries out the chosen main-menu entry, keyed by its position in the list. Entry 0 builds a
 * local game against CPU hands. Entries 1 and 2 set a mode and start a thread to set up a game.
 * Entries 3 to 5 record 0 as the return target and switch phase to a help, settings or about
 * screen. Entry 6 exits.
 */
package unnamed;

import java.util.Vector;

final class MainMenu extends Menu {
	private final GameCanvas gameCanvas;

	MainMenu(GameCanvas gameCanvas) {
		this.gameCanvas = gameCanvas;
	}


	public final void activate() {
		switch (gameCanvas.menu.getSelectedIndex()) {
		case 0:
			// Mode 0 is the single-device game. Mode 2 is the one MessageReader treats as relaying
			// messages to the other links.
			GameCanvas.setMode(gameCanvas, 0);
			// One hand per CardRules.cpuGameHands. Slot 0 is the human player and the rest are CPU.
			gameCanvas.hands = new PlayerHand[CardRules.cpuGameHands];
			gameCanvas.hands[0] = new PlayerHand(0, "You");
			for (int i = 1; i < gameCanvas.hands.length; i++) {
				gameCanvas.hands[i] = new PlayerHand(i, "CPU " + String.valueOf(i));
			}
			GameCanvas.setLastPlay(gameCanvas, null);
			GameCanvas.setPlayedCards(gameCanvas, new Vector());
			GameCanvas.setPlayedSlots(gameCanvas, new Vector());
			// The human player is hand 0, and play starts from slot 0. firstPlay is reset so the
			// scorer treats the next play as the opening one.
			gameCanvas.localPlayer = 0;
			GameCanvas.setTurnSlot(gameCanvas, (byte) 0);
			TileScorer.firstPlay = true;
			gameCanvas.dialog = null;
			gameCanvas.phase = 7;
			break;
		case 1:
			gameCanvas.dialog = null;
			GameCanvas.setMode(gameCanvas, 1);
			StartupThread startupThread = new StartupThread(gameCanvas);
			startupThread.start();
			break;
		case 2:
			gameCanvas.dialog = null;
			GameCanvas.setMode(gameCanvas, 2);
			GameStarter gameStarter = new GameStarter(gameCanvas);
			gameStarter.start();
			break;
		case 3:
			GameCanvas.setHelpReturn(gameCanvas, 0);
			gameCanvas.phase = 12;
			break;
		case 4:
			GameCanvas.setSettingsReturn(gameCanvas, 0);
			gameCanvas.phase = 14;
			break;
		case 5:
			GameCanvas.setAboutReturn(gameCanvas, 0);
			gameCanvas.phase = 15;
			break;
		case 6:
			gameCanvas.midlet.exit();
			break;
		default:
			break;
		}
		// This runs after every branch, including an unknown index, so menu music stops whenever
		// an entry is chosen with sound on.
		if (gameCanvas.config.soundEnabled) {
			MenuMusic.getInstance().stop();
		}
	}
}
