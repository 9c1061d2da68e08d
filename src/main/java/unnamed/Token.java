package unnamed;

/**
 * One menu item. value is both the id an activate() switch reads and the HudRenderer.drawIcon
 * style that draws the item.
 */
public final class Token {
    public final int value;

    public Token(int value) {
        this.value = value;
    }
}
