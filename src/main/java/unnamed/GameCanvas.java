package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.BaiTienLen;

/**
 * The engine: a full-screen canvas whose loop thread runs the round flow, and whose phase says
 * what is on screen: 0 main menu, 2 in-game menu, 4 no peer found, 5 and 6 Bluetooth search, 7
 * waiting for the deal, 8 dealing, 9 play, 10 round over, 11 game over, 12 help, 14 settings, 15
 * about. Mode 0 is a game against the CPU, 1 a joined phone, 2 the host.
 */
public final class GameCanvas extends Canvas implements Runnable {
	/** Loop ticks a CPU hand waits before it plays, so its play can be seen. */
	private static final int CPU_PAUSE = 15;
	private static final byte[] EMPTY_CARDS = new byte[0];

	public BaiTienLen midlet;
	public GameSettings config;
	public PlayerHand[] hands;
	/** The local hand's index. */
	public byte localPlayer;
	public int phase;
	public StreamLink[] links;
	public BluetoothSearch scanCanvas;
	public Menu menu;
	/** A message shown over the screen until a key is pressed; null for none. */
	public String dialog;
	/** The cards the next play must beat; the shared empty array for a free lead. */
	public byte[] roundCards = EMPTY_CARDS;
	public SoundEffects sounds = new SoundEffects();

	private final Menu mainMenu;
	private final Menu gameMenu;
	private Thread loop;
	private boolean paused;
	private int mode;
	private byte turnSlot;
	private byte lastSlot;
	private byte lastTurn = -1;
	private byte[] lastPlay;
	private Vector playedCards = new Vector();
	private Vector playedSlots = new Vector();
	private int previousState;
	private int helpReturn;
	private int settingsReturn;
	private int aboutReturn;
	private byte cardValue;
	private byte targetPlayer;
	private byte targetCard;
	private byte[] counts;
	private byte countStart;
	private byte countDealer;
	private boolean countingRound = true;
	private boolean scoringRule = true;
	private int cursor;
	private int cpuWait;
	private int helpOffset;
	private int settingsIndex;

	public GameCanvas(BaiTienLen midlet) {
		setFullScreenMode(true);
		this.midlet = midlet;
		mainMenu = new MainMenu(this);
		int[] items = {7, 8, 9, 10, 11, 12, 17};
		for (int i = 0; i < items.length; i++) {
			mainMenu.addItem(new Token(items[i]));
		}
		gameMenu = new ActionHandler(this);
		items = new int[]{5, 3, 10, 11, 12};
		for (int i = 0; i < items.length; i++) {
			gameMenu.addItem(new Token(items[i]));
		}
		menu = mainMenu;
	}

	/**
	 * Shows the main menu and starts the game loop.
	 */
	public void startGame() {
		toMainMenu();
		loop = new Thread(this);
		loop.start();
	}

	public void pause() {
		paused = true;
		MenuMusic.getInstance().stop();
	}

	/**
	 * Before startGame the splash or the sound choice stays on screen.
	 */
	public void resume() {
		paused = false;
		if (loop == null) {
			return;
		}
		midlet.getDisplay().setCurrent(this);
		if (phase == 0 && config.soundEnabled) {
			MenuMusic.getInstance().play();
		}
	}

	/**
	 * Stops the loop, and tells the peers before closing the links.
	 */
	public void destroy() {
		loop = null;
		MenuMusic.getInstance().stop();
		endNetworkGame();
	}

	public void showError(String message) {
		dialog = message;
		repaint();
	}

	public void run() {
		while (loop == Thread.currentThread()) {
			if (!paused) {
				tick();
				repaint();
			}
			try {
				Thread.sleep(config.speedLevel);
			} catch (InterruptedException ex) {
			}
		}
	}

	/**
	 * One step of the round flow: the dealer deals in phase 7 and animates in phase 8, the CPU
	 * hands play in phase 9.
	 */
	private void tick() {
		if (phase == 7 && mode != 1 && everyOtherReady()) {
			deal();
		} else if (phase == 8 && counts != null && countStart < hands.length * CardRules.handSize) {
			counts[(countDealer + countStart) % hands.length]++;
			countStart++;
		} else if (phase == 8 && mode != 1) {
			if (mode == 2) {
				new BroadcastThread(this, 6, -1, null).run();
			}
			startRound(this);
		} else if (phase == 9) {
			if (turnSlot == localPlayer && lastTurn != localPlayer && config.vibrationEnabled) {
				midlet.getDisplay().vibrate(200);
			}
			lastTurn = turnSlot;
			if (mode == 0 && turnSlot != localPlayer && ++cpuWait > CPU_PAUSE) {
				cpuWait = 0;
				playCpu(turnSlot);
			}
		}
	}

	private boolean everyOtherReady() {
		for (int i = 0; i < hands.length; i++) {
			if (i != localPlayer && !hands[i].ready) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Shuffles and fills every hand, the host sending each card as 5 {value, hand, slot}, then
	 * starts the dealing animation.
	 */
	private void deal() {
		byte[] deck = new byte[52];
		for (int i = 0; i < deck.length; i++) {
			deck[i] = (byte) i;
		}
		Random random = new Random();
		for (int i = deck.length - 1; i > 0; i--) {
			int j = random.nextInt(i + 1);
			byte card = deck[i];
			deck[i] = deck[j];
			deck[j] = card;
		}
		byte first = (byte) ((localPlayer + 1) % hands.length);
		for (int k = 0; k < hands.length * CardRules.handSize; k++) {
			byte hand = (byte) ((first + k) % hands.length);
			byte slot = (byte) (k / hands.length);
			hands[hand].cards[slot] = deck[k];
			if (mode == 2) {
				new BroadcastThread(this, 5, -1, new byte[]{deck[k], hand, slot}).run();
			}
		}
		if (mode == 2) {
			for (int i = 0; i < hands.length; i++) {
				hands[i].ready = false;
			}
		}
		counts = new byte[hands.length];
		countStart = 0;
		countDealer = first;
		phase = 8;
	}

	/**
	 * A CPU hand's turn: TileScorer's search over all hands; no move or an empty one is a pass.
	 */
	private void playCpu(byte seat) {
		byte[] primary = new byte[hands.length * CardRules.handSize];
		byte[] secondary = new byte[hands.length];
		for (int i = 0; i < hands.length; i++) {
			System.arraycopy(hands[i].cards, 0, primary, i * CardRules.handSize, CardRules.handSize);
			secondary[i] = hands[i].place > 0 ? hands[i].place : (byte) (hands[i].hasPassed ? -1 : 0);
		}
		Vector result = new TileScorer(hands.length, seat).search(AlphaBetaSearch.searchDepth,
				new ByteGroups(primary, secondary, roundCards), seat);
		Packet move = (Packet) result.elementAt(1);
		if (move == null || move.isEmpty()) {
			passTurn(this, seat, -1);
		} else {
			playCards(this, seat, move.data, -1);
		}
	}

	protected void keyPressed(int keyCode) {
		boolean leftSoft = keyCode == SoftKeys.softLeftKey;
		boolean rightSoft = keyCode == SoftKeys.softRightKey;
		int action = 0;
		if (!leftSoft && !rightSoft) {
			try {
				action = getGameAction(keyCode);
			} catch (IllegalArgumentException ex) {
			}
		}
		if (dialog != null) {
			dialog = null;
		} else if (phase == 0 || phase == 2) {
			menu = phase == 0 ? mainMenu : gameMenu;
			if (action == UP) {
				menu.selectPrevious();
			} else if (action == DOWN) {
				menu.selectNext();
			} else if (action == FIRE || leftSoft) {
				menu.activate();
			} else if (rightSoft && phase == 2) {
				phase = previousState;
			}
		} else if (phase == 4) {
			toMainMenu();
		} else if (phase >= 7 && phase <= 11 && rightSoft) {
			previousState = phase;
			menu = gameMenu;
			phase = 2;
		} else if (phase == 9) {
			playKey(action, leftSoft);
		} else if (phase == 10 && mode != 1) {
			for (byte i = 0; i < hands.length; i++) {
				if (hands[i].place == 1) {
					nextRound(this, i, -1);
					break;
				}
			}
		} else if (phase == 11) {
			endNetworkGame();
			toMainMenu();
		} else if (phase == 12) {
			keyHelp(action, rightSoft);
		} else if (phase == 14) {
			keySettings(action, rightSoft);
		} else if (phase == 15 && rightSoft) {
			back(aboutReturn);
		}
		repaint();
	}

	/**
	 * The local hand in play: LEFT/RIGHT move the cursor, FIRE selects, the left soft key plays the
	 * selection or, with nothing selected, passes.
	 */
	private void playKey(int action, boolean leftSoft) {
		PlayerHand hand = hands[localPlayer];
		int count = hand.countCards();
		if (count == 0) {
			return;
		}
		if (action == LEFT) {
			cursor = (cursor + count - 1) % count;
		} else if (action == RIGHT) {
			cursor = (cursor + 1) % count;
		} else if (action == FIRE) {
			hand.selected[cursor] = !hand.selected[cursor];
		} else if (leftSoft && turnSlot == localPlayer) {
			byte[] cards = hand.getSelectedCards();
			if (cards.length == 0 && roundCards.length == 0) {
				dialog = "Lead with a card";
			} else if (cards.length == 0) {
				passTurn(this, localPlayer, -1);
			} else if (CardRules.isValidPlay(cards, roundCards)) {
				playCards(this, localPlayer, cards, -1);
				cursor = 0;
			} else {
				dialog = TileScorer.firstPlay ? "Play the lowest 3" : "Those cards can't be played";
			}
		}
	}

	private void keyHelp(int action, boolean rightSoft) {
		Image help = ImageCache.getHelp();
		int bottom = help == null ? 0 : Math.max(0, help.getHeight() - getHeight());
		if (action == UP) {
			helpOffset = Math.max(0, helpOffset - 16);
		} else if (action == DOWN) {
			helpOffset = Math.min(bottom, helpOffset + 16);
		} else if (rightSoft) {
			helpOffset = 0;
			back(helpReturn);
		}
	}

	/**
	 * Settings rows: 0 sound, 1 vibration, 2 speed (the loop's delay per frame, 21 to 101 ms).
	 * Leaving saves them.
	 */
	private void keySettings(int action, boolean rightSoft) {
		if (action == UP) {
			settingsIndex = (settingsIndex + 2) % 3;
		} else if (action == DOWN) {
			settingsIndex = (settingsIndex + 1) % 3;
		} else if (action == FIRE || action == LEFT || action == RIGHT) {
			if (settingsIndex == 0) {
				config.soundEnabled = !config.soundEnabled;
			} else if (settingsIndex == 1) {
				config.vibrationEnabled = !config.vibrationEnabled;
			} else {
				int step = action == LEFT ? -20 : 20;
				config.speedLevel = (byte) ((config.speedLevel - 21 + step + 100) % 100 + 21);
			}
		} else if (rightSoft) {
			StateLoader.saveState(config);
			back(settingsReturn);
		}
	}

	private void back(int returnPhase) {
		if (returnPhase == 0) {
			toMainMenu();
		} else {
			phase = returnPhase;
		}
	}

	private void toMainMenu() {
		phase = 0;
		menu = mainMenu;
		midlet.getDisplay().setCurrent(this);
		if (config.soundEnabled) {
			MenuMusic.getInstance().play();
		}
	}

	/**
	 * Tells the peers the game is over (127 {0} from the host, 127 {own index} from a joined
	 * phone) and closes the links.
	 */
	private void endNetworkGame() {
		if (links == null || mode == 0) {
			return;
		}
		new BroadcastThread(this, 127, -1, new byte[]{(byte) (mode == 2 ? 0 : localPlayer)}).run();
		for (int i = 0; i < links.length; i++) {
			if (links[i] != null) {
				links[i].close();
			}
		}
	}

	protected void paint(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(0x004000);
		g.fillRect(0, 0, width, height);
		Image bg = ImageCache.getBg();
		if (bg != null) {
			g.drawImage(bg, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
		g.setFont(FontManager.getInstance().getPlainFont());
		int line = g.getFont().getHeight();
		if (phase == 0) {
			mainMenu.paint(g);
		} else if (phase == 2) {
			paintTable(g, width, height, line);
			gameMenu.paint(g);
		} else if (phase == 4) {
			drawCentered(g, "No phone found", width >> 1, height >> 1);
		} else if (phase == 12) {
			g.drawImage(ImageCache.getHelp(), 0, -helpOffset, Graphics.TOP | Graphics.LEFT);
		} else if (phase == 14) {
			String[] rows = {"Sound", "Vibration", "Speed " + config.speedLevel + " ms"};
			boolean[] checked = {config.soundEnabled, config.vibrationEnabled};
			for (int i = 0; i < rows.length; i++) {
				int y = 30 + i * 20;
				if (i == settingsIndex) {
					ImagePainter.drawFillBar(g, 0, y - 2, width, 18);
				}
				if (i < checked.length) {
					HudRenderer.drawCheckbox(g, 4, y, checked[i]);
				}
				g.setColor(0xffffff);
				g.drawString(rows[i], 20, y, Graphics.TOP | Graphics.LEFT);
			}
		} else if (phase == 15) {
			g.drawImage(ImageCache.getLogo(), width >> 1, 10, Graphics.TOP | Graphics.HCENTER);
			drawCentered(g, midlet.getApplicationFullName(), width >> 1, 80);
			drawCentered(g, midlet.getApplicationVendor(), width >> 1, 80 + line);
			drawCentered(g, midlet.getApplicationWebSite(), width >> 1, 80 + 2 * line);
		} else if (hands != null) {
			paintTable(g, width, height, line);
		}
		if (dialog != null) {
			g.setColor(0x000000);
			g.fillRect(4, (height - line) / 2 - 6, width - 8, line + 12);
			g.setColor(0xffffff);
			g.drawRect(4, (height - line) / 2 - 6, width - 9, line + 11);
			drawCentered(g, dialog, width >> 1, (height - line) / 2);
		}
	}

	private static void drawCentered(Graphics g, String text, int x, int y) {
		g.setColor(0xffffff);
		if (text != null) {
			g.drawString(text, x, y, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * The table: the other hands as backs with their counts around it, the last play in the
	 * middle, the local hand face up at the bottom, and in phases 10 and 11 the scores.
	 */
	private void paintTable(Graphics g, int width, int height, int line) {
		int n = hands.length;
		for (int i = 1; i < n; i++) {
			int h = (localPlayer + i) % n;
			int place = n == 2 ? 1 : n == 3 ? (i == 1 ? 0 : 2) : i - 1;
			int x = place == 0 ? 2 : place == 1 ? (width - LayoutMetrics.mediumCardWidth) >> 1 : width - LayoutMetrics.mediumCardWidth - 2;
			int y = place == 1 ? 2 : (height >> 1) - 70;
			CardRenderer.drawBackground(g, x, y);
			g.setColor(0xffffff);
			g.drawString(hands[h].name, x, y + LayoutMetrics.mediumCardHeight, Graphics.TOP | Graphics.LEFT);
			g.drawString(String.valueOf(phase == 8 ? counts[h] : hands[h].countCards()), x + 4, y + 4, Graphics.TOP | Graphics.LEFT);
			paintStatus(g, h, x + LayoutMetrics.mediumCardWidth - 13, y + LayoutMetrics.mediumCardHeight - 14);
		}
		// One read of the field: a reader thread may put a new, empty table in its place.
		Vector table = playedCards;
		if (table.size() > 0) {
			byte[] play = (byte[]) table.lastElement();
			int x = (width - (play.length - 1) * 14 - LayoutMetrics.mediumCardWidth) >> 1;
			for (int i = 0; i < play.length; i++) {
				CardRenderer.drawCard(play[i], g, x + i * 14, (height >> 1) - 40, 0xffffff, false, 1);
			}
		}
		PlayerHand hand = hands[localPlayer];
		int count = phase == 8 ? Math.min(counts[localPlayer], CardRules.handSize) : hand.countCards();
		int step = count > 1 ? Math.min(LayoutMetrics.cardWidth + 2, (width - LayoutMetrics.cardWidth) / (count - 1)) : 0;
		int x0 = (width - step * (count - 1) - LayoutMetrics.cardWidth) >> 1;
		int y0 = height - LayoutMetrics.cardHeight - 2;
		for (int i = 0; i < count; i++) {
			CardRenderer.drawCard(hand.cards[i], g, x0 + i * step, y0, i == cursor && phase == 9 ? 0xffffc0 : 0xffffff,
					hand.selected[i], 2);
		}
		if (phase == 9 && count > 0) {
			HudRenderer.drawMarkA(g, x0 + Math.min(cursor, count - 1) * step + 2, y0 - (LayoutMetrics.cardHeight >> 2), Graphics.BOTTOM | Graphics.LEFT);
		}
		paintStatus(g, localPlayer, 2, y0 - 30);
		if (phase == 10 || phase == 11) {
			g.setColor(0x000000);
			g.fillRect(0, 20, width, n * (LayoutMetrics.smallCardHeight + 4) + line + 8);
			drawCentered(g, phase == 10 ? "Round over" : "Game over", width >> 1, 22);
			for (int i = 0; i < n; i++) {
				int y = 24 + line + i * (LayoutMetrics.smallCardHeight + 4);
				g.setColor(0xffffff);
				g.drawString(hands[i].place + ". " + hands[i].name + " " + hands[i].score, 2, y, Graphics.TOP | Graphics.LEFT);
				if (phase == 10) {
					int left = hands[i].countCards();
					for (int c = 0; c < left; c++) {
						CardRenderer.drawCard(hands[i].cards[c], g, 70 + c * 7, y, 0xffffff, false, 0);
					}
					if (CardRules.scoreAll(new PlayerHand[]{hands[i]}) > 0) {
						g.drawImage(ImageCache.getThui(), width - 2, y, Graphics.TOP | Graphics.RIGHT);
					}
				}
			}
		}
	}

	/**
	 * Marks a hand: the knob when it is its turn, the mark when it passed.
	 */
	private void paintStatus(Graphics g, int h, int x, int y) {
		if (phase == 9 && turnSlot == h) {
			HudRenderer.drawKnob(g, x, y, Graphics.TOP | Graphics.LEFT);
		} else if (hands[h].hasPassed) {
			HudRenderer.drawMarkA(g, x, y, Graphics.TOP | Graphics.LEFT);
		}
	}

	static void setMode(GameCanvas gc, int mode) {
		gc.mode = mode;
	}

	static int getMode(GameCanvas gc) {
		return gc.mode;
	}

	/**
	 * Sets the phase and puts the canvas back on the display.
	 */
	static void setPhase(GameCanvas gc, int phase) {
		gc.phase = phase;
		gc.midlet.getDisplay().setCurrent(gc);
	}

	/** The phase the in-game menu was opened from. */
	static int getPreviousState(GameCanvas gc) {
		return gc.previousState;
	}

	/** The phase help goes back to. */
	static void setHelpReturn(GameCanvas gc, int returnPhase) {
		gc.helpReturn = returnPhase;
	}

	/** The phase settings goes back to. */
	static void setSettingsReturn(GameCanvas gc, int returnPhase) {
		gc.settingsReturn = returnPhase;
	}

	/** The phase about goes back to. */
	static void setAboutReturn(GameCanvas gc, int returnPhase) {
		gc.aboutReturn = returnPhase;
	}

	static void setLastPlay(GameCanvas gc, byte[] cards) {
		gc.lastPlay = cards;
	}

	static void setPlayedCards(GameCanvas gc, Vector cards) {
		gc.playedCards = cards;
	}

	static Vector getPlayedCards(GameCanvas gc) {
		return gc.playedCards;
	}

	static void setPlayedSlots(GameCanvas gc, Vector slots) {
		gc.playedSlots = slots;
	}

	static Vector getPlayedSlots(GameCanvas gc) {
		return gc.playedSlots;
	}

	static void setTurnSlot(GameCanvas gc, byte player) {
		gc.turnSlot = player;
	}

	static byte getTurnSlot(GameCanvas gc) {
		return gc.turnSlot;
	}

	/**
	 * The next hand after player still in the trick (not passed, not out), or -1.
	 */
	private static byte nextInTrick(GameCanvas gc, int player) {
		for (int i = 1; i < gc.hands.length; i++) {
			int h = (player + i) % gc.hands.length;
			if (!gc.hands[h].hasPassed && gc.hands[h].countCards() > 0) {
				return (byte) h;
			}
		}
		return -1;
	}

	/**
	 * player, or the next hand after it holding cards: who leads a new trick.
	 */
	private static byte leaderFrom(GameCanvas gc, int player) {
		for (int i = 0; i < gc.hands.length; i++) {
			int h = (player + i) % gc.hands.length;
			if (gc.hands[h].countCards() > 0) {
				return (byte) h;
			}
		}
		return (byte) player;
	}

	/**
	 * player played last; the turn passes to the next hand still in the trick, or back to the
	 * player (or the next hand holding cards) when none is left.
	 */
	static void setLastSlot(GameCanvas gc, byte player) {
		gc.lastSlot = player;
		byte next = nextInTrick(gc, player);
		gc.turnSlot = next == -1 ? leaderFrom(gc, player) : next;
	}

	/**
	 * The last play, or the empty cards when no other hand can answer it.
	 */
	static byte[] getRoundCards(GameCanvas gc) {
		return nextInTrick(gc, gc.lastSlot) == -1 ? EMPTY_CARDS : gc.lastPlay;
	}

	static byte[] getEmptyCards(GameCanvas gc) {
		return EMPTY_CARDS;
	}

	/**
	 * player is out of the trick; when only the last player is left, the table and passes clear
	 * and the last player (or the next hand holding cards) leads.
	 */
	static void markPassed(GameCanvas gc, byte player) {
		gc.hands[player].hasPassed = true;
		byte next = nextInTrick(gc, player);
		if (next == -1 || next == gc.lastSlot) {
			gc.playedCards = new Vector();
			gc.playedSlots = new Vector();
			for (int i = 0; i < gc.hands.length; i++) {
				gc.hands[i].hasPassed = false;
			}
			gc.roundCards = EMPTY_CARDS;
			gc.turnSlot = leaderFrom(gc, gc.lastSlot);
		} else {
			gc.turnSlot = next;
		}
	}

	/**
	 * Ends the deal: hands sorted, table, passes and selections cleared; the holder of card 0
	 * leads the first round of a game, the hand in place 1 any other; then the places go back to 0
	 * and play starts.
	 */
	static void prepareRoundEnd(GameCanvas gc) {
		byte leader = -1;
		for (byte i = 0; i < gc.hands.length; i++) {
			PlayerHand hand = gc.hands[i];
			hand.sortAll();
			hand.hasPassed = false;
			for (int c = 0; c < hand.selected.length; c++) {
				hand.selected[c] = false;
			}
			if (TileScorer.firstPlay ? hand.cards[0] == 0 : hand.place == 1) {
				leader = i;
			}
		}
		if (leader == -1) {
			// With fewer than four hands card 0 may not be dealt: the first play is then free.
			TileScorer.firstPlay = false;
			leader = 0;
			for (byte i = 0; i < gc.hands.length; i++) {
				if (gc.hands[i].place == 1) {
					leader = i;
				}
			}
		}
		for (int i = 0; i < gc.hands.length; i++) {
			gc.hands[i].place = 0;
		}
		gc.playedCards = new Vector();
		gc.playedSlots = new Vector();
		gc.lastPlay = null;
		gc.roundCards = EMPTY_CARDS;
		gc.turnSlot = leader;
		gc.lastSlot = leader;
		gc.cursor = 0;
		gc.cpuWait = 0;
		gc.phase = 9;
	}

	static void setCardValue(GameCanvas gc, byte value) {
		gc.cardValue = value;
	}

	static byte getCardValue(GameCanvas gc) {
		return gc.cardValue;
	}

	static void setTargetPlayer(GameCanvas gc, byte player) {
		gc.targetPlayer = player;
	}

	static byte getTargetPlayer(GameCanvas gc) {
		return gc.targetPlayer;
	}

	static void setTargetCard(GameCanvas gc, byte card) {
		gc.targetCard = card;
	}

	static byte getTargetCard(GameCanvas gc) {
		return gc.targetCard;
	}

	static void setCounts(GameCanvas gc, byte[] counts) {
		gc.counts = counts;
	}

	static byte[] getCounts(GameCanvas gc) {
		return gc.counts;
	}

	static void setCountStart(GameCanvas gc, byte tick) {
		gc.countStart = tick;
	}

	static void setCountDealer(GameCanvas gc, byte player) {
		gc.countDealer = player;
	}

	/** Play goes on until one hand is left. */
	static boolean isCountingRound(GameCanvas gc) {
		return gc.countingRound;
	}

	/** Places earn points. */
	static boolean hasScoringRule(GameCanvas gc) {
		return gc.scoringRule;
	}

	/**
	 * Whether every link is closed; if so, a network game still on screen ends.
	 */
	static boolean allLinksClosed(GameCanvas gc) {
		for (int i = 0; gc.links != null && i < gc.links.length; i++) {
			if (gc.links[i] != null && !gc.links[i].isClosed()) {
				return false;
			}
		}
		if (gc.phase != 0) {
			gc.dialog = "Connection closed";
			gc.toMainMenu();
		}
		return true;
	}

	static void setDisconnectedPlayer(GameCanvas gc, int player) {
		gc.showError(gc.hands[player].name + " has left");
	}

	static void sendMessage(GameCanvas gc, int type, int excluded, byte[] payload) {
		new BroadcastThread(gc, type, excluded, payload).start();
	}

	/**
	 * A play, received (slot = the link it came on) or local (slot = -1): the cards leave the hand,
	 * the trick, places, points and phase move on, and the play goes to the other phones.
	 */
	static void playCards(GameCanvas gameCanvas, byte player, byte[] cards, int slot) {
		byte count = (byte) cards.length;
		gameCanvas.hands[player].removeCards(cards);
		GameCanvas.setLastPlay(gameCanvas, cards);
		GameCanvas.getPlayedCards(gameCanvas).addElement(cards);
		GameCanvas.getPlayedSlots(gameCanvas).addElement(new Byte(player));
		GameCanvas.setLastSlot(gameCanvas, player);
		if (TileScorer.firstPlay) {
			TileScorer.firstPlay = false;
		}
		gameCanvas.roundCards = GameCanvas.getRoundCards(gameCanvas);
		// Reference comparison: when the round's cards are the shared empty array, the
		// table and all passes are cleared.
		if (gameCanvas.roundCards == GameCanvas.getEmptyCards(gameCanvas)) {
			GameCanvas.setPlayedCards(gameCanvas, new Vector());
			GameCanvas.setPlayedSlots(gameCanvas, new Vector());
			int length = gameCanvas.hands.length;
			while (--length >= 0) {
				gameCanvas.hands[length].hasPassed = false;
			}
		}
		if (GameCanvas.getMode(gameCanvas) == 2 || slot == -1 && GameCanvas.getMode(gameCanvas) == 1) {
			// Relay layout is player, count, cards. Two cards give four bytes.
			byte[] relay = new byte[count + 2];
			relay[0] = player;
			relay[1] = count;
			for (int i = 0; i < count; i++) {
				relay[i + 2] = cards[i];
			}
			GameCanvas.sendMessage(gameCanvas, 1, slot, relay);
		}
		if (gameCanvas.config.soundEnabled) {
			gameCanvas.sounds.cardPlayed();
		}
		if (gameCanvas.hands[player].countCards() == 0) {
			if (GameCanvas.isCountingRound(gameCanvas)) {
				// place is one more than the hands already placed. With 4 hands and
				// one placed, place is 2 and placePoints index is 4-2-1 = 1.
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
					if (gameCanvas.hands[player].score >= gameCanvas.config.targetScore) {
						gameCanvas.phase = 11;
						if (gameCanvas.config.soundEnabled) {
							gameCanvas.sounds.gameOver();
						}
						// Ends the play here, without setting phase 10.
						return;
					}
					// Only one hand is still unplaced, so this player takes the
					// scoreAll bonus and the round ends.
					if (place == gameCanvas.hands.length - 1) {
						byte bonus = CardRules.scoreAll(gameCanvas.hands);
						gameCanvas.hands[player].state += bonus;
						gameCanvas.hands[player].score += bonus;
						if (gameCanvas.hands[player].score >= gameCanvas.config.targetScore) {
							gameCanvas.phase = 11;
							if (gameCanvas.config.soundEnabled) {
								gameCanvas.sounds.gameOver();
							}
							return;
						}
						gameCanvas.phase = 10;
					}
				}
				return;
			}
			// Outside a counting round, the first empty hand wins outright with place
			// 1.
			byte bonus = CardRules.scoreAll(gameCanvas.hands);
			gameCanvas.hands[player].place = 1;
			gameCanvas.hands[player].state += bonus;
			gameCanvas.hands[player].score += bonus;
			if (gameCanvas.hands[player].score >= gameCanvas.config.targetScore) {
				gameCanvas.phase = 11;
				return;
			}
			gameCanvas.phase = 10;
		}
	}

	/**
	 * A pass, received or local (slot = -1), told to the other phones.
	 */
	static void passTurn(GameCanvas gameCanvas, byte player, int slot) {
		GameCanvas.markPassed(gameCanvas, player);
		if (GameCanvas.getMode(gameCanvas) == 2 || slot == -1 && GameCanvas.getMode(gameCanvas) == 1) {
			GameCanvas.sendMessage(gameCanvas, 0, slot, new byte[]{player});
		}
	}

	/**
	 * The next round, led by player: received from the host, or started by the dealer (slot = -1).
	 */
	static void nextRound(GameCanvas gameCanvas, byte player, int slot) {
		if (GameCanvas.getMode(gameCanvas) == 2) {
			GameCanvas.sendMessage(gameCanvas, 3, slot, new byte[]{player});
		}
		GameCanvas.setTurnSlot(gameCanvas, (byte) 0);
		gameCanvas.hands[player].place = 1;
		gameCanvas.hands[gameCanvas.localPlayer].ready = true;
		for (int i = 0; i < gameCanvas.hands.length; i++) {
			gameCanvas.hands[i].reset(false);
		}
		// Sent to every link (-1) after all hands are reset.
		GameCanvas.sendMessage(gameCanvas, 8, -1, new byte[]{gameCanvas.localPlayer});
		gameCanvas.phase = 7;
	}

	/**
	 * The deal is over: play starts, unless a hand holds an instant win.
	 */
	static void startRound(GameCanvas gameCanvas) {
		GameCanvas.prepareRoundEnd(gameCanvas);
		// Only the first hand holding a scoring pattern plays all its cards and wins.
		byte player = 0;
		while (true) {
			if (player >= gameCanvas.hands.length) {
				break;
			}
			if (CardRules.hasScoringPattern(gameCanvas.hands[player].cards)) {
				gameCanvas.hands[player].selectAllCards();
				GameCanvas.setLastPlay(gameCanvas, gameCanvas.hands[player].takeSelectedCards());
				gameCanvas.hands[player].place = 1;
				gameCanvas.hands[player].state += CardRules.placePoints[gameCanvas.hands.length - 2];
				gameCanvas.hands[player].score += CardRules.placePoints[gameCanvas.hands.length - 2];
				byte bonus = CardRules.scoreAll(gameCanvas.hands);
				gameCanvas.hands[player].state += bonus;
				gameCanvas.hands[player].score += bonus;
				gameCanvas.phase = 10;
				break;
			}
			player++;
		}
	}
}
