/*
 * Keeps an ordered list of Token items, each taking 18 pixels of height, and a selection index
 * that wraps at both ends. paint centers the 90-pixel-wide list in the clip area, marks the
 * selected row with a caret and adds footer captions. Subclasses decide what activate does with
 * the selection.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base class for all interactive UI menus.
 */
public abstract class Menu {
	private Vector items;
	private int selectedIndex;
	private int menuX;
	private int menuY;
	private int contentHeight;
	private int menuWidth = 90;

	public Menu() {
		items = new Vector();
		contentHeight = 0;
		selectedIndex = 0;
	}

	public final void addItem(Token token) {
		items.addElement(token);
		contentHeight += 18;
	}

	/**
	 * With an empty list this sets the index to 0. selectPrevious on an empty list would set it to
	 * -1, and getSelectedId would then fail.
	 */
	public final void selectNext() {
		if (selectedIndex < items.size() - 1)
			selectedIndex++;
		else
			selectedIndex = 0;
	}

	public final void selectPrevious() {
		if (selectedIndex > 0)
			selectedIndex--;
		else
			selectedIndex = items.size() - 1;
	}

	public final void paint(Graphics g) {
		int itemCount = items.size();
		int screenW = g.getClipWidth();
		int screenH = g.getClipHeight();
		// For example, a 240×320 clip with five items (contentHeight 90) gives menuX 75 and menuY
		// 115. The caret goes 13 pixels left of menuX.
		menuX = (screenW - menuWidth) >> 1;
		menuY = (screenH - contentHeight) >> 1;
		Token item = null;
		int y = menuY;
		for (int i = 0; i < itemCount; i++) {
			item = (Token) items.elementAt(i);
			if (i == selectedIndex) {
				HudRenderer.drawIcon(g, item.value, menuX, y,
						Graphics.TOP | Graphics.LEFT);
				// Draw selection caret
				g.drawRegion(ImageCache.getMenu(), 139, 74, 11, 11, 0, menuX - 13,
						y + 2, Graphics.TOP | Graphics.LEFT);
			} else
				HudRenderer.drawIcon(g, item.value, menuX, y,
						Graphics.TOP | Graphics.LEFT);
			y += 18;
		}
		HudRenderer.drawTitle(g, 1, screenH - 13);
		HudRenderer.drawSubtitle(g, screenW - 37, screenH - 12);
	}

	public abstract void activate();

	public final int getSelectedId() {
		return ((Token) items.elementAt(selectedIndex)).value;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}
}
