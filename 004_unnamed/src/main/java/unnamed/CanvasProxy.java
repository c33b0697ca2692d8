/*
 * Forwards lifecycle, key and paint calls one-to-one to a wrapped ScreenBase; the no-argument
 * constructor leaves that screen null, so only instances built with one can be used.
 */
package unnamed;

public final class CanvasProxy {
   private ScreenBase canvas;

   public CanvasProxy() {
   }

   public CanvasProxy(ScreenBase canvas) {
      this.canvas = canvas;
   }

   public final void pauseGame() {
      this.canvas.activate();
   }

   public final void resumeGame() {
      this.canvas.deactivate();
   }

   public final boolean hasKeyPressed(int key) {
      return this.canvas.onKey(key);
   }

   public final boolean hasKeyReleased(int key) {
      return this.canvas.onKeyHold(key);
   }

   public final void render(GfxContext g) {
      this.canvas.paint(g);
   }
}
