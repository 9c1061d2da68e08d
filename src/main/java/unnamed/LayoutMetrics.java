package unnamed;

/**
 * Card sizes in pixels, width then height: size 0 smallGap x textOffset, size 1 pileOffset x gap,
 * size 2 cardHeight x cardLength. Each holds the glyph and pip art CardRenderer draws into it.
 */
public final class LayoutMetrics {
    public static final int smallGap = 18;
    public static final int textOffset = 26;
    public static final int pileOffset = 30;
    public static final int gap = 40;
    public static final int cardHeight = 60;
    public static final int cardLength = 80;
}
