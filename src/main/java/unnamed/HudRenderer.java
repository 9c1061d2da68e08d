/*
 * Draws HUD and menu graphics by copying fixed rectangles out of the menu image atlas,
 * untransformed and, unless a method takes its own anchor, with anchor 20 (Graphics.TOP | LEFT) so
 * x and y are the top-left corner. drawIcon maps style codes onto these regions and helpers; the
 * other public methods draw regions that have no style code.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class HudRenderer
{
    /**
     * Any style without a case, such as 0, 4 or 6, draws nothing; style 5's region is shifted one
     * pixel right and down.
     */
    public static void drawIcon(Graphics g, int style, int x, int y, int param)
    {
        switch (style)
        {
            case 3:
                g.drawRegion(ImageCache.getMenu(), 54, 58, 51, 11, 0, x, y, 20);
                return;
            case 5:
                g.drawRegion(ImageCache.getMenu(), 58, 69, 48, 16, 0, x + 1, y + 1, 20);
                return;
            case 7:
                g.drawRegion(ImageCache.getMenu(), 0, 0, 90, 13, 0, x, y, 20);
                return;
            case 8:
                g.drawRegion(ImageCache.getMenu(), 0, 13, 45, 14, 0, x, y, 20);
                return;
            case 9:
                g.drawRegion(ImageCache.getMenu(), 0, 27, 47, 13, 0, x, y, 20);
                return;
            case 10:
                // Styles 10, 15 and 16 pass anchor 20 explicitly, matching the other cases.
                drawBanner(g, x, y, 20);
                return;
            case 11:
                g.drawRegion(ImageCache.getMenu(), 0, 54, 49, 14, 0, x, y, 20);
                return;
            case 12:
                g.drawRegion(ImageCache.getMenu(), 0, 68, 58, 14, 0, x, y, 20);
                return;
            case 13:
                drawSubtitle(g, x, y);
                return;
            case 14:
                drawTitle(g, x, y);
                return;
            case 15:
                drawKnob(g, x, y, 20);
                return;
            case 16:
                drawMarkA(g, x, y, 20);
                return;
            case 17:
                drawFrameA(g, x, y);
                return;
            case 18:
                drawFrameB(g, x, y);
                return;
        }
    }

    /**
     * Unlike most helpers here, the caller chooses the anchor, so x and y may name the region's
     * centre or another corner.
     */
    public static void drawBanner(Graphics g, int x, int y, int anchor)
    {
        g.drawRegion(ImageCache.getMenu(), 0, 40, 57, 13, 0, x, y, anchor);
    }

    public static void drawTitle(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 36, 85, 32, 12, 0, x, y, 20);
    }

    public static void drawSubtitle(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 0, 82, 36, 11, 0, x, y, 20);
    }

    public static void drawKnob(Graphics g, int x, int y, int anchor)
    {
        g.drawRegion(ImageCache.getMenu(), 116, 29, 13, 15, 0, x, y, anchor);
    }

    public static void drawMarkA(Graphics g, int x, int y, int anchor)
    {
        g.drawRegion(ImageCache.getMenu(), 129, 29, 13, 14, 0, x, y, anchor);
    }

    /**
     * Draws the frame first through ImagePainter, 39 by 16 here and 49 by 18 in drawFrameB, then
     * the label 3 pixels right and 2 down so it lies within the frame.
     */
    public static void drawFrameA(Graphics g, int x, int y)
    {
        ImagePainter.drawFrameBottom(g, x, y, 39, 16);
        g.drawRegion(ImageCache.getMenu(), 105, 57, 33, 11, 0, x + 3, y + 2, 20);
    }

    public static void drawFrameB(Graphics g, int x, int y)
    {
        ImagePainter.drawFrameBottom(g, x, y, 49, 18);
        g.drawRegion(ImageCache.getMenu(), 73, 29, 43, 15, 0, x + 3, y + 2, 20);
    }

    public static void drawPanel(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 49, 13, 65, 16, 0, x, y, 20);
    }

    public static void drawHint(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 99, 44, 50, 13, 0, x, y, 20);
    }

    public static void drawFooter(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 0, 115, 109, 16, 0, x, y, 20);
    }

    public static void drawBadge(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 106, 68, 33, 14, 0, x, y, 20);
    }

    public static void drawCaption(Graphics g, int x, int y)
    {
        g.drawRegion(ImageCache.getMenu(), 47, 29, 26, 11, 0, x, y, 20);
    }

    public static void drawCheckbox(Graphics g, int x, int y, boolean checked)
    {
        // Checked and unchecked boxes are 12-pixel cells in the same column, at y 115 and y 103.
        g.drawRegion(ImageCache.getMenu(), 137, checked ? 115 : 103, 12, 12, 0, x, y, 20);
    }
}
