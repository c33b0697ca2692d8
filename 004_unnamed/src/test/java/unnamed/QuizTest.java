package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import org.junit.Test;

/**
 * Job 4: a quiz question counts down; each help (change the question, more time) works once a
 * round; a wrong answer ends the round, and replay opens the root page with both helps back.
 */
public class QuizTest {
   private static int secondsLeft(Page quiz) {
      return (Integer) field(quiz, "secondsLeft");
   }

   @Test
   public void countdownHelpsEndOfRoundAndReplay() throws Exception {
      start();
      FormScreen root = behindHandshake();
      select(root, ListItem.class, "Đố vui");
      press(FIRE);
      waitLoaded("Câu 1: 2 + 3 = ?");
      Page quiz = page();
      waitFor(() -> secondsLeft(quiz) < 19);

      // The second menu entry is the more-time help: the countdown set back to 19 or more shows it
      // worked.
      press(LEFT_SOFT, DOWN, FIRE);
      assertTrue(secondsLeft(quiz) >= 19);
      assertFalse(AppConfig.hasRightIcon);
      // The same help a second time in the round brings a dialog instead.
      press(LEFT_SOFT, DOWN, FIRE);
      assertTrue(quiz.dialog != null);
      press(RIGHT_SOFT);
      assertNull(quiz.dialog);

      // The first entry changes the question, and the server sends slot 0's spare, 3 x 3.
      press(LEFT_SOFT, FIRE);
      waitLoaded("Câu 1: 3 x 3 = ?");
      assertFalse(AppConfig.hasPlayback);

      // A. 6 is a wrong answer, so the round ends.
      select(quiz, ImageMenuItem.class, "A. 6");
      press(FIRE);
      waitFor(() -> page() == quiz && (Boolean) field(quiz, "showingMessage"));
      press(RIGHT_SOFT);
      waitLoaded("Trang chủ");
      assertTrue(page() != root && page().parent == null);
      assertTrue(AppConfig.hasPlayback && AppConfig.hasRightIcon);
   }
}
