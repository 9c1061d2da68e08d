/*
 * Plugs a card game into AlphaBetaSearch: it lists legal plays for a seat, applies a play or pass
 * to a new ByteGroups board, decides when the search stops, picks the next active seat and scores
 * boards from one seat's side. A board keeps all hands in primary, handSize slots per seat in seat
 * order, with 127 for a played slot. secondary holds each seat's state: 0 still in the round, -1
 * passed, a positive finishing place. extra holds the play to beat, null or empty meaning a free
 * lead. Value >> 2 gives the rank, so values 48 to 51 share rank 12.
 */
package unnamed;

import java.util.Vector;

public final class TileScorer extends AlphaBetaSearch {
private byte seatCount = 0;
private byte seat;
/** The first play of a game must hold card 0. */
public static boolean firstPlay = true;

/**
 * seatCount is used as the score array length and as the wrap point in nextPlayer. seat is
 * the seat being searched for.
 */
public TileScorer(int seatCount, byte seat) {
	this.seatCount = (byte) seatCount;
	this.seat = seat;
}

// 127 marks a tile slot that has already been played
public final int evaluate(BaseData bd) {
	// k ends as the last seat whose status is not positive; once all other seats have finished it
	// is the one seat still holding cards.
	byte i = 0, j, k = -1;
	int[] score = new int[seatCount];
	for (i = 0; i < seatCount; i++) {
		// Finished seats score 320 plus a place bonus: with 4 seats, place 1 reads placePoints[2]
		// and place 3 reads placePoints[0]. Other seats score one point per played slot.
		if (((ByteGroups)bd).secondary[i] > 0) {
			score[i] = 320 + CardRules.placePoints[seatCount - ((ByteGroups)bd).secondary[i] - 1];
		}
		else {
			for (j = 0; j < CardRules.handSize; j++) {
				if (((ByteGroups)bd).primary[i*CardRules.handSize+j] == 127) {
					score[i]++;
				}
			}
		}
	}
	// winner counts finished seats, and loser is the seat whose place equals the seat count minus
	// one, the highest place given once all but one seat have finished (place 3 with 4 seats).
	byte winner = 0;
	byte loser = -1;
	for (i = 0; i < ((ByteGroups)bd).secondary.length; i++) {
		if (((ByteGroups)bd).secondary[i] > 0) {
			winner++;
			if (((ByteGroups)bd).secondary[i] == ((ByteGroups)bd).secondary.length - 1) {
				loser = i;
			}
		}
		else {
			k = i;
		}
	}
	// Only when every seat but k has finished is k charged: each penalty below costs k 320 plus
	// its value and pays the same amount to loser.
	if (winner == ((ByteGroups)bd).secondary.length - 1) {
		byte[] cards = ByteGroups.extractSorted(k,(ByteGroups)bd);
		byte[] points = new byte[6];
		byte quad;
		if (cards[0] != 127) {
			// Each of the values 48 to 51 is looked for separately, 48 and 49 counting toward
			// points[0] and 50 and 51 toward points[1], so each count ends at 0, 1 or 2.
			for (i = (byte) cards.length, i--; i >= 0; i--) {
				if (cards[i] == 48) {
					points[0]++;
			break;
		}
	}
			for (i = (byte) cards.length, i--; i >= 0; i--) {
				if (cards[i] == 49) {
					points[0]++;
					break;
				}
			}
			for (i = (byte) cards.length, i--; i >= 0; i--) {
				if (cards[i] == 50) {
					points[1]++;
					break;
				}
			}
			for (i = (byte) cards.length, i--; i >= 0; i--) {
				if (cards[i] == 51) {
					points[1]++;
					break;
				}
			}
			// Four pairs in sequence take precedence: when found, three pairs and four of a kind
			// are not counted.
			if (findPairRun(-1, cards, 4) != null) {
				points[4] = 1;
			}
			else {
				if (findPairRun(-1, cards, 3) != null) {
					points[2] = 1;
				}
				if ((quad = findFourOfAKind(-1, cards)) != -1) {
					points[3]++;
					// The second search only accepts values above the first match, so a second
					// four of a kind of a higher rank raises points[3] to 2.
					if ((quad = findFourOfAKind(cards[quad], cards)) != -1) {
						points[3]++;
					}
				}
			}
			if (cards[cards.length-1] != 127) points[5] = 1;
		}
		if (points[0] != 0) {
			// The shift doubles the base for each count, so points[0] = 2 gives BLACK_TWO times 4.
			score[k] -= 320 + (CardRules.BLACK_TWO << points[0]);
			score[loser] += 320 + (CardRules.BLACK_TWO << points[0]);
		}
		if (points[1] != 0) {
			score[k] -= 320 + (CardRules.RED_TWO << points[1]);
			score[loser] += 320 + (CardRules.RED_TWO << points[1]);
		}
		if (points[2] == 1) {
			score[k] -= 320 + CardRules.THREE_PAIRS;
			score[loser] += 320 + CardRules.THREE_PAIRS;
		}
		if (points[3] != 0) {
			score[k] -= 320 + (CardRules.FOUR_OF_A_KIND << points[3]);
			score[loser] += 320 + (CardRules.FOUR_OF_A_KIND << points[3]);
		}
		if (points[4] == 1) {
			score[k] -= 320 + CardRules.FOUR_PAIRS;
			score[loser] += 320 + CardRules.FOUR_PAIRS;
		}
		if (points[5] == 1) {
			score[k] -= 320 + CardRules.UNPLAYED_HAND;
			score[loser] += 320 + CardRules.UNPLAYED_HAND;
		}
	}
	// The result is the searched seat's score minus every other seat's, so any opponent's gain
	// lowers it.
	int total = 0;
	for (i = 0; i < seatCount; i++) {
		total += (i == seat ? score[i] : -score[i]);
	}
	return total;
}

/**
 * Lists the plays open to player as Packets. A response must match the shape of extra and beat its
 * last tile's value, and a pass (empty data) is offered only when responding, never on a free
 * lead.
 */
public final Vector generateMoves(BaseData b, byte player) {
	// min is the first slot of the player's hand: player times handSize for players 1 to 3, and 0
	// for any other value; with handSize 13, player 2 uses slots 26 to 38.
	byte min = 0, max;
	if (player == 1) {
		min = CardRules.handSize;
	}
	else if (player == 2) {
		min = (byte) (CardRules.handSize << 1);
	}
	else if (player == 3) {
		min = (byte) (CardRules.handSize + (CardRules.handSize << 1));
	}
	max = (byte) (min + CardRules.handSize);
	Vector list = new Vector(5);
	// Free lead: runs of 10 down to 7 are tried longest first and stop at the first length that
	// yields any; only when none of those exist are all runs of 6, 5, 4 and 3 added.
	if (((ByteGroups)b).extra == null || ((ByteGroups)b).extra.length == 0) {
		if (!addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 10, list))
			if (!addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 9, list))
				if (!addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 8, list))
					if (!addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 7, list)){
						addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 6, list);
						addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 5, list);
						addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 4, list);
						addRunSets(-1, ((ByteGroups)b).primary, min, max, (byte) 3, list);
					}
		addSingleTiles(-1, ((ByteGroups)b).primary, min, max, list);
		addPairSets(-1, ((ByteGroups)b).primary, min, max, list);
		addTripleSets(-1, ((ByteGroups)b).primary, min, max, list);
		addFourOfAKind(-1, ((ByteGroups)b).primary, min, max, list);
		addSequenceSets(-1, ((ByteGroups)b).primary, min, max, 3, list);
		addSequenceSets(-1, ((ByteGroups)b).primary, min, max, 4, list);
	}
	else {
		int length = ((ByteGroups)b).extra.length;
		if (length == 1) {
			// A single of rank 12 can also be beaten by three pairs in sequence, else four pairs
			// in sequence, else four of a kind, each tried only if the one before added nothing;
			// threshold -1 lets any of them qualify.
			if (((ByteGroups)b).extra[0] >= 48) {
				if (!addSequenceSets(-1, ((ByteGroups)b).primary, min, max, 3, list))
					if (!addSequenceSets(-1, ((ByteGroups)b).primary, min, max, 4, list))
						addFourOfAKind(-1, ((ByteGroups)b).primary, min, max, list);
			}
			addSingleTiles(((ByteGroups)b).extra[0], ((ByteGroups)b).primary, min, max, list);
		}
		else if (length == 2) {
			// The threshold is the last tile of extra; addPairSets compares it with the later-slot
			// tile of each pair, so against {20, 23} a pair qualifies only if that tile exceeds
			// 23.
			addPairSets(((ByteGroups)b).extra[1], ((ByteGroups)b).primary, min, max, list);
		}
		else if (length == 3) {
			// Three or four tiles are either a run or a set of one rank, and CardRules.isRun picks
			// the generator that answers.
			if (CardRules.isRun(((ByteGroups)b).extra)) {
				addRunSets(((ByteGroups)b).extra[2], ((ByteGroups)b).primary, min, max, (byte) 3, list);
			}
			else {
				addTripleSets(((ByteGroups)b).extra[2], ((ByteGroups)b).primary, min, max, list);
			}
		}
		else if (length == 4) {
			if (CardRules.isRun(((ByteGroups)b).extra)) {
				addRunSets(((ByteGroups)b).extra[3], ((ByteGroups)b).primary, min, max, (byte) 4, list);
			}
			else {
				addFourOfAKind(((ByteGroups)b).extra[3], ((ByteGroups)b).primary, min, max, list);
			}
		}
		else if (length == 5) {
			addRunSets(((ByteGroups)b).extra[4], ((ByteGroups)b).primary, min, max, (byte) 5, list);
		}
		else if (length == 6) {
			// Six, eight and ten tiles are either a run or three, four or five pairs in sequence;
			// the odd lengths, 11 and 12 can only be runs.
			if (CardRules.isRun(((ByteGroups)b).extra)) {
				addRunSets(((ByteGroups)b).extra[5], ((ByteGroups)b).primary, min, max, (byte) 6, list);
			}
			else {
				addSequenceSets(((ByteGroups)b).extra[5], ((ByteGroups)b).primary, min, max, 3, list);
			}
		}
		else if (length == 7) {
			addRunSets(((ByteGroups)b).extra[6], ((ByteGroups)b).primary, min, max, (byte) 7, list);
		}
		else if (length == 8) {
			if (CardRules.isRun(((ByteGroups)b).extra)) {
				addRunSets(((ByteGroups)b).extra[7], ((ByteGroups)b).primary, min, max, (byte) 8, list);
			}
			else {
				addSequenceSets(((ByteGroups)b).extra[7], ((ByteGroups)b).primary, min, max, 4, list);
			}
		}
		else if (length == 9) {
			addRunSets(((ByteGroups)b).extra[8], ((ByteGroups)b).primary, min, max, (byte) 9, list);
		}
		else if (length == 10) {
			if (CardRules.isRun(((ByteGroups)b).extra)) {
				addRunSets(((ByteGroups)b).extra[9], ((ByteGroups)b).primary, min, max, (byte) 10, list);
			}
			else {
				addSequenceSets(((ByteGroups)b).extra[9], ((ByteGroups)b).primary, min, max, 5, list);
			}
		}
		else if (length == 11) {
			addRunSets(((ByteGroups)b).extra[10], ((ByteGroups)b).primary, min, max, (byte) 11, list);
		}
		else if (length == 12) {
			addRunSets(((ByteGroups)b).extra[11], ((ByteGroups)b).primary, min, max, (byte) 12, list);
		}
		// an empty play means passing
		Packet p;
		list.addElement(p = new Packet());
		p.data = new byte[0];
	}
	list.trimToSize();
	return list;
}

/**
 * Returns the first slot in [min, max) whose tile has rank i, or -1; the bounds are clamped to the
 * array, so callers may pass j + 1 or a range running past the hand.
 */
private static byte findTileIndex(int i, byte[] list, byte min, byte max) {
	byte j;
	if (min < 0) {
		min = 0;
	}
	if (max > list.length) {
		max = (byte) list.length;
	}
	for (j = min; j < max; j++) {
		if (list[j] >> 2 == i) {
			return j;
		}
	}
	return -1;
}

/**
 * Adds each unplayed tile whose value is strictly above target as a one-tile play and reports
 * whether any was added; target -1 admits all.
 */
private static boolean addSingleTiles(int target, byte[] list, byte min, byte max, Vector vector) {
	// On the first play, a hand whose first slot holds 0 may only lead that tile alone.
	if (firstPlay && list[min] == 0) {
		Packet p;
		(p = new Packet()).data = new byte[] {list[min]};
		vector.addElement(p);
		return true;
	}
	else {	
		boolean moves = false;
		for (int i = min; i < max; i++) {
			if (list[i] != 127 && list[i] > target) {
				Packet p;
				(p = new Packet()).data = new byte[] {list[i]};
				vector.addElement(p);
				if (!moves) moves = true;
			}
		}
		return moves;
	}
}

/**
 * Pairs each slot l with the first earlier slot of the same rank, so three tiles of one rank in
 * slots a < b < c give {a, b} and {a, c} but not {b, c}; only the later tile has to beat i.
 */
private boolean addPairSets(int i, byte[] list, byte min, byte max, Vector vector) {
	byte j;
	// On the first play a rank-0 partner is looked for only in the two slots after min.
	if (firstPlay && list[min] == 0
			&& (j = findTileIndex(list[min] >> 2, list, (byte) (min + 1), (byte) (min + 3))) != -1) {
		Packet p;
		(p = new Packet()).data = new byte[] {list[min], list[j]};
		vector.addElement(p);
		return true;
	}
	else {	
		boolean moves = false;
		for (byte l = min; l < max; l++) {
			if (list[l] != 127 && list[l] > i) {
				if ((j = findTileIndex(list[l] >> 2, list, min, l)) != -1) {
					Packet p;
					(p = new Packet()).data = new byte[] {list[j], list[l]};
					vector.addElement(p);
					if (!moves) moves = true;
				}
			}
		}
		return moves;
	}
}

/**
 * Unlike pairs, stops at the first triple found and adds only that one; data holds the later tile
 * first, then the two earlier tiles of its rank.
 */
private boolean addTripleSets(int i, byte[] list, byte min, byte max, Vector vector) {
	byte j, k;
	if (firstPlay && list[min] == 0) {
		// All three rank-0 tiles must lie in slots min to min + 2.
		if ((j = findTileIndex(0, list, (byte) (min + 1), (byte) (min + 3))) != -1) {
			Packet p;
			(p = new Packet()).data = new byte[3];
			p.data[0] = list[min];
			p.data[1] = list[j];
			if ((k = findTileIndex(0, list, (byte) (j + 1), (byte) (min + 3))) != -1) {
				p.data[2] = list[k];
				vector.addElement(p);
				return true;
			}
		}
		return false;
	}
	else {
		for (byte l = min; l < max; l++) {
			if (list[l] != 127 && list[l] > i) {
				if ((j = findTileIndex(list[l] >> 2, list, min, l)) != -1) {
					Packet p;
					(p = new Packet()).data = new byte[3];
					p.data[0] = list[l];
					p.data[1] = list[j];
					if ((k = findTileIndex(list[l] >> 2, list, (byte) (j + 1), l)) != -1) {
						p.data[2] = list[k];
						vector.addElement(p);
						return true;
					}
				}
			}
		}
		return false;
	}
}

/**
 * Builds runs of length tiles, each tile exactly one rank above the one before, and reports
 * whether any was added.
 */
private static boolean addRunSets(int i, byte[] list, byte min, byte max, byte length, Vector vector) {
	// On the first play, a hand whose first slot holds 0 may only lead a run from that tile.
	if (firstPlay && list[min] == 0) {
		int arrayCount = 1;
		byte[] play = new byte[length];
		play[0] = list[min];
		// From slot min forward the first unplayed tile of each next rank is taken, so the run
		// grows upward from tile 0.
		for(byte k = min; k < max; k++) {
			if (list[k] != 127 && list[k] >> 2 == (list[min] >> 2) + arrayCount) {
				play[arrayCount++] = list[k];
			}
			if(arrayCount == length) {
				Packet p;
				(p=new Packet()).data = play;
				vector.addElement(p);
				return true;
			}
		}
		return false;
	}
	else {
		byte j;
		boolean moves = false;
		// pT is the run's top tile, so scanning starts at the first slot with length - 1 slots
		// below it, and rank-12 tiles (48 and above) never end a run. Example for length 3 with
		// slots holding 4, 9, 13: top 13 has rank 3, walking back takes 9 (rank 2) and then 4
		// (rank 1), giving {4, 9, 13}.
		k: for (byte pT = (byte) (min + length - 1); pT < max; pT++) {
			if (list[pT] > i && list[pT] != 127 && list[pT] < 48) {
				int arrayCount = 1;
				byte[] play = new byte[length];
				play[length-1] = list[pT];
				j = pT;
				// walk back collecting one tile of each lower rank
				for (;;) {
					// Running out of slots before length tiles are found drops this top and moves
					// on to the next pT.
					if (--j >= min) {
						if (list[j] != 127 && ((list[j] >> 2) + arrayCount == list[pT] >> 2)) {
							arrayCount++;
							play[length - arrayCount] = list[j];
						}
					}
					else continue k;
					if (arrayCount == length) break;
				}
				Packet p;
				(p=new Packet()).data = play;
				vector.addElement(p);
				if (!moves) moves = true;
			}
		}
		return moves;
	}
}

/**
 * Builds length pairs of consecutive ranks ending at the rank r of list[pT], filling data from its
 * end so the top pair lands in the last two entries; for length 3, data holds a pair of rank r-2,
 * then r-1, then r.
 */
private boolean addSequenceSets(int threshold, byte[] list, byte min, byte max, int length, Vector vector) {
	boolean moves = false;
	// pT runs from max - 1 down to min + 1; slot min is never a top because the top's partner must
	// lie in an earlier slot.
	for (byte pT = max; --pT > min;) {
		if (list[pT] != 127 && list[pT] <= 48
				&& list[pT] > threshold) {
			Packet p;
			(p=new Packet()).data = new byte[length<<1];
			p.data[p.data.length-1] = list[pT];
			byte j;
			if ((j = findTileIndex(list[pT] >> 2, list, min, pT)) != -1) {
				p.data[p.data.length-2] = list[j];
				// For each lower rank, the first tile is looked for in the slots before the last
				// tile found and the second in the slots after that first one, up to max.
				if ((j = findTileIndex((list[pT] >> 2) - 1, list, min, j)) != -1) {
					p.data[p.data.length-3] = list[j];
					if ((j = findTileIndex((list[pT] >> 2) - 1, list, (byte) (j + 1), max)) != -1) {
						p.data[p.data.length-4] = list[j];
						if ((j = findTileIndex((list[pT] >> 2) - 2, list, min, j)) != -1) {
							p.data[p.data.length-5] = list[j];
							if ((j = findTileIndex((list[pT] >> 2) - 2, list, (byte) (j + 1), max)) != -1) {
								p.data[p.data.length-6] = list[j];
								// For length 3 these steps are skipped; a missing tile for a
								// fourth or fifth pair abandons this top through continue.
								if (length > 3) {
									if ((j = findTileIndex((list[pT] >> 2) - 3, list, min, j)) != -1) {
										p.data[p.data.length-7] = list[j];
										if ((j = findTileIndex((list[pT] >> 2) - 3, list, (byte) (j + 1), max)) != -1) {
											p.data[p.data.length-8] = list[j];
										}
										else continue;
									}
									else continue;
								}
								if (length > 4) {
									if ((j = findTileIndex((list[pT] >> 2) - 4, list, min, j)) != -1) {
										p.data[p.data.length-9] = list[j];
										if ((j = findTileIndex((list[pT] >> 2) - 4, list, (byte) (j + 1), max)) != -1) {
											p.data[p.data.length-10] = list[j];
										}
										else continue;
									}
									else continue;
								}
								vector.addElement(p);
								if (!moves) moves = true;
							}
						}
					}
				}
			}
		}
	}
	return moves;
}

/**
 * Adds at most one four of a kind: slots l to l + 3 whose values rise from a multiple of 4 by
 * exactly 3 in total, meaning all four values of one rank lie side by side. Against a table set of
 * 20 to 23 the threshold is 23, so 24 to 27 qualifies.
 */
private static boolean addFourOfAKind(int threshold, byte[] list, byte min, byte max, Vector vector) {
	for (byte l = min; l < max; l++) {
		if (list[l] != 127 && list[l] <= 48 && list[l] > threshold
				 && list[l] % 4 == 0 && l + 3 < max
				&& list[l+3] - list[l] == 3) {
			Packet p;
			(p = new Packet()).data = new byte[] {list[l], list[l+1], list[l+2], list[l+3]};
			vector.addElement(p);
			return true;
		}
	}
	return false;
}

/**
 * An empty Packet is a pass; anything else is a play whose tiles are removed from the player's
 * hand, and either way a new ByteGroups built from data is returned.
 */
public final BaseData applyMove(BaseData data, byte player, Message msg) {
	if (((Packet)msg).isEmpty()) {
		ByteGroups b = new ByteGroups((ByteGroups)data);
		b.extra = ((ByteGroups)data).extra;
		// A pass marks the seat -1 and keeps the table play; when no seat is left at 0, every
		// passed seat returns to 0 and extra is cleared, giving a free lead.
		b.secondary[player] = -1;
		byte g = 0;
		for (int l = 0; l < b.secondary.length; l++) {
			if (b.secondary[l] == 0)
		g++;
	}
		if (g == 0) {
			for (int l = 0; l < b.secondary.length; l++) {
				if (b.secondary[l] == -1) {
					b.secondary[l] = 0;
		}
			}
			b.extra = null;
	}
		return b;
	}
	ByteGroups b = new ByteGroups((ByteGroups)data);
	b.extra = ((Packet)msg).data;
	byte min = 0, max;
	if (player == 1) {
		min = CardRules.handSize;
	}
	else if (player == 2) {
		min = (byte) (CardRules.handSize << 1);
	}
	else if (player == 3) {
		min = (byte) (CardRules.handSize + (CardRules.handSize << 1));
	}
	max = (byte) (min + CardRules.handSize);
	int j, k;
	// Each played tile clears the highest matching slot of the player's hand, scanning from the
	// top slot down.
	for (k = b.extra.length, k--; k >= 0; k--) {
		for (j = max, j--; j >= min; j--) {
			if (b.primary[j] == b.extra[k]) {
				b.primary[j] = 127;
				break;
			}
		}
	}
	// Any tile left keeps the seat in the round at 0.
	for (j = max, j--; j >= min; j--) {
		if (b.primary[j] != 127) {
			b.secondary[player] = 0;
			return b;
		}
	}
	// An emptied hand takes place 1 plus the number of other seats already finished, so with two
	// finished it becomes 3.
	b.secondary[player] = 1;
	for (int l = 0; l < b.secondary.length; l++) {
		if (l != player) {
			if (b.secondary[l] > 0) {
				b.secondary[player]++;
			}
		}
	}
	byte g = 0;
	for (int l = 0; l < b.secondary.length; l++) {
		if (b.secondary[l] == 0) {
			g++;
		}
	}
	// On this path extra keeps the tiles just played, unlike after a pass.
	if (g == 0) {
		for (int l = 0; l < b.secondary.length; l++) {
			if (b.secondary[l] == -1) {
				b.secondary[l] = 0;
			}
		}
	}
	return b;
}

/**
 * Stops the search at the depth limit, when the searched seat has played every slot, or when every
 * other seat has a finishing place; one other seat at 0 or -1 keeps it going.
 */
public final boolean isTerminal(BaseData data, int depth) {
	byte i = 0, ii;
	byte min = 0, max;
	if (depth == AlphaBetaSearch.searchDepth) return true;
	if (seat == 1) {
		min = CardRules.handSize;
	}
	else if (seat == 2) {
		min = (byte) (CardRules.handSize << 1);
	}
	else if (seat == 3) {
		min = (byte) (CardRules.handSize + (CardRules.handSize << 1));
	}
	max = (byte) (min + CardRules.handSize);
	int j;
	for (j = max, j--; j >= min; j--) {
		if (((ByteGroups)data).primary[j] == 127) i++;
	}
	if (i == CardRules.handSize) return true;
	for (ii = 0; ii < ((ByteGroups)data).secondary.length; ii++) {
		if (ii != seat) {
			if (((ByteGroups)data).secondary[ii] < 1) {
				return false;
			}
		}
	}
	return true;
}

/**
 * Precondition: at least one seat must be at 0, since the recursion returns only on such a seat
 * and skips the rest. Example with statuses {0, -1, 2, 0} and cur 0: seats 1 and 2 are skipped and
 * 3 is returned.
 */
public final byte nextPlayer(byte cur, BaseData bd) {
	byte next = (byte) (cur + 1);
	if (next == seatCount) next = 0;
	if (((ByteGroups)bd).secondary[next] != 0) {
		return nextPlayer(next, bd);
	}
	return next;
}

/**
 * Only the searched seat maximises; every other seat is treated as an opponent.
 */
public final boolean isMaximizing(byte player) {
	if (player == seat) return true;
	else return false;
}

/**
 * Looks in a for j pairs of consecutive ranks ending at the rank of a[k] and returns their slot
 * indices, top pair first, or null. k starts at 2j - 1, the first slot with room for 2j tiles, and
 * stops at the first 127. Example with j = 3 and a = {0, 1, 4, 5, 8, 9, ...}: k = 5 (value 9, rank
 * 2) gives {5, 4, 3, 2, 1, 0}.
 */
static byte[] findPairRun(int i, byte[] a, int j) {
	byte k, l, m;
	for (k = (byte) ((j<<1) - 1); k < a.length && a[k] !=
			127; k++) {
		if (a[k] > -1) {
			int p = 0;
			byte[] pairs = new byte[j<<1];
			o:for (int q = 0; q < j; q++) {
				for (l = k, m = 0; l >= 0; l--) {
					// For each lower rank the scan takes the first two slots at or below k;
					// finding fewer than two sets p to -1 and moves on to the next k.
					if (a[l] >> 2 == (a[k]>>2) - q) {
						m++;
						pairs[p++] = l;
						if (m == 2) {
							continue o;
						}
					}
				}
				p = -1;
				break;
			}
			if (p == j<<1) return pairs;
		}
	}
	return null;
}


static byte findFourOfAKind(int i, byte[] a) {
	// Returns the lowest index above 2 whose value exceeds i and ends a full rank (value % 4 ==
	// 3, same rank three slots earlier), so i = the last match's value finds the next one. Needs
	// sorted input.
	for (int j = 3; j < a.length; j++) {
		if (a[j] != 127
				&& a[j] > i
				&& a[j] % 4 == 3
				&& a[j] >> 2 == a[j-3] >> 2) {
			return (byte) j;
		}
	}
	return -1;
}
}
