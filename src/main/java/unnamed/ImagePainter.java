/*
 * Draws images and menu frame pieces onto an MIDP Graphics. One method repaints an image at a
 * single alpha through its pixel array. The others draw regions of the menu image from ImageCache
 * as a left part, a one-pixel middle column repeated across the width, and a right part.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImagePainter {
public static void drawImageWithAlpha(Graphics g,
		Image img, int x, int y, int alpha) {
	if (img == null) return;
	int[] rgb = new int[img.getWidth() * img.getHeight()];
	img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
	for (int i = 0; i < rgb.length; i++) {
		// Each pixel's own alpha is replaced, so transparent parts of the source come out as
		// opaque as the rest; only the low eight bits of alpha reach the top byte.
		rgb[i] = (alpha << 24) | (rgb[i] & 0x00FFFFFF);
	}
	g.drawRGB(rgb, 0, img.getWidth(), x, y,
		img.getWidth(), img.getHeight(),
		true /*processAlpha*/);
}

// left cap, stretched middle, right cap
public static void drawFrameTop(Graphics g, int x, int y, int w, int h) {
	// Height is capped at 18 pixels; a smaller h draws a shorter strip.
	int height = h < 18 ? h : 18;
	g.drawRegion(ImageCache.getMenu(), 139, 56, 3, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	// The middle is w - 6 one-pixel columns between the two 3-pixel caps, so w = 10 draws 4
	// columns; with w of 6 or less no column is drawn.
	for (int cnt = 0; cnt < w - 3 - 3; cnt++ ) {
	g.drawRegion(ImageCache.getMenu(), 142, 56, 1, height, Sprite.TRANS_NONE, x + 3 + cnt, y, Graphics.TOP | Graphics.LEFT);
	}
	g.drawRegion(ImageCache.getMenu(), 143, 56, 3, height, Sprite.TRANS_NONE, x + w -3, y, Graphics.TOP | Graphics.LEFT);
}

public static void drawFrameBottom(Graphics g, int x, int y, int w, int h) {
	int height = h < 18 ? h : 18;
	g.drawRegion(ImageCache.getMenu(), 142, 85, 3, height, Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
	for (int cnt = 0; cnt < w - 3 - 3; cnt++ ) {
	g.drawRegion(ImageCache.getMenu(), 145, 85, 1, height, Sprite.TRANS_NONE, x + 3 + cnt, y, Graphics.TOP | Graphics.LEFT);
	}
	g.drawRegion(ImageCache.getMenu(), 146, 85, 3, height, Sprite.TRANS_NONE, x + w -3, y, Graphics.TOP | Graphics.LEFT);
}

public static void drawFillBar(Graphics g, int x, int y, int w, int h) {
	int height = h < 18 ? h : 18;
	// Repeats only the middle column of the bottom piece across all w pixels, with no caps.
	for (int cnt = 0; cnt < w; cnt++ ) {
		g.drawRegion(ImageCache.getMenu(), 145, 85, 1, height, Sprite.TRANS_NONE, x + cnt, y, Graphics.TOP | Graphics.LEFT);
	}
}
}
