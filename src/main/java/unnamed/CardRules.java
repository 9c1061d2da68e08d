package unnamed;

/**
 * The rules of the shedding game. A card is 4 * rank + suit: 0 is the 3 of the lowest suit, rank
 * 11 the aces and rank 12 (48..51) the 2s, the highest.
 */
public final class CardRules {
    public static final byte handSize = 13;
    /**
     * Hands in a game against the CPU.
     */
    public static final byte cpuGameHands = 4;
    /**
     * Place points, read as placePoints[hands - place - 1]: the first place takes the most.
     */
    public static final byte[] placePoints = {1, 2, 3};
    /**
     * Leftover penalties: black 2s and red 2s (shifted left once per card held), three
     * consecutive pairs, four of a kind, four consecutive pairs, a hand that never played.
     */
    public static final byte BLACK_TWO = 1;
    public static final byte RED_TWO = 2;
    public static final byte THREE_PAIRS = 3;
    public static final byte FOUR_OF_A_KIND = 2;
    public static final byte FOUR_PAIRS = 6;
    public static final byte UNPLAYED_HAND = 5;

    /**
     * Whether the cards hold consecutive ranks, one card a rank.
     */
    public static boolean isRun(byte[] cards) {
        byte[] sorted = sort(cards);
        for (int i = 1; i < sorted.length; i++) {
            if ((sorted[i] >> 2) != (sorted[i - 1] >> 2) + 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * A dealt hand that wins at once: four 2s, a run from 3 to the ace, six pairs or five
     * consecutive pairs. Empty slots (127) are skipped.
     */
    public static boolean hasScoringPattern(byte[] cards) {
        int[] count = new int[13];
        for (int i = 0; i < cards.length; i++) {
            if (cards[i] != 127) {
                count[cards[i] >> 2]++;
            }
        }
        int pairs = 0;
        int distinct = 0;
        int pairRun = 0;
        int longestPairRun = 0;
        for (int rank = 0; rank < 12; rank++) {
            pairs += count[rank] >> 1;
            if (count[rank] > 0) {
                distinct++;
            }
            pairRun = count[rank] >= 2 ? pairRun + 1 : 0;
            if (pairRun > longestPairRun) {
                longestPairRun = pairRun;
            }
        }
        pairs += count[12] >> 1;
        return count[12] == 4 || distinct == 12 || pairs >= 6 || longestPairRun >= 5;
    }

    /**
     * The points the winner takes from the hands still holding cards, by the categories and
     * formulas of TileScorer.evaluate. Each hand must be sorted.
     */
    public static byte scoreAll(PlayerHand[] hands) {
        int total = 0;
        for (int h = 0; h < hands.length; h++) {
            byte[] cards = hands[h].cards;
            if (cards[0] == 127) {
                continue;
            }
            int black = 0;
            int red = 0;
            for (int i = 0; i < cards.length; i++) {
                if (cards[i] == 48 || cards[i] == 49) {
                    black++;
                } else if (cards[i] == 50 || cards[i] == 51) {
                    red++;
                }
            }
            if (black != 0) {
                total += BLACK_TWO << black;
            }
            if (red != 0) {
                total += RED_TWO << red;
            }
            if (TileScorer.findPairRun(-1, cards, 4) != null) {
                total += FOUR_PAIRS;
            } else {
                if (TileScorer.findPairRun(-1, cards, 3) != null) {
                    total += THREE_PAIRS;
                }
                byte quad;
                if ((quad = TileScorer.findFourOfAKind(-1, cards)) != -1) {
                    int quads = TileScorer.findFourOfAKind(cards[quad], cards) != -1 ? 2 : 1;
                    total += FOUR_OF_A_KIND << quads;
                }
            }
            if (cards[cards.length - 1] != 127) {
                total += UNPLAYED_HAND;
            }
        }
        return (byte) total;
    }

    /**
     * Whether cards may be played on toBeat (empty for a free lead): a legal combination of the
     * same kind and size with a higher top card, or 3 or 4 consecutive pairs or a four of a kind
     * on a single 2. While TileScorer.firstPlay holds (first play of a game) the play must
     * hold card 0.
     */
    public static boolean isValidPlay(byte[] cards, byte[] toBeat) {
        int kind = kindOf(cards);
        if (kind == 0) {
            return false;
        }
        if (TileScorer.firstPlay) {
            boolean holdsFirst = false;
            for (int i = 0; i < cards.length; i++) {
                holdsFirst |= cards[i] == 0;
            }
            if (!holdsFirst) {
                return false;
            }
        }
        if (toBeat.length == 0) {
            return true;
        }
        byte top = sort(cards)[cards.length - 1];
        byte topToBeat = sort(toBeat)[toBeat.length - 1];
        if (kind == kindOf(toBeat) && cards.length == toBeat.length) {
            return top > topToBeat;
        }
        return toBeat.length == 1 && topToBeat >= 48
                && (kind == 3 && (cards.length == 6 || cards.length == 8) || kind == 1 && cards.length == 4);
    }

    /**
     * 1 for cards of one rank (single, pair, triple, four of a kind), 2 for a run of 3 or more
     * ranks, 3 for 3 or more consecutive pairs, 0 for anything else. Runs and pairs hold no 2.
     */
    private static int kindOf(byte[] cards) {
        int n = cards.length;
        if (n == 0) {
            return 0;
        }
        byte[] sorted = sort(cards);
        if ((sorted[0] >> 2) == (sorted[n - 1] >> 2) && n <= 4) {
            return 1;
        }
        if (sorted[n - 1] >= 48) {
            return 0;
        }
        if (n >= 3 && isRun(sorted)) {
            return 2;
        }
        if (n < 6 || n % 2 != 0) {
            return 0;
        }
        for (int i = 0; i < n; i += 2) {
            if ((sorted[i] >> 2) != (sorted[i + 1] >> 2) || i > 0 && (sorted[i] >> 2) != (sorted[i - 1] >> 2) + 1) {
                return 0;
            }
        }
        return 3;
    }

    private static byte[] sort(byte[] cards) {
        byte[] sorted = new byte[cards.length];
        System.arraycopy(cards, 0, sorted, 0, cards.length);
        for (int i = 1; i < sorted.length; i++) {
            byte card = sorted[i];
            int j = i;
            for (; j > 0 && sorted[j - 1] > card; j--) {
                sorted[j] = sorted[j - 1];
            }
            sorted[j] = card;
        }
        return sorted;
    }
}
