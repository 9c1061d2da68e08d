package unnamed;

/**
 * A game state handed to AlphaBetaSearch; ByteGroups is the one the game uses.
 */
public abstract class BaseData {
}
