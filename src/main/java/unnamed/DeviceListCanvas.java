/*
 * Shows a full-screen list of device names, each with a checkbox, while a Bluetooth service search
 * runs on the host. Entries arrive through addItem, and markFinished switches the footer once the
 * search ends. The items and checked vectors run in parallel, and their indices line up with the
 * host's URL and record vectors. The left soft key cancels any running search, drops every
 * unchecked entry from the host's URL and record vectors, and wakes threads waiting on the host's
 * inquiry lock. The right soft key first ends the search; pressed again, it empties the URL vector
 * and wakes those same waiters.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class DeviceListCanvas extends Canvas {
   /**
    * Row labels in the order they were added.
    */
   private Vector items;
   /**
    * One Boolean per entry of items, always appended together with it, so both vectors keep the
    * same size and order.
    */
   private Vector checked;
   /**
    * Row under the cursor; it stays -1 until the first addItem call, and FIRE is ignored while it
    * is -1.
    */
   private int selectedIndex;
   /**
    * Chooses which footer is drawn and whether the right soft key ends the search or clears the
    * host's URL list.
    */
   private boolean finished;
   private final BluetoothSearch host;

   public DeviceListCanvas(BluetoothSearch host) {
      this.host = host;
      this.finished = false;
      this.setFullScreenMode(true);
      this.items = new Vector();
      this.checked = new Vector();
      this.selectedIndex = -1;
      // The canvas makes itself the current screen as soon as it is built.
      BluetoothSearch.getDisplay(host).setCurrent(this);
      this.repaint();
   }

   /**
    * A transaction id of -1 means no search is running. Otherwise this cancels it and, when the
    * cancel takes (the search had not already completed), blocks the key thread until the search
    * lock is notified.
    */
   private void cancelSearch() {
      synchronized(BluetoothSearch.getSearchLock(this.host)) {
         if (BluetoothSearch.getSearchTransId(this.host) != -1
               && BluetoothSearch.getDiscoveryAgent(this.host).cancelServiceSearch(BluetoothSearch.getSearchTransId(this.host))) {
            try {
               BluetoothSearch.getSearchLock(this.host).wait();
            } catch (InterruptedException e) {
            }

         }
      }
   }

   public final void markFinished() {
      this.finished = true;
      this.repaint();
   }

   protected final void paint(Graphics g) {
      // Rows take the plain font's height but never less than 16 px, so a 12 px checkbox fits; a
      // 14 px font gives 16 px rows.
      int rowHeight = FontManager.getInstance().getPlainFont().getHeight();
      int height = this.getHeight();
      int width = this.getWidth();
      if (rowHeight < 16) {
         rowHeight = 16;
      }

      g.setColor(0);
      g.fillRect(0, 0, width, height);
      // The header strip is 18 px tall, and every row is laid out from y = 18.
      ImagePainter.drawFrameTop(g, 0, 0, width, 18);
      // The 112 px wide image region is centred by subtracting half of 112, so a 240 px screen
      // draws it at x = 64; anchor 20 is TOP|LEFT.
      g.drawRegion(ImageCache.getMenu(), 0, 101, 112, 14, 0, (width >> 1) - 56, 2, 20);
      // The highlight bar sits at y = 18 + rowHeight * selectedIndex.
      ImagePainter.drawFillBar(g, 1, 18 + rowHeight * this.selectedIndex, width - 2, rowHeight);

      int size = this.items.size();
      for(int i = 0; i < size; ++i) {
         String name = (String)this.items.elementAt(i);
         if (this.selectedIndex == i) {
            g.setColor(65280);
         } else {
            g.setColor(16777215);
         }

         if (this.checked.elementAt(i).equals(Boolean.TRUE)) {
            // The checkbox is centred vertically because the shift binds after the subtraction; a
            // 20 px row gives an offset of (20 - 12) >> 1 = 4.
            HudRenderer.drawCheckbox(g, 2, 18 + i * rowHeight + (rowHeight - 12 >> 1), true);
         } else {
            HudRenderer.drawCheckbox(g, 2, 18 + i * rowHeight + (rowHeight - 12 >> 1), false);
         }

         g.setFont(FontManager.getInstance().getPlainFont());
         g.drawString(name, 19, 18 + i * rowHeight + (rowHeight - g.getFont().getHeight() >> 1), 20);
      }

      g.setColor(16776960);
      if (this.finished) {
         HudRenderer.drawTitle(g, 1, height - 13);
         HudRenderer.drawCaption(g, width - 27, height - 12);
      } else {
         HudRenderer.drawBadge(g, width - 34, height - 15);
      }

      // Passing null restores the device default font.
      g.setFont(null);
   }

   protected final void keyPressed(int keyCode) {
      int i;
      if (keyCode == SoftKeys.softLeftKey) {
         // The search is stopped before the host vectors are trimmed, so no search is still
         // running on them when entries are removed.
         this.cancelSearch();

         // This walks backwards so removals do not shift entries still to be checked. Indices from
         // items are applied to the host's URL and record vectors, so all three keep one order.
         for(i = this.items.size() - 1; i >= 0; --i) {
            if (this.checked.elementAt(i).equals(Boolean.FALSE)) {
               BluetoothSearch.getDeviceUrls(this.host).removeElementAt(i);
               BluetoothSearch.getServiceRecords(this.host).removeElementAt(i);
            }
         }

         // Threads blocked on the inquiry lock resume once the kept entries are final.
         synchronized(BluetoothSearch.getInquiryLock(this.host)) {
            BluetoothSearch.getInquiryLock(this.host).notifyAll();
         }
      } else if (keyCode == SoftKeys.softRightKey) {
         if (!this.finished) {
            this.cancelSearch();
            this.markFinished();
         } else {
            // Emptying the URL list before waking the waiters leaves them with no device chosen.
            BluetoothSearch.getDeviceUrls(this.host).removeAllElements();
            synchronized(BluetoothSearch.getInquiryLock(this.host)) {
               BluetoothSearch.getInquiryLock(this.host).notifyAll();
            }
         }
      } else {
         int action;
         // Moving up or down wraps at either end.
         if ((action = this.getGameAction(keyCode)) == UP) {
            if (this.selectedIndex > 0) {
               --this.selectedIndex;
            } else {
               // From the top row, UP wraps to the last row; with four items, index 0 goes to 3.
               this.selectedIndex = this.items.size() - 1;
            }
         } else if (action == DOWN) {
            if (this.selectedIndex < this.items.size() - 1) {
               ++this.selectedIndex;
            } else {
               this.selectedIndex = 0;
            }
         } else if (action == FIRE && this.selectedIndex != -1) {
            if (this.checked.elementAt(this.selectedIndex).equals(Boolean.TRUE)) {
               this.checked.setElementAt(Boolean.FALSE, this.selectedIndex);
            } else {
               // Counts the boxes already checked before allowing another; with three checked,
               // FIRE on an unchecked row changes nothing.
               i = 0;

               for(action = 0; action < this.checked.size(); ++action) {
                  if (this.checked.elementAt(action).equals(Boolean.TRUE)) {
                     ++i;
                  }
               }

               // at most three entries may be checked at once
               if (i < 3) {
                  this.checked.setElementAt(Boolean.TRUE, this.selectedIndex);
               }
            }
         }
      }

      this.repaint();
   }

   /**
    * Each name is added unchecked, and the very first entry also becomes the selected row.
    */
   static void addItem(DeviceListCanvas canvas, String name, Object device) {
      canvas.items.addElement(name);
      canvas.checked.addElement(Boolean.FALSE);
      if (canvas.selectedIndex == -1) {
         canvas.selectedIndex = 0;
      }

      canvas.repaint();
   }
}
