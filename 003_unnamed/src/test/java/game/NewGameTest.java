package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.Camera;
import unnamed.ItemTable;
import unnamed.PlayerCharacter;
import unnamed.TileMapRenderer;

/**
 * Job 2: a new game sets the hero up and starts play on a drawn map whose camera and minimap
 * follow him.
 */
public class NewGameTest {
   @Test
   public void newGameStartsPlayOnTheFirstMap() {
      Play.start();
      Play.newGame();
      PlayerCharacter hero = GameScreen.hero;
      // A new game starts on map 2, which is 80 columns wide.
      assertEquals(2, GameScreen.currentMap);
      assertEquals(80, TileMapRenderer.map.columns);
      assertEquals(1, hero.stats[19]);
      assertEquals(100, hero.stats[1]);
      assertEquals(hero.stats[1], hero.stats[0]);
      Item weapon = (Item) hero.inventory.get(String.valueOf(hero.stats[20]));
      assertEquals(ItemTable.startItems[0][0], weapon.getIndex());
      // The hero's attack at level 1 is 1000 / 100 = 10 from levelStats, plus the starting sword's
      // 5.
      assertEquals(10 + ItemTable.equipBonuses[0][4], hero.stats[4]);
      assertEquals(0, hero.equippedItems[0].getIndex());
      int x = Play.heroX();
      int camera = Camera.cameraX;
      Play.hold(Play.RIGHT, 1500);
      // 1500 ms of game time is 25 frames of walking.
      assertTrue("the hero walks", Play.heroX() > x + 40);
      assertTrue("the camera follows", Camera.cameraX > camera + 20);
      // the minimap (45 by 20 tiles at a pixel each, from 125,5) follows the hero and marks him
      Play.waitFor("the hero's mark on the minimap", () -> markAt(125 + Math.min(Play.heroX() >> 4, 22),
            5 + (hero.yPos >> 12) - 1), 2000);
   }

   /**
    * Paints a whole 320 by 240 frame off screen and compares one pixel, alpha ignored.
    */
   private static boolean markAt(int x, int y) {
      Image frame = Image.createImage(320, 240);
      CMIDlet.canvas.paint(frame.getGraphics());
      int[] pixel = new int[1];
      frame.getRGB(pixel, 0, 1, x, y, 1, 1);
      return (pixel[0] & 0xffffff) == 0xffa800;
   }
}
