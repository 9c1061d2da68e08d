/*
 * Drives the MIDlet from the splash to the main menu once and keeps its GameCanvas as the shared
 * engine. One test plays a whole round against CPU hands through key presses. The rest build fresh
 * tables with table() and call GameCanvas's static helpers or keyPressed directly. The phases
 * checked are 0 main menu, 2 in-game menu, 7 new game, 9 play, 10 round over, 11 game over and 12
 * help. table() sets the static TileScorer.firstPlay, so each table starts from a known value.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A game against the CPU hands in headless MicroEmulator, the MIDlet on the system class loader so
 * the test sees the engine's state.
 */
public class GameTest {
    static GameCanvas engine;

    @BeforeClass
    public static void toTheMainMenu() throws Exception {
        // With the system class loader, the MIDlet's classes are the test's own, so the GameCanvas
        // fields read here are the live ones.
        Phone.start("--appclassloader", "system", "midlet.BaiTienLen");
        Phone.waitFor("the splash", () -> Phone.screen().equals("SplashCanvas"));
        // Key 5 leaves the splash, and the right soft key answers the sound choice; after that the
        // engine canvas is current.
        Phone.press(Canvas.KEY_NUM5);
        Phone.waitFor("the sound choice", () -> Phone.screen().equals("SoundChoiceCanvas"));
        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> Phone.current() instanceof GameCanvas);
        engine = (GameCanvas) Phone.current();
        engine.config.speedLevel = 1;
    }

    @Test
    public void aRoundAgainstTheCpuFromTheMainMenu() throws Exception {
        Phone.action(Canvas.FIRE);
        Phone.waitFor("the deal", () -> engine.phase == 9 || engine.phase == 10);
        // An instant win can end the round at once, so the full-hand check runs only while play is
        // still on.
        for (int hand = 0; hand < 4 && engine.phase == 9; hand++) {
            assertEquals("dealt", CardRules.handSize, engine.hands[hand].countCards());
        }
        while (engine.phase == 9) {
            if (engine.dialog != null) {
                // A key other than the soft keys clears a dialog; SOFT_RIGHT - 100 serves as one.
                Phone.press(Phone.SOFT_RIGHT - 100);
            } else if (GameCanvas.getTurnSlot(engine) == 0 && engine.hands[0].countCards() > 0) {
                Thread.sleep(20);
                // On a free lead with nothing picked, FIRE selects the sorted hand's first card,
                // so the left soft key has something to play.
                if (engine.roundCards.length == 0 && !engine.hands[0].selected[0]) {
                    Phone.action(Canvas.FIRE);
                    Phone.waitFor("the lowest card selected", () -> engine.hands[0].selected[0]);
                }
                int left = engine.hands[0].countCards();
                Object trick = GameCanvas.getPlayedCards(engine);
                Phone.press(Phone.SOFT_LEFT);
                // The wait ends on any sign the turn was taken: fewer cards, a pass, a new trick,
                // a dialog or a phase change.
                Phone.waitFor("the play or pass", () -> engine.hands[0].countCards() < left || engine.hands[0].hasPassed
                        || GameCanvas.getPlayedCards(engine) != trick || engine.dialog != null || engine.phase != 9);
            }
            Thread.sleep(5);
        }
        assertEquals(10, engine.phase);
        int out = 0;
        for (int hand = 0; hand < 4; hand++) {
            out += engine.hands[hand].countCards() == 0 ? 1 : 0;
        }
        // Play stops once three hands are out, or with a single empty hand after an instant win.
        assertTrue("three hands out, or one with an instant win", out == 3 || out == 1);
    }

    /** A table's new game puts that canvas on the display: the engine goes back on it. */
    @After
    public void engineOnTheDisplay() throws Exception {
        engine.midlet.getDisplay().setCurrent(engine);
        Phone.waitFor("the engine on the display", () -> Phone.current() == engine);
    }

    /**
     * A canvas of the running MIDlet dealt these hands, play started as prepareRoundEnd starts it:
     * on a first play the holder of card 0 leads, else the hand in place 1 (here hand 0).
     */
    static GameCanvas table(boolean firstPlay, int[]... cards) {
        // Hands go through CardRulesTest.hand, so positions within a hand follow card order.
        GameCanvas table = new GameCanvas(engine.midlet);
        table.config = new GameSettings();
        table.hands = new PlayerHand[cards.length];
        for (int i = 0; i < cards.length; i++) {
            table.hands[i] = CardRulesTest.hand(cards[i]);
        }
        table.hands[0].place = 1;
        TileScorer.firstPlay = firstPlay;
        GameCanvas.prepareRoundEnd(table);
        return table;
    }

    static void key(GameCanvas table, int gameAction) {
        // Sends the key code the canvas maps to a game action, as the device's keys would.
        table.keyPressed(table.getKeyCode(gameAction));
    }

    @Test
    public void theLocalPlayIsCheckedBeforeItIsPlayed() {
        // Hand 1 holds card 0, so slot 1 leads the first play.
        GameCanvas table = table(true, new int[]{5, 9, 22}, new int[]{0, 30}, new int[]{31, 32}, new int[]{33, 34});
        assertEquals("the holder of card 0 leads", 1, GameCanvas.getTurnSlot(table));

        table = table(true, new int[]{0, 5, 9, 22}, new int[]{1, 30}, new int[]{31, 32}, new int[]{33, 34});
        // From the cursor on card 0, RIGHT moves to 5 and FIRE selects it, a first play without
        // card 0.
        key(table, Canvas.RIGHT);
        key(table, Canvas.FIRE);
        table.keyPressed(Phone.SOFT_LEFT);
        assertNotNull("a first play without card 0 is refused", table.dialog);
        assertEquals(4, table.hands[0].countCards());
        table.keyPressed(Phone.SOFT_RIGHT - 100);
        assertNull("any key clears the message", table.dialog);

        // LEFT and FIRE add card 0, so 0 and 5 are selected: ranks 0 and 1, no combination.
        key(table, Canvas.LEFT);
        key(table, Canvas.FIRE);
        table.keyPressed(Phone.SOFT_LEFT);
        assertNotNull("two ranks are no combination", table.dialog);
        table.dialog = null;

        // RIGHT and FIRE deselect 5, leaving card 0 alone. It is played, the turn moves to slot 1
        // and firstPlay clears.
        key(table, Canvas.RIGHT);
        key(table, Canvas.FIRE);
        table.keyPressed(Phone.SOFT_LEFT);
        assertNull(table.dialog);
        assertEquals(3, table.hands[0].countCards());
        assertEquals(0, table.roundCards[0]);
        assertEquals("the turn moves on", 1, GameCanvas.getTurnSlot(table));
        assertTrue("the first play is over", !TileScorer.firstPlay);
    }

    @Test
    public void passesEndTheTrick() {
        GameCanvas table = table(false, new int[]{20, 40}, new int[]{21, 41}, new int[]{22, 42}, new int[]{23, 43});
        // Seat 1 passes before seat 2 plays 22. After seats 3 and 0 pass, the turn skips seat 1
        // back to seat 2, so the trick clears, passes reset and seat 2 leads afresh.
        GameCanvas.playCards(table, (byte) 0, CardRulesTest.cards(20), -1);
        GameCanvas.passTurn(table, (byte) 1, -1);
        GameCanvas.playCards(table, (byte) 2, CardRulesTest.cards(22), -1);
        GameCanvas.passTurn(table, (byte) 3, -1);
        GameCanvas.passTurn(table, (byte) 0, -1);
        assertEquals("a hand that passed is out of the trick", 2, GameCanvas.getTurnSlot(table));
        assertEquals(0, table.roundCards.length);
        assertEquals(0, GameCanvas.getPlayedCards(table).size());
        assertTrue(!table.hands[1].hasPassed && !table.hands[3].hasPassed);

        // The left soft key here leaves the turn with slot 2.
        table.keyPressed(Phone.SOFT_LEFT);
        assertEquals("no pass on a free lead", 2, GameCanvas.getTurnSlot(table));
    }

    @Test
    public void finishedHandsTakePlacesAndPoints() {
        GameCanvas table = table(false, new int[]{40}, new int[]{44}, new int[]{48}, new int[]{1, 2, 49});
        // Hand 0 goes out with its one card, taking place 1 and placePoints[2]; the rest play on.
        GameCanvas.playCards(table, (byte) 0, CardRulesTest.cards(40), -1);
        assertEquals(1, table.hands[0].place);
        assertEquals(CardRules.placePoints[2], table.hands[0].score);
        assertEquals("the trick goes on without the finished hand", 1, GameCanvas.getTurnSlot(table));
        GameCanvas.playCards(table, (byte) 1, CardRulesTest.cards(44), -1);
        assertEquals(9, table.phase);
        // Hand 3's leftover is scored while it still holds the cards the round's end will score.
        int leftover = CardRules.scoreAll(new PlayerHand[]{table.hands[3]});
        // Hand 2 going out leaves one hand. Places run 1, 2, 3, hand 3 keeps place 0 and the round
        // ends in phase 10.
        GameCanvas.playCards(table, (byte) 2, CardRulesTest.cards(48), -1);
        assertEquals(2, table.hands[1].place);
        assertEquals(3, table.hands[2].place);
        assertEquals("third place takes the leftover points", CardRules.placePoints[0] + leftover, table.hands[2].score);
        assertEquals(0, table.hands[3].place);
        assertEquals(10, table.phase);
    }

    @Test
    public void theTargetScoreEndsTheGame() {
        GameCanvas table = table(false, new int[]{40}, new int[]{44, 45}, new int[]{48, 50}, new int[]{1, 2});
        // Hand 0's 2 points plus its first-place points reach the target of 5, so the game ends in
        // phase 11 rather than 10.
        table.config.targetScore = 5;
        table.hands[0].score = 2;
        GameCanvas.playCards(table, (byte) 0, CardRulesTest.cards(40), -1);
        assertEquals(11, table.phase);
    }

    @Test
    public void theInGameMenuGoesBackWhereItWasOpened() {
        // From each phase the right soft key opens menu phase 2. FIRE on its first item, or the
        // right soft key again, returns to the phase it was opened from.
        int[] phases = {7, 9, 10, 11};
        for (int i = 0; i < phases.length; i++) {
            GameCanvas table = table(false, new int[]{20}, new int[]{21}, new int[]{22}, new int[]{23});
            table.phase = phases[i];
            table.keyPressed(Phone.SOFT_RIGHT);
            assertEquals(2, table.phase);
            key(table, Canvas.FIRE);
            assertEquals("continue", phases[i], table.phase);
            table.keyPressed(Phone.SOFT_RIGHT);
            table.keyPressed(Phone.SOFT_RIGHT);
            assertEquals("the right soft key", phases[i], table.phase);
        }

        GameCanvas table = table(false, new int[]{20}, new int[]{21}, new int[]{22}, new int[]{23});
        table.keyPressed(Phone.SOFT_RIGHT);
        // Two DOWNs and FIRE pick help, phase 12. The right soft key then backs out one level at a
        // time, to the menu and then to play.
        key(table, Canvas.DOWN);
        key(table, Canvas.DOWN);
        key(table, Canvas.FIRE);
        assertEquals("help", 12, table.phase);
        table.keyPressed(Phone.SOFT_RIGHT);
        assertEquals("back to the in-game menu", 2, table.phase);
        assertEquals("still a game against the CPU", 0, GameCanvas.getMode(table));
        table.keyPressed(Phone.SOFT_RIGHT);
        assertEquals(9, table.phase);

        // UP and FIRE pick a new game: phase 7, scores zeroed and firstPlay set again.
        table.hands[2].score = 7;
        table.keyPressed(Phone.SOFT_RIGHT);
        key(table, Canvas.UP);
        key(table, Canvas.FIRE);
        assertEquals("a new game", 7, table.phase);
        assertEquals("scores cleared", 0, table.hands[2].score);
        assertTrue(TileScorer.firstPlay);
    }
}
