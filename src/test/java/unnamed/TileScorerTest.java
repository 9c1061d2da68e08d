/*
 * Checks which moves TileScorer generates and how it scores, using states built straight from card
 * numbers. blocks lays the four seats' cards out in blocks of handSize, moves asks for seat 0's
 * moves against a play to beat (null for a free lead), and leftover scores seat 3's hand. The
 * tests count moves by the length of each Packet's data. TileScorer.firstPlay is a static flag
 * shared by all tests, so each test sets it and @After puts it back to true.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * The moves the CPU's search may choose from.
 */
public class TileScorerTest {

    /** The four seats' blocks of cards: seat holds these cards, the other seats none. */
    static byte[] blocks(int seat, int... cards) {
        // Seat s's block starts at s * handSize. For seat 3 with handSize h, the cards go at
        // offset 3h.
        byte[] primary = new byte[4 * CardRules.handSize];
        // Every slot outside the seat's block keeps this 127 fill.
        java.util.Arrays.fill(primary, (byte) 127);
        System.arraycopy(CardRulesTest.hand(cards).cards, 0, primary, seat * CardRules.handSize, CardRules.handSize);
        return primary;
    }

    /** The moves of seat 0 holding these cards, the other seats empty, on the cards to beat. */
    static Vector moves(byte[] toBeat, int... cards) {
        return new TileScorer(4, (byte) 0).generateMoves(new ByteGroups(blocks(0, cards), new byte[4], toBeat), (byte) 0);
    }

    /** The search's score for seat 3, the last hand left, holding these cards. */
    static int leftover(int... cards) {
        return new TileScorer(4, (byte) 3).evaluate(new ByteGroups(blocks(3, cards), new byte[]{1, 2, 3, 0}, null));
    }

    static int countOfSize(Vector moves, int size) {
        int count = 0;
        for (int i = 0; i < moves.size(); i++) {
            // A move's size is its card count: six cards for three pairs, eleven for a run of 11.
            if (((Packet) moves.elementAt(i)).data.length == size) {
                count++;
            }
        }
        return count;
    }

    @After
    public void firstPlayOver() {
        // Restores the shared static flag so no test's setting carries into the next.
        TileScorer.firstPlay = true;
    }

    @Test
    public void theFirstPlaysTripleHoldsThreeCards() {
        TileScorer.firstPlay = true;
        // The hand holds card 0. The test expects exactly one three-card move, and that move must
        // start with card 0 and repeat no card.
        Vector moves = moves(null, 0, 1, 2, 9, 20);
        for (int i = 0; i < moves.size(); i++) {
            byte[] play = ((Packet) moves.elementAt(i)).data;
            if (play.length == 3) {
                assertTrue("no card twice", play[0] != play[1] && play[1] != play[2] && play[0] != play[2]);
                assertEquals(0, play[0]);
            }
        }
        assertEquals(1, countOfSize(moves, 3));
    }

    @Test
    public void consecutivePairsAreOffered() {
        TileScorer.firstPlay = false;
        assertEquals("three pairs on a free lead", 1, countOfSize(moves(null, 4, 5, 8, 9, 12, 13, 30), 6));
        // The same three pairs must still be offered against card 51, a single 2.
        assertEquals("three pairs on a single 2", 1, countOfSize(moves(CardRulesTest.cards(51), 4, 5, 8, 9, 12, 13), 6));
    }

    @Test
    public void followingBeatsTheTopCardOfThePlay() {
        TileScorer.firstPlay = false;
        assertEquals("three pairs topped by 9 on three pairs topped by 11", 0,
                countOfSize(moves(CardRulesTest.cards(0, 1, 4, 5, 10, 11), 2, 3, 6, 7, 8, 9), 6));
        assertEquals("three pairs topped by 13 on three pairs topped by 11", 1,
                countOfSize(moves(CardRulesTest.cards(0, 1, 4, 5, 10, 11), 6, 7, 8, 9, 12, 13), 6));
        assertEquals("a run of 11 topped by 41 on one topped by 43", 0,
                countOfSize(moves(CardRulesTest.cards(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 43),
                        1, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41), 11));
        assertEquals("a run of 12 topped by 45 on one topped by 47", 0,
                countOfSize(moves(CardRulesTest.cards(0, 4, 8, 12, 16, 20, 24, 28, 32, 36, 40, 47),
                        1, 5, 9, 13, 17, 21, 25, 29, 33, 37, 41, 45), 12));
        TileScorer.firstPlay = true;
        // With firstPlay true, a hand without card 0 must yield no three-card move, even though 1,
        // 5 and 9 could form a run.
        assertEquals("in the first trick, a hand without card 0 on a run topped by 14", 0,
                countOfSize(moves(CardRulesTest.cards(6, 10, 14), 1, 5, 9, 13), 3));
    }

    @Test
    public void aFourOfAKindInTheFirstSlots() {
        TileScorer.firstPlay = false;
        assertEquals(1, countOfSize(moves(null, 4, 5, 6, 7, 30), 4));
    }

    @Test
    public void aRedTwoLeftOverCountsWhateverItsSuit() {
        // Cards 50 and 51 are both red twos; each is left over next to 30, and the two scores must
        // be equal.
        assertEquals(leftover(50, 30), leftover(51, 30));
    }
}
