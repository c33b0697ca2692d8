/*
 * Busy-loops on its own thread, advancing GameScreen's load step while no message box shows, until
 * the step reaches 100.
 */
package game;

final class LoadingThread extends Thread {
    public final void run() {
        try {
            while (GameScreen.getLoadStep() < 100) {
                if (!GameScreen.messageBoxVisible) {
                    GameScreen.advanceLoadStep();
                }
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
    }
}
