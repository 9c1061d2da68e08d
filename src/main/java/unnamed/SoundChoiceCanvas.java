/*
 * Full-screen prompt that draws one image region at the screen centre and two soft-key hints in
 * the bottom corners. The left soft key reports true to the owner's soundChoiceDone, and the right
 * soft key reports false.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import midlet.BaiTienLen;

public final class SoundChoiceCanvas extends Canvas {
   private BaiTienLen owner;

   public SoundChoiceCanvas(BaiTienLen owner) {
      this.setFullScreenMode(true);
      this.owner = owner;
   }

   protected final void paint(Graphics g) {
      int width = this.getWidth();
      int height = this.getHeight();
      g.setColor(0);
      g.fillRect(0, 0, width, height);
      int centerY = height >> 1;
      int centerX = width >> 1;
      // Anchor 36 is BOTTOM|LEFT, so the image's bottom-left corner sits at the screen centre.
      g.drawRegion(ImageCache.getMenu(), 112, 103, 20, 18, 0, centerX, centerY, 36);
      HudRenderer.drawKnob(g, 0, height, 36);
      // Anchor 40 is BOTTOM|RIGHT, which pins this hint to the bottom-right corner.
      HudRenderer.drawMarkA(g, width, height, 40);
   }

   protected final void keyPressed(int keyCode) {
      super.keyPressed(keyCode);
      if (keyCode == SoftKeys.softLeftKey) {
         this.owner.soundChoiceDone(true);
      } else if (keyCode == SoftKeys.softRightKey) {
         this.owner.soundChoiceDone(false);
      }
   }
}
