/*
 * Checks CardRules and PlayerHand on hand-built card bytes. Judging by the cases, a card's rank is
 * its value divided by four, and higher values within a rank beat lower ones; 48 to 51 are the 2s.
 * hand() and cards() build the inputs. Several rules read the static TileScorer.firstPlay, so the
 * play test clears it and sets it back to true in finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CardRulesTest {

    /** A sorted hand holding these cards, the rest of its slots empty. */
    static PlayerHand hand(int... cards) {
        // Fills the first slots in order and then sorts, so callers may pass cards unsorted and
        // still index them in sorted order.
        PlayerHand hand = new PlayerHand(0, "test");
        for (int i = 0; i < cards.length; i++) {
            hand.cards[i] = (byte) cards[i];
        }
        hand.sortAll();
        return hand;
    }

    /**
     * Narrowing each int to a byte lets tests write card and message values as int literals.
     */
    static byte[] cards(int... values) {
        byte[] cards = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            cards[i] = (byte) values[i];
        }
        return cards;
    }

    @Test
    public void runsAreConsecutiveRanksOneCardEach() {
        // 0, 5, 10 fall in ranks 0, 1, 2; 0, 4, 12 skip rank 2; 0, 1, 4 hold two rank-0 cards.
        assertTrue(CardRules.isRun(cards(0, 5, 10)));
        assertFalse("a gap", CardRules.isRun(cards(0, 4, 12)));
        assertFalse("a pair inside", CardRules.isRun(cards(0, 1, 4)));
    }

    @Test
    public void instantWinsOnADealtHand() {
        // The ace run needs ranks 0 to 11, and swapping 44 for 49 drops rank 11. Pairs on ranks 2
        // to 6 count as five consecutive pairs, but pairs on ranks 0, 2, 4, 6, 8 do not.
        assertTrue("four 2s", CardRules.hasScoringPattern(hand(48, 49, 50, 51, 0, 5, 10).cards));
        assertTrue("3 to the ace", CardRules.hasScoringPattern(hand(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 44, 1).cards));
        assertFalse("3 to the king", CardRules.hasScoringPattern(hand(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 49, 1).cards));
        assertTrue("six pairs", CardRules.hasScoringPattern(hand(0, 1, 8, 9, 16, 17, 24, 25, 32, 33, 48, 49, 40).cards));
        assertTrue("five consecutive pairs", CardRules.hasScoringPattern(hand(8, 9, 12, 13, 16, 17, 20, 21, 24, 25).cards));
        assertFalse("four consecutive pairs", CardRules.hasScoringPattern(hand(8, 9, 12, 13, 16, 17, 20, 21, 40, 44).cards));
        assertFalse("five pairs, not consecutive", CardRules.hasScoringPattern(hand(0, 1, 8, 9, 16, 17, 24, 25, 32, 33, 48).cards));
    }

    @Test
    public void leftoverPenaltiesByCategory() {
        assertEquals("nothing left", 0, CardRules.scoreAll(new PlayerHand[]{hand()}));
        assertEquals("no pattern", 0, CardRules.scoreAll(new PlayerHand[]{hand(0, 5, 22)}));
        // Each leftover 2 costs twice its constant. One black 2 (48) gives BLACK_TWO << 1 and two
        // red 2s give RED_TWO << 2. Four of a kind is doubled too, while runs of pairs are not.
        assertEquals("a black 2", CardRules.BLACK_TWO << 1, CardRules.scoreAll(new PlayerHand[]{hand(48, 3)}));
        assertEquals("two red 2s", CardRules.RED_TWO << 2, CardRules.scoreAll(new PlayerHand[]{hand(50, 51)}));
        assertEquals("three consecutive pairs", CardRules.THREE_PAIRS, CardRules.scoreAll(new PlayerHand[]{hand(0, 1, 4, 5, 8, 9)}));
        assertEquals("four consecutive pairs", CardRules.FOUR_PAIRS,
                CardRules.scoreAll(new PlayerHand[]{hand(0, 1, 4, 5, 8, 9, 12, 13)}));
        assertEquals("four of a kind", CardRules.FOUR_OF_A_KIND << 1, CardRules.scoreAll(new PlayerHand[]{hand(20, 21, 22, 23)}));
        // A full thirteen-card hand with only one pair in it scores UNPLAYED_HAND.
        assertEquals("a hand that never played", CardRules.UNPLAYED_HAND,
                CardRules.scoreAll(new PlayerHand[]{hand(0, 5, 10, 15, 16, 21, 26, 31, 32, 37, 42, 47, 3)}));
        assertEquals("summed over the hands", (CardRules.BLACK_TWO << 1) + (CardRules.RED_TWO << 1),
                CardRules.scoreAll(new PlayerHand[]{hand(49), hand(), hand(51)}));
    }

    @Test
    public void aSelectionStaysWithItsCard() {
        // Card 30 sits at sorted index 2. Removing 4 shifts it to index 1, and its selected flag
        // must move with it.
        PlayerHand hand = hand(4, 9, 30);
        hand.selected[2] = true;
        hand.removeCards(cards(4));
        assertEquals("[30]", java.util.Arrays.toString(hand.getSelectedCards()));
        // An empty hand gives empty arrays from both selection calls rather than failing.
        hand = hand();
        hand.selectAllCards();
        assertEquals("an empty hand", 0, hand.getSelectedCards().length);
        assertEquals(0, hand.takeSelectedCards().length);
    }

    @Test
    public void aPlayMustBeACombinationThatBeatsTheTable() {
        // Most cases need a lead free of the first-play rule.
        TileScorer.firstPlay = false;
        try {
            assertTrue("any single leads", CardRules.isValidPlay(cards(30), cards()));
            assertFalse("two ranks", CardRules.isValidPlay(cards(4, 8), cards()));
            assertFalse("a run with a 2", CardRules.isValidPlay(cards(40, 44, 48), cards()));
            assertFalse("pairs that skip a rank", CardRules.isValidPlay(cards(0, 1, 4, 5, 12, 13), cards()));
            // Within a rank the higher value wins, so 21 beats 20, and a pair compares top cards,
            // 23 against 22. A run must match the table's length: 5, 8, 12 tops 0, 4, 9 by 12 over
            // 9.
            assertTrue("a higher single", CardRules.isValidPlay(cards(21), cards(20)));
            assertFalse("a lower single", CardRules.isValidPlay(cards(19), cards(20)));
            assertTrue("a pair with the higher top card", CardRules.isValidPlay(cards(20, 23), cards(21, 22)));
            assertFalse("a pair with the lower top card", CardRules.isValidPlay(cards(20, 21), cards(22, 23)));
            assertFalse("a triple on a pair", CardRules.isValidPlay(cards(24, 25, 26), cards(20, 21)));
            assertTrue("a higher run", CardRules.isValidPlay(cards(5, 8, 12), cards(0, 4, 9)));
            assertFalse("a longer run", CardRules.isValidPlay(cards(4, 8, 12, 16), cards(0, 5, 9)));
            // Three consecutive pairs or four of a kind may beat a single 2 (51), but not a single
            // ace (47) or a pair of 2s.
            assertTrue("three pairs on a single 2", CardRules.isValidPlay(cards(0, 1, 4, 5, 8, 9), cards(51)));
            assertTrue("four of a kind on a single 2", CardRules.isValidPlay(cards(0, 1, 2, 3), cards(51)));
            assertFalse("three pairs on a single ace", CardRules.isValidPlay(cards(0, 1, 4, 5, 8, 9), cards(47)));
            assertFalse("three pairs on a pair of 2s", CardRules.isValidPlay(cards(0, 1, 4, 5, 8, 9), cards(50, 51)));
            // Once firstPlay is set, a play must include card 0.
            TileScorer.firstPlay = true;
            assertFalse("the first play without card 0", CardRules.isValidPlay(cards(4), cards()));
            assertTrue("the first play with card 0", CardRules.isValidPlay(cards(0, 4, 8), cards()));
        } finally {
            TileScorer.firstPlay = true;
        }
    }
}
