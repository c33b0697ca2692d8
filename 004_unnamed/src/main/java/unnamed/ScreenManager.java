package unnamed;

import java.util.Vector;

/**
 * Holds the page on screen. Keys the canvas receives wait in a queue until the display loop hands
 * them to the page in processEvents.
 */
public final class ScreenManager {
   private Page current;
   private Vector keys = new Vector();

   public ScreenManager(DisplayThread thread) {
   }

   public final void show(Page page) {
      // current changes before old.onHide runs, so both hooks already see the new page as current.
      Page old = this.current;
      this.current = page;
      if (old != null) {
         old.onHide();
      }

      page.onShow();
   }

   public final Page getCurrentScreen() {
      return this.current;
   }

   public final void keyPressed(int key) {
      // Keys are boxed because a Vector holds only objects.
      this.keys.addElement(new Integer(key));
   }

   public final void processEvents() {
      // Keys are handled first in, first out. A key that arrives while no page is set is dropped.
      while (this.keys.size() > 0) {
         int key = ((Integer) this.keys.elementAt(0)).intValue();
         this.keys.removeElementAt(0);
         if (this.current != null) {
            this.current.onKey(key);
         }
      }
   }

   public final void update(int delta) {
      if (this.current != null) {
         this.current.update(delta);
      }
   }

   /**
    * Keys pressed while paused are dropped.
    */
   public final void pause() {
      this.keys.removeAllElements();
   }

   public final void resume() {
      this.keys.removeAllElements();
   }

   /**
    * The page gets onHide, but current is kept.
    */
   public final void stop() {
      if (this.current != null) {
         this.current.onHide();
      }
   }
}
