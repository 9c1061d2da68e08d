/*
 * Reads commands from one link slot in a loop on its own thread. Each command byte selects a
 * handler that reads that command's arguments, updates the shared GameCanvas state (hands, phase,
 * scores) and sometimes passes the message on to other links in mode 2. The canvas is repainted
 * after every command. An IOException, whether from the stream or from an index that fails the
 * range check, closes this slot's link and ends the thread.
 */
package unnamed;

import java.io.IOException;

final class MessageReader extends Thread {
	private byte slot;
	private final GameCanvas gameCanvas;

	public MessageReader(GameCanvas gameCanvas, byte slot) {
		this.gameCanvas = gameCanvas;
		this.slot = slot;
	}

	/**
	 * Returns a byte only when it lies in [0, limit). For example, with four hands, 4 or any
	 * negative byte throws IOException, which ends the read loop.
	 */
	private byte readIndex(int limit) throws IOException {
		byte value = (byte) gameCanvas.links[slot].readByte();
		if (value < 0 || value >= limit) {
			throw new IOException();
		}
		return value;
	}

	public final void run() {
		try {
			while (true) {
				int command;
				// A value of -1 is handled as the peer having gone. In mode 2, if other links are
				// still open, link slot k is reported to them as player k + 1 leaving.
				switch (command = gameCanvas.links[slot].readByte()) {
				case -1:
					gameCanvas.links[slot].close();
					if (!GameCanvas.allLinksClosed(gameCanvas) && GameCanvas.getMode(gameCanvas) == 2) {
						GameCanvas.setDisconnectedPlayer(gameCanvas, slot + 1);
						GameCanvas.sendMessage(gameCanvas, 127, -1, new byte[]{(byte) (slot + 1)});
					}
					break;
				case 0: {
					byte player = readIndex(gameCanvas.hands.length);
					GameCanvas.passTurn(gameCanvas, player, slot);
					break;
				}
				case 1: {
					byte player = readIndex(gameCanvas.hands.length);
					// The limit is the hand length plus one, so a play may contain every card in
					// the player's hand, but no more.
					byte count = readIndex(gameCanvas.hands[player].cards.length + 1);
					byte[] cards = new byte[count];
					for (int i = 0; i < count; i++) {
						cards[i] = (byte) gameCanvas.links[slot].readByte();
					}
					GameCanvas.playCards(gameCanvas, player, cards, slot);
					break;
				}
				case 2:
					break;
				case 3: {
					byte player = readIndex(gameCanvas.hands.length);
					GameCanvas.nextRound(gameCanvas, player, slot);
					break;
				}
				case 4:
					if (GameCanvas.getMode(gameCanvas) == 2) {
						GameCanvas.sendMessage(gameCanvas, 4, slot, null);
					}
					for (int i = 0; i < gameCanvas.hands.length; i++) {
						gameCanvas.hands[i].reset(false);
					}
					gameCanvas.phase = 8;
					break;
				case 5: {
					// Deals a single card: its value, the target hand and the position in that
					// hand. When the first one arrives during phase 7, the per-hand counts are
					// zeroed and the target becomes the count dealer before phase 8.
					GameCanvas.setCardValue(gameCanvas, (byte) gameCanvas.links[slot].readByte());
					GameCanvas.setTargetPlayer(gameCanvas, readIndex(gameCanvas.hands.length));
					GameCanvas.setTargetCard(gameCanvas, readIndex(gameCanvas.hands[GameCanvas.getTargetPlayer(gameCanvas)].cards.length));
					gameCanvas.hands[GameCanvas.getTargetPlayer(gameCanvas)].cards[GameCanvas.getTargetCard(gameCanvas)] = GameCanvas.getCardValue(gameCanvas);
					if (gameCanvas.phase == 7) {
						GameCanvas.setCounts(gameCanvas, new byte[gameCanvas.hands.length]);
						for (int i = 0; i < GameCanvas.getCounts(gameCanvas).length; i++) {
							GameCanvas.getCounts(gameCanvas)[i] = 0;
						}
						GameCanvas.setCountStart(gameCanvas, (byte) 0);
						GameCanvas.setCountDealer(gameCanvas, GameCanvas.getTargetPlayer(gameCanvas));
						gameCanvas.phase = 8;
					}
					break;
				}
				case 6: {
					if (GameCanvas.getMode(gameCanvas) == 2) {
						GameCanvas.sendMessage(gameCanvas, 6, slot, null);
					}
					GameCanvas.startRound(gameCanvas);
					break;
				}
				case 7: {
					byte player = readIndex(gameCanvas.hands.length);
					if (GameCanvas.getMode(gameCanvas) == 2) {
						GameCanvas.sendMessage(gameCanvas, 7, slot, new byte[]{player});
					}
					// The player has finished. Outside a counting round, the first finisher takes
					// the scoreAll bonus plus placePoints[hands - 2], and phase 10 ends the round.
					if (!GameCanvas.isCountingRound(gameCanvas)) {
						byte bonus = CardRules.scoreAll(gameCanvas.hands);
						gameCanvas.hands[player].state += bonus;
						gameCanvas.hands[player].score += bonus;
						gameCanvas.hands[player].state += CardRules.placePoints[gameCanvas.hands.length - 2];
						gameCanvas.hands[player].score += CardRules.placePoints[gameCanvas.hands.length - 2];
						gameCanvas.hands[player].place = 1;
						gameCanvas.phase = 10;
						break;
					}
					// The place is one more than the number of hands already placed. With four
					// hands and two placed, place is 3, the points index is 4 - 3 - 1 = 0, and
					// since 3 = hands - 1 this finisher also gets the bonus and ends the round.
					byte place = 1;
					for (int i = 0; i < gameCanvas.hands.length; i++) {
						if (gameCanvas.hands[i].place != 0) {
							place++;
						}
					}
					gameCanvas.hands[player].place = place;
					if (GameCanvas.hasScoringRule(gameCanvas)) {
						gameCanvas.hands[player].state += CardRules.placePoints[gameCanvas.hands.length - place - 1];
						gameCanvas.hands[player].score += CardRules.placePoints[gameCanvas.hands.length - place - 1];
					}
					if (place == gameCanvas.hands.length - 1) {
						byte bonus = CardRules.scoreAll(gameCanvas.hands);
						gameCanvas.hands[player].state += bonus;
						gameCanvas.hands[player].score += bonus;
						gameCanvas.phase = 10;
					}
					break;
				}
				case 8: {
					byte player = readIndex(gameCanvas.hands.length);
					gameCanvas.hands[player].ready = true;
					if (GameCanvas.getMode(gameCanvas) == 2) {
						GameCanvas.sendMessage(gameCanvas, 8, slot, new byte[]{player});
					}
					break;
				}
				case 11:
					// The raw byte is stored with no range check.
					gameCanvas.config.targetScore = (byte) gameCanvas.links[slot].readByte();
					break;
				// In mode 2 this link is closed and the departure is passed on while other links
				// remain. Otherwise, player 0 leaving closes the link and returns to phase 0.
				// Every path except that one ends by marking the player disconnected.
				case 127: {
					byte player = (byte) gameCanvas.links[slot].readByte();
					if (GameCanvas.getMode(gameCanvas) == 2) {
						gameCanvas.links[slot].close();
						if (!GameCanvas.allLinksClosed(gameCanvas)) {
							GameCanvas.sendMessage(gameCanvas, 127, slot, new byte[]{player});
						}
					} else if (player == 0) {
						gameCanvas.links[slot].close();
						gameCanvas.phase = 0;
						if (gameCanvas.config.soundEnabled) {
							MenuMusic.getInstance().play();
						}
						break;
					}
					GameCanvas.setDisconnectedPlayer(gameCanvas, player);
					break;
				}
				default:
					// Unknown commands are reported on screen with their number, and reading goes
					// on.
					gameCanvas.showError(new StringBuffer().append("Kh\u00f4ng hi\u1ec3u l\u1ec7nh: ").append(command).toString());
					break;
				}
				gameCanvas.repaint();
			}
		} catch (IOException ex) {
			// The result of allLinksClosed is not used here.
			gameCanvas.links[slot].close();
			GameCanvas.allLinksClosed(gameCanvas);
			return;
		}
	}
}
