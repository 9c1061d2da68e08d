package unnamed;

/**
 * A move handed between AlphaBetaSearch and its subclasses; Packet is the one the game uses.
 */
public abstract class Message {
}
