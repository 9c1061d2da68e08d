/*
 * Keeps one lazily created instance holding a small plain system font for drawing text, and
 * measures a string's pixel width in whichever font is passed.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The one font the screens write text with.
 */
public final class FontManager {
    private static FontManager instance;
    private final Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

    /**
     * Synchronized, so first calls from different threads share one instance.
     */
    public static synchronized FontManager getInstance() {
        if (instance == null) {
            instance = new FontManager();
        }
        return instance;
    }

    public Font getPlainFont() {
        return plainFont;
    }

    public int measureWidth(String text, Font font) {
        return font.stringWidth(text);
    }
}
