/*
 * Paints playing cards into a Graphics by copying regions of the suits and tien image atlases.
 * drawCard fills the card rectangle, draws the rank glyph in the top-left corner, then face art or
 * a suit pip, and finishes with a black outline; the size code picks both the LayoutMetrics
 * dimensions and which region each symbol helper copies. Every drawRegion call uses anchor 20,
 * Graphics.TOP | LEFT, so the coordinates given are top-left corners.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardRenderer
{
    /**
     * Draws a playing card at the given position.
     *
     * The rank is cardIndex / 4 + 3 (3..15), the suit is cardIndex % 4.
     */
    public static void drawCard(byte cardIndex, Graphics g, int x, int y, int color, boolean raised, int size)
    {
        int height = 0;
        int width = 0;

        // Sizes 0, 1 and 2 are small, medium and full; any other value gets full dimensions, but
        // because the later branches test size == 2 it is drawn with the small card's pip and no
        // corner symbol.
        switch (size)
        {
            case 0:
                width = LayoutMetrics.smallCardWidth;
                height = LayoutMetrics.smallCardHeight;
                break;
            case 1:
                width = LayoutMetrics.mediumCardWidth;
                height = LayoutMetrics.mediumCardHeight;
                break;
            case 2:
                width = LayoutMetrics.cardWidth;
                height = LayoutMetrics.cardHeight;
                break;
            default:
                width = LayoutMetrics.cardWidth;
                height = LayoutMetrics.cardHeight;
                break;
        }

        // A raised card is lifted by a quarter of its height, e.g. 10 pixels for a height of 40;
        // everything below draws relative to offsetY, so the whole card moves.
        int offsetY = raised ? y - (height >> 2) : y;

        g.setColor(color);
        g.fillRect(x, offsetY, width, height);

        // Example: cardIndex 25 gives suit 1 and rank 6, so displayRank 9.
        byte suit = (byte) (cardIndex % 4);
        byte rank = (byte) (cardIndex / 4);
        byte displayRank = (byte) (rank + 3); // base rank alignment

        // Draw special ranks J, Q, K, A or 2
        if (0xb == displayRank)
        {
            // Suits 0 and 1 take their rank glyphs from the strip at y 0, suits 2 and 3 from the
            // strip at y 14; each glyph sits 2 pixels in from the corner.
            g.drawRegion(ImageCache.getSuits(), 78, (suit < 2) ? 0 : 14, 7, 12, 0, x + 2, offsetY + 2, 20);
        }
        else if (0xc == displayRank)
        {
            g.drawRegion(ImageCache.getSuits(), 85, (suit < 2) ? 0 : 14, 7, 14, 0, x + 2, offsetY + 2, 20);
        }
        else if (0xd == displayRank)
        {
            g.drawRegion(ImageCache.getSuits(), 92, (suit < 2) ? 0 : 14, 9, 12, 0, x + 2, offsetY + 2, 20);
        }
        else if (0xe == displayRank)
        {
            g.drawRegion(ImageCache.getSuits(), 0, (suit < 2) ? 0 : 14, 11, 12, 0, x + 2, offsetY + 2, 20);
        }
        else if (0xf == displayRank)
        {
            // 2 is the highest rank (after A)
            g.drawRegion(ImageCache.getSuits(), 11, (suit < 2) ? 0 : 14, 7, 12, 0, x + 2, offsetY + 2, 20);
        }
        else
        {
            switch (displayRank)
            {
                case 3:
                    // rank 3 uses suits art at x=18, width 7
                    g.drawRegion(ImageCache.getSuits(), 18, (suit < 2) ? 0 : 14, 7, 12, 0, x + 2, offsetY + 2, 20);
                    break;
                case 4:
                    // rank 4 uses suits art at x=25, width 9
                    g.drawRegion(ImageCache.getSuits(), 25, (suit < 2) ? 0 : 14, 9, 12, 0, x + 2, offsetY + 2, 20);
                    break;
                case 10:
                    // rank 10 uses suits art at x=69, width 9
                    g.drawRegion(ImageCache.getSuits(), 69, (suit < 2) ? 0 : 14, 9, 12, 0, x + 2, offsetY + 2, 20);
                    break;
                // Covers display ranks 5 to 9: 5 starts at x 34 and 9 at 34 + 7 * 4 = 62. Rank 10
                // begins at 69, where the formula would put it, but is 9 pixels wide.
                default:
                    // remaining ranks are grouped in blocks of width 7
                    g.drawRegion(ImageCache.getSuits(), 34 + 7 * (displayRank - 5), (suit < 2) ? 0 : 14, 7, 12, 0, x + 2, offsetY + 2, 20);
                    break;
            }
        }

        // Full-size cards also get a small suit symbol under the rank glyph, 17 pixels below the
        // card's top.
        if (size == 2)
        {
            switch (suit)
            {
                case 0:
                    drawSymbolD(g, x + 2, offsetY + 17, 0);
                    break;
                case 1:
                    drawSymbolC(g, x + 2, offsetY + 17, 0);
                    break;
                case 2:
                    drawSymbolB(g, x + 2, offsetY + 17, 0);
                    break;
                case 3:
                    drawSymbolA(g, x + 2, offsetY + 17, 0);
                    break;
            }
        }

        // Face art for display ranks 11, 12 and 13 is drawn only on full-size cards; smaller ones
        // fall through to the suit pip branches.
        if (size == 2 && displayRank == 0xb)
        {
            // J faces: suit row offsets
            int row = (suit == 1) ? 36 : ((suit == 2) ? 72 : ((suit == 3) ? 108 : 0));
            // Each suit has a 36-pixel row, so the row is 36 * suit, e.g. 72 for suit 2; columns
            // 0, 45 and 90 select ranks 11, 12 and 13.
            g.drawRegion(ImageCache.getTien(), 0, row, 45, 36, 0, x + 15, offsetY + 8, 20);
            // The same 45 by 36 region is drawn again below with transform 3, Sprite.TRANS_ROT180,
            // forming a 72-pixel face whose halves are rotated copies, which the drawRect then
            // outlines.
            g.drawRegion(ImageCache.getTien(), 0, row, 45, 36, 3, x + 15, offsetY + 8 + 36, 20);
            g.setColor(0x000000);
            g.drawRect(x + 15, offsetY + 8, 45, 72);
        }
        else if (size == 2 && displayRank == 0xc)
        {
            int row = (suit == 1) ? 36 : ((suit == 2) ? 72 : ((suit == 3) ? 108 : 0));
            g.drawRegion(ImageCache.getTien(), 45, row, 45, 36, 0, x + 15, offsetY + 8, 20);
            g.drawRegion(ImageCache.getTien(), 45, row, 45, 36, 3, x + 15, offsetY + 8 + 36, 20);
            g.setColor(0x000000);
            g.drawRect(x + 15, offsetY + 8, 45, 72);
        }
        else if (size == 2 && displayRank == 0xd)
        {
            int row = (suit == 1) ? 36 : ((suit == 2) ? 72 : ((suit == 3) ? 108 : 0));
            g.drawRegion(ImageCache.getTien(), 90, row, 45, 36, 0, x + 15, offsetY + 8, 20);
            g.drawRegion(ImageCache.getTien(), 90, row, 45, 36, 3, x + 15, offsetY + 8 + 36, 20);
            g.setColor(0x000000);
            g.drawRect(x + 15, offsetY + 8, 45, 72);
        }
        else if (suit == 0)
        {
            // Suit 0 maps to drawSymbolD, 1 to C, 2 to B and 3 to A, the same pairing as the
            // corner symbol; the offsets are set separately per symbol and size.
            if (size == 2)
                drawSymbolD(g, x + 12, offsetY + 22, 2);
            else if (size == 1)
                drawSymbolD(g, x + 7, offsetY + 16, 1);
            else
                drawSymbolD(g, x + 6, offsetY + 14, 0);
        }
        else if (suit == 1)
        {
            if (size == 2)
                drawSymbolC(g, x + 12, offsetY + 22, 2);
            else if (size == 1)
                drawSymbolC(g, x + 7, offsetY + 16, 1);
            else
                drawSymbolC(g, x + 6, offsetY + 14, 0);
        }
        else if (suit == 2)
        {
            if (size == 2)
                drawSymbolB(g, x + 14, offsetY + 22, 2);
            else if (size == 1)
                drawSymbolB(g, x + 8, offsetY + 9, 1);
            else
                drawSymbolB(g, x + 6, offsetY + 8, 0);
        }
        else
        {
            if (size == 2)
                drawSymbolA(g, x + 14, offsetY + 22, 2);
            else if (size == 1)
                drawSymbolA(g, x + 7, offsetY + 15, 1);
            else
                drawSymbolA(g, x + 6, offsetY + 13, 0);
        }

        // The outline is drawn last so it lies over the fill and any art; drawRect covers width +
        // 1 by height + 1 pixels.
        g.setColor(0x000000);
        g.drawRect(x, offsetY, width, height);
    }

    public static void drawBackground(Graphics g, int x, int y)
    {
        // Always copies a medium-card-sized region from the top-left of the small back image.
        g.drawRegion(ImageCache.getSmallBack(), 0, 0, LayoutMetrics.mediumCardWidth, LayoutMetrics.mediumCardHeight, 0, x, y, 20);
    }

    /**
     * Each symbol helper copies one region per size: 0 from the top strip of the suits atlas, 1
     * from y 68 and 2 from the larger art starting between y 26 and 31; any other size draws
     * nothing.
     */
    private static void drawSymbolA(Graphics g, int x, int y, int size)
    {
        switch (size)
        {
            case 0:
                g.drawRegion(ImageCache.getSuits(), 101, 0, 9, 11, 0, x, y, 20);
                return;
            case 1:
                g.drawRegion(ImageCache.getSuits(), 0, 68, 22, 24, 0, x, y, 20);
                return;
            case 2:
                g.drawRegion(ImageCache.getSuits(), 0, 26, 31, 35, 0, x, y, 20);
                return;
        }
    }

    private static void drawSymbolB(Graphics g, int x, int y, int size)
    {
        switch (size)
        {
            case 0:
                g.drawRegion(ImageCache.getSuits(), 110, 0, 9, 13, 0, x, y, 20);
                return;
            case 1:
                g.drawRegion(ImageCache.getSuits(), 22, 68, 21, 30, 0, x, y, 20);
                return;
            case 2:
                g.drawRegion(ImageCache.getSuits(), 31, 26, 30, 42, 0, x, y, 20);
                return;
        }
    }

    private static void drawSymbolC(Graphics g, int x, int y, int size)
    {
        switch (size)
        {
            case 0:
                g.drawRegion(ImageCache.getSuits(), 119, 0, 11, 12, 0, x, y, 20);
                return;
            case 1:
                g.drawRegion(ImageCache.getSuits(), 43, 68, 22, 23, 0, x, y, 20);
                return;
            case 2:
                g.drawRegion(ImageCache.getSuits(), 61, 28, 37, 40, 0, x, y, 20);
                return;
        }
    }

    private static void drawSymbolD(Graphics g, int x, int y, int size)
    {
        switch (size)
        {
            case 0:
                g.drawRegion(ImageCache.getSuits(), 130, 0, 11, 11, 0, x, y, 20);
                return;
            case 1:
                g.drawRegion(ImageCache.getSuits(), 65, 68, 22, 23, 0, x, y, 20);
                return;
            case 2:
                g.drawRegion(ImageCache.getSuits(), 98, 31, 35, 37, 0, x, y, 20);
                return;
        }
    }
}
