package unnamed;

/**
 * Card sizes in pixels: small (size 0), medium (size 1) and full (size 2). Each holds the glyph and
 * pip art CardRenderer draws into it.
 */
public final class LayoutMetrics {
    public static final int smallCardWidth = 18;
    public static final int smallCardHeight = 26;
    public static final int mediumCardWidth = 30;
    public static final int mediumCardHeight = 40;
    public static final int cardWidth = 60;
    public static final int cardHeight = 80;
}
