/*
 * Holds one seat's player name, score, round flags and hand of cards. The hand is a fixed array of
 * CardRules.handSize card numbers with 127 in empty slots, and selected runs parallel to it.
 * Removing cards writes 127 into their slots and then sorts ascending. Since 127 is the largest
 * byte value, empty slots move to the back, and the counting loops rely on this by stopping at the
 * first 127.
 */
package unnamed;

public final class PlayerHand {

    public int playerIndex;
    public String name;
    public int score;
    /**
     * place in the round, 1 the winner, who leads the next one; 0 until placed
     */
    public byte place = 0;
    public boolean hasPassed;
    public boolean ready;
    public boolean wonRound;
    public boolean skipped;
    public boolean finished;
    public boolean lastPlay;
    public boolean chopped;
    public boolean twoCard;
    public boolean bombed;
    public int state;
    /**
     * card numbers, 127 marks an empty slot
     */
    public byte[] cards;
    /**
     * whether the card is selected or not
     */
    public boolean[] selected;
    public boolean[] highlighted;

    public PlayerHand(int playerId, String playerName) {
        this.playerIndex = playerId;
        this.name = playerName;
        this.score = 0;
        this.cards = new byte[CardRules.handSize];
        this.selected = new boolean[CardRules.handSize];
        this.highlighted = new boolean[CardRules.handSize];
        int i = CardRules.handSize;
        while (--i >= 0) {
            this.cards[i] = 127;
        }
        this.ready = true;
    }

    /**
     * Returns the selected cards in slot order without changing the hand. For cards {3, 7, 9, 127,
     * ...} with slots 1 and 2 selected, it counts two and returns {7, 9}.
     */
    public final byte[] getSelectedCards() {
        int i = 0;
        int s = 0;
        while (s < this.cards.length) {
            if (this.cards[s] == 127) {
                break;
            }
            if (this.selected[s]) {
                ++i;
            }
            ++s;
        }
        byte[] j = new byte[i];
        byte k = 0;
        s = 0;
        // With nothing counted (an empty hand whose empty slots are selected) nothing is taken.
        while (i > 0 && s < this.cards.length) {
            if (this.selected[s]) {
                j[k] = this.cards[s];
                if (k == i - 1) {
                    break;
                }
                ++k;
            }
            ++s;
        }
        return j;
    }

    /**
     * Works like getSelectedCards, but also empties each taken slot, clears its selection and
     * re-sorts. Taking 7 from {3, 7, 9, 127} leaves {3, 127, 9, 127}, which sorts to {3, 9, 127,
     * 127}.
     */
    public final byte[] takeSelectedCards() {
        int i = 0;
        int s = 0;
        while (s < this.cards.length) {
            if (this.cards[s] == 127) {
                break;
            }
            if (this.selected[s]) {
                ++i;
            }
            ++s;
        }
        byte[] j = new byte[i];
        byte k = 0;
        s = 0;
        // With nothing counted (an empty hand whose empty slots are selected) nothing is taken.
        while (i > 0 && s < this.cards.length) {
            if (this.selected[s]) {
                j[k] = this.cards[s];
                this.cards[s] = 127;
                this.selected[s] = false;
                if (k == i - 1) {
                    break;
                }
                ++k;
            }
            ++s;
        }
        this.sortRange(0, (byte) (CardRules.handSize - 1));
        return j;
    }

    /**
     * For each value in k, only the first slot holding it is emptied; values not in the hand are
     * ignored.
     */
    public final void removeCards(byte[] k) {
        int i = k.length;
        while (--i >= 0) {
            int s = 0;
            while (s < this.cards.length) {
                if (k[i] == this.cards[s]) {
                    this.cards[s] = 127;
                    this.selected[s] = false;
                    break;
                }
                ++s;
            }
        }
        this.sortRange(0, (byte) (CardRules.handSize - 1));
    }

    public final void selectAllCards() {
        int i = this.cards.length;
        while (--i >= 0) {
            this.selected[i] = true;
        }
    }

    /**
     * Quicksort over cards between the two inclusive bounds, using the middle element's value as
     * the pivot. After partitioning, it recurses into whichever left and right parts still hold
     * more than one slot.
     */
    private void sortRange(int leftBoundIndex, int rightBoundIndex) {
        byte pivot = this.cards[(leftBoundIndex + rightBoundIndex) / 2];
        int leftIndex = leftBoundIndex;
        int rightIndex = rightBoundIndex;
        while (leftIndex <= rightIndex) {
            while (this.cards[leftIndex] < pivot) {
                ++leftIndex;
            }
            while (this.cards[rightIndex] > pivot) {
                --rightIndex;
            }
            if (leftIndex <= rightIndex) {
                byte j = this.cards[leftIndex];
                this.cards[leftIndex] = this.cards[rightIndex];
                this.cards[rightIndex] = j;
                // A selection moves with its card.
                boolean chosen = this.selected[leftIndex];
                this.selected[leftIndex] = this.selected[rightIndex];
                this.selected[rightIndex] = chosen;
                ++leftIndex;
                --rightIndex;
            }
        }
        if (leftBoundIndex < rightIndex) {
            this.sortRange(leftBoundIndex, rightIndex);
        }
        if (leftIndex < rightBoundIndex) {
            this.sortRange(leftIndex, rightBoundIndex);
        }
    }

    public final void sortAll() {
        this.sortRange(0, CardRules.handSize - 1);
    }

    /**
     * Counts filled slots from the front, relying on the cards being packed before any 127; a full
     * hand gives handSize.
     */
    public final byte countCards() {
        int i = 0;
        byte result = 0;
        while (result < CardRules.handSize && this.cards[i] != 127) {
            ++result;
            ++i;
        }
        return result;
    }

    /**
     * newGame true clears the score; false leaves it as it is. place, state, hasPassed, ready and
     * highlighted are not touched.
     */
    public final void reset(boolean newGame) {
        int i = this.cards.length;
        while (--i >= 0) {
            this.cards[i] = 127;
            this.selected[i] = false;
        }
        this.wonRound = false;
        this.skipped = false;
        this.finished = false;
        this.lastPlay = false;
        this.chopped = false;
        this.twoCard = false;
        this.bombed = false;
        if (newGame) {
            this.score = 0;
        }
    }
}
