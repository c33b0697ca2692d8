package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import unnamed.ActionTable;
import unnamed.Actor;
import unnamed.AnimationPlayer;
import unnamed.Camera;
import unnamed.FlyerLoader;
import unnamed.Font2;
import unnamed.GameFlags;
import unnamed.Input2;
import unnamed.MonsterTemplate;
import unnamed.Player;
import unnamed.PlayerCharacter;
import unnamed.SoundLabels;
import unnamed.SoundManager;
import unnamed.TaskGroup;
import unnamed.TileMapRenderer;
import unnamed.Tilemap;
import unnamed.TitleHolder;
import unnamed.UiManager;

/**
 * The game's canvas: the frame thread, the keys, the screens and the world (the map, the actor
 * pool and the camera). Screens: 0 loading, 2 title and main menu, 4 play, 5 hero dead, 7 store,
 * 9 help and about, 20 in-game menu (ShopScreen), 24 purchase (PurchaseManager).
 */
public class GameScreen extends Canvas implements Runnable {
   static final int LOADING = 0;
   static final int MAIN_MENU = 2;
   static final int PLAY = 4;
   static final int DEAD = 5;
   static final int STORE = 7;
   static final int HELP = 9;
   static final int MENU = 20;
   static final int PURCHASE = 24;
   /**
    * At most about 16 frames a second.
    */
   private static final int FRAME_MILLIS = 60;
   /** The map a new game starts on. */
   private static final int FIRST_MAP = 2;

   public static int screenState = LOADING;
   public static int previousScreen = LOADING;
   public static PlayerCharacter hero;
   /**
    * Slot 0 is always the hero's. actorNextIndex links the live slots in update and draw order,
    * and -1 ends the list.
    */
   public static final Actor[] actorPool = new Actor[48];
   public static final int[] actorNextIndex = new int[48];
   /** Per actor id, the pool slot of its live actor, or -1. */
   public static int[] actorActivatedFlags = new int[0];
   public static int firstActorIndex = -1;
   /** The next slot of the update and draw passes; kept valid when an actor is removed. */
   public static int nextDrawIndex = -1;
   public static int currentMap = -1;
   public static TileMapRenderer mapRenderer;
   public static Graphics currentGraphics;
   public static boolean messageBoxVisible;
   public static boolean appActive = true;
   public static boolean cutsceneActive;
   public static boolean cameraMoving;
   public static int lastKeyCode;
   public static String pendingText;
   /** The script timeline (this part ships no scripts). */
   public static Actor targetActor;
   public static int targetActorIndex = -1;
   public static int activeStepIndex = -1;
   public static int activeStepCounter;

   /**
    * Read by the frame thread and paint. It is volatile, so a step taken on another thread is
    * seen.
    */
   private static volatile int loadStep;
   private static byte messageType;
   private static String messageText;
   private static int menuIndex;
   private static int storeIndex;
   private static boolean showAbout;
   private static String[] helpLines;
   private static int helpTop;
   /** The template that the next spawnActor(-1, ...) copies. */
   private static int skinTemplate = -1;

   public GameScreen() {
      this.setFullScreenMode(true);
      new LoadingThread().start();
      new Thread(this).start();
   }

   // ------------------------------------------------------------------ loading

   public static int getLoadStep() {
      return loadStep;
   }

   /** Loads one part of the data; ten steps make 100. */
   public static void advanceLoadStep() throws Exception {
      // Only the cases at multiples of 10 load. Steps 70 to 90 do nothing, so ten calls bring
      // loadStep to 100.
      switch (loadStep) {
      case 0:
         HelpLoader.loadHelpData();
         break;
      case 10:
         new UiManager();
         break;
      case 20:
         ActionTable.load();
         // Needs the table just loaded. It has length 0 until this step.
         actorActivatedFlags = new int[ActionTable.propOffsets.length];
         break;
      case 30:
         MonsterTemplate.loadAll(new DataInputStream(GameScreen.class.getResourceAsStream("/bin/task.bin")));
         TaskGroup.loadTasks(new DataInputStream(GameScreen.class.getResourceAsStream("/bin/taskgroup.bin")));
         break;
      case 40:
         FlyerLoader.loadFlyer();
         break;
      case 50:
         new PurchaseManager();
         break;
      case 60:
         TileMapRenderer.createBuffer();
         break;
      default:
         break;
      }
      loadStep += 10;
   }

   // ------------------------------------------------------------------ frame thread

   public void run() {
      // Runs until the MIDlet is gone.
      while (CMIDlet.midlet != null) {
         long start = System.currentTimeMillis();
         try {
            // A failing frame is printed and the loop goes on.
            update();
         } catch (Exception e) {
            e.printStackTrace();
         }
         this.repaint();
         this.serviceRepaints();
         try {
            // Aims at 60 ms a frame but always sleeps at least 10. A 45 ms update sleeps 15, and a
            // 70 ms update still sleeps 10.
            Thread.sleep(Math.max(10L, FRAME_MILLIS - (System.currentTimeMillis() - start)));
         } catch (InterruptedException e) {
            // An interrupt ends the frame thread.
            return;
         }
      }
   }

   protected void keyPressed(int keyCode) {
      // Kept for the purchase screen, which takes raw key codes.
      lastKeyCode = keyCode;
      Input2.keyDown(Input2.bitsOf(keyCode));
   }

   protected void keyReleased(int keyCode) {
      Input2.keyUp(Input2.bitsOf(keyCode));
   }

   static void update() {
      Input2.update();
      // While the box is up it takes all input and the screen below gets no update.
      if (messageBoxVisible) {
         // Either key closes the box. Only 20480 on a type 3 box opens the pending link.
         if (Input2.isPressed(8192 | 20480)) {
            messageBoxVisible = false;
            if (messageType == 3 && Input2.isPressed(20480)) {
               PurchaseManager.openPendingUrl();
            }
            // So the closing key does not act on the screen underneath.
            Input2.clear();
         }
         return;
      }
      switch (screenState) {
      case LOADING:
         if (loadStep >= 100) {
            setScreen(MAIN_MENU);
         }
         break;
      case MAIN_MENU:
         updateMainMenu();
         break;
      case PLAY:
         updateWorld();
         // Checked after the world update, so a hero dying in this frame is dead on the next
         // screen.
         if (hero.dead) {
            setScreen(DEAD);
         }
         break;
      case DEAD:
         if (Input2.isPressed(20480)) {
            PurchaseManager.enterLevel((byte) 4, false);
         } else if (Input2.isPressed(8192)) {
            // Stops the music and drops the world before the title.
            applyOptions(true);
            setScreen(MAIN_MENU);
         }
         break;
      case STORE:
         updateStore();
         break;
      case HELP:
         // Bit 2 scrolls down and bit 1 up, as in moveIndex. The top stops where the last line is
         // on the last row.
         if (Input2.isPressed(2) && helpTop + helpRows() < helpLines.length) {
            ++helpTop;
         } else if (Input2.isPressed(1) && helpTop > 0) {
            --helpTop;
         } else if (Input2.isPressed(8192 | 20480)) {
            Input2.clear();
            setScreen(previousScreen);
         }
         break;
      case MENU:
         ShopScreen.update();
         break;
      case PURCHASE:
         PurchaseManager.onKeyPressed(lastKeyCode);
         break;
      default:
         break;
      }
   }

   private static void updateMainMenu() {
      menuIndex = moveIndex(menuIndex, mainMenuLabels().length);
      if (Input2.isPressed(20480)) {
         // So the confirming press does not act on the next screen.
         Input2.clear();
         switch (menuIndex) {
         case 0:
            newGame();
            break;
         case 1:
            // Toggles sound, and starts track 0 when it is now on.
            Player.setSound(!SoundManager.playbackEnabled);
            if (SoundManager.playbackEnabled) {
               SoundManager.play(0, -1);
            }
            break;
         case 2:
         case 3:
            showAbout = menuIndex == 3;
            setScreen(HELP);
            break;
         case 4:
            PurchaseManager.enterLevel((byte) 0, false);
            break;
         // Index 5, the last label, quits.
         default:
            CMIDlet.midlet.destroyApp(true);
            break;
         }
      }
   }

   /** Moves a list's cursor with up and down, round from one end to the other. */
   private static int moveIndex(int index, int count) {
      if (Input2.isPressed(1)) {
         return (index + count - 1) % count;
      }
      return Input2.isPressed(2) ? (index + 1) % count : index;
   }

   private static String[] mainMenuLabels() {
      return new String[]{"Trò chơi mới", SoundLabels.musicLabels[SoundManager.playbackEnabled ? 1 : 0], "Trợ giúp",
            "Giới thiệu", "Kích hoạt bản đầy đủ", "Thoát"};
   }

   /** The store's rows: buying, exchanging, then the paid offers that the billing data lists. */
   private static String[] storeLabels() {
      // With no billing labels the store has just its two rows.
      int offers = PurchaseManager.menuLabels == null ? 0 : PurchaseManager.menuLabels.length;
      String[] labels = new String[2 + offers];
      labels[0] = "Mua vật phẩm, trang bị";
      labels[1] = "Đổi tố tài lấy kim tiền";
      for (int i = 0; i < offers; ++i) {
         labels[2 + i] = PurchaseManager.menuLabels[i];
      }
      return labels;
   }

   private static void updateStore() {
      storeIndex = moveIndex(storeIndex, storeLabels().length);
      if (Input2.isPressed(20480)) {
         Input2.clear();
         if (storeIndex < 2) {
            // Set before setScreen. Coming from STORE, setScreen does not call reset, so this
            // state holds.
            ShopScreen.setState(storeIndex == 0 ? 11 : 13);
            setScreen(MENU);
         } else {
            // Paid rows start at 2, so row r buys menuIds[r - 2], in label order.
            PurchaseManager.enterLevel(PurchaseManager.menuIds[storeIndex - 2], false);
         }
      } else if (Input2.isPressed(8192)) {
         Input2.clear();
         ShopScreen.setState(0);
         setScreen(MENU);
      }
   }

   public static void setScreen(int screen) {
      int old = screenState;
      // A repeat call does nothing, so previousScreen keeps the screen before, where HELP returns.
      if (screen == old) {
         return;
      }
      previousScreen = old;
      screenState = screen;
      // The preview is dropped only on the way back to play. The shop resets only when opened from
      // play.
      if (old == MENU && screen == PLAY) {
         ShopScreen.clearPreview();
      } else if (screen == MENU && old == PLAY) {
         ShopScreen.reset();
      }
      // The purchase images are held only while that screen is shown.
      if (screen == PURCHASE) {
         PurchaseManager.loadImages();
      } else if (old == PURCHASE) {
         PurchaseManager.releaseImages();
      }
      if (screen == HELP) {
         String[] text = showAbout ? HelpLoader.about : HelpLoader.helps;
         StringBuffer joined = new StringBuffer();
         for (int i = 0; text != null && i < text.length; ++i) {
            // The texts are joined with '|' between them and wrapped to 290 px.
            joined.append(i > 0 ? "|" : "").append(text[i]);
         }
         helpLines = GameUtils.wrapText(joined.toString(), Font2.font, 290);
         if (helpLines == null) {
            // Never null, so paint and the scroll checks always have an array.
            helpLines = new String[0];
         }
         helpTop = 0;
      }
   }

   public static void showMessageBox(byte type, String text, short height) {
      messageType = type;
      messageText = text;
      messageBoxVisible = true;
   }

   // ------------------------------------------------------------------ the world

   static void newGame() {
      Input2.clear();
      // A fresh zeroed array of the same length clears every flag.
      GameFlags.values = new short[GameFlags.values.length];
      // Without stopping the music.
      applyOptions(false);
      try {
         // The actor table keeps who is gone and what was taken, so a new game reads it afresh.
         ActionTable.load();
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      hero = new PlayerCharacter();
      // Taken from no slot yet. enterMap puts the hero in slot 0.
      hero.slot = -1;
      hero.load(0, 0, true);
      hero.clampToCamera();
      // Passed with xPos and yPos shifted down 8 bits, as the minimap also takes them. 5120 gives
      // 20.
      enterMap(FIRST_MAP, hero.xPos >> 8, hero.yPos >> 8, 1);
   }

   public static void saveAndEnterScene(int map, int x, int y, int direction, boolean save) {
      // This part keeps no saved games, so save has nothing to write.
      Input2.clear();
      enterMap(map, x, y, direction);
   }

   /** Starts a map with the hero at (x, y), facing right for a direction of 0 or more. */
   static void enterMap(int map, int x, int y, int direction) {
      try {
         // On failure nothing else is touched, and the old world stays.
         TileMapRenderer.map = Tilemap.load(map);
      } catch (Exception e) {
         e.printStackTrace();
         return;
      }
      clearActors();
      currentMap = map;
      Camera.locked = false;
      Actor.keyFlags = 0;
      mapRenderer = new TileMapRenderer(TileMapRenderer.map);
      TileMapRenderer.loadMap(map);
      mapRenderer.buildMinimap();
      // The hero is placed by hand in slot 0, the list head. spawnActor searches only from slot 1.
      actorPool[0] = hero;
      hero.slot = 0;
      actorActivatedFlags[hero.actorId] = 0;
      actorNextIndex[0] = -1;
      firstActorIndex = 0;
      hero.setPosition(x, y);
      hero.setFacing(direction >= 0 ? 1 : -1);
      hero.reset();
      short[] ids = ActionTable.mapActors[map];
      for (int i = 0; i < ids.length; ++i) {
         Actor actor;
         // The hero's own id in the map's list is skipped, so he is not spawned twice. Actors that
         // fail to spawn are left out.
         if (ids[i] != hero.actorId && (actor = spawnActor(ids[i], false)) != null) {
            actor.reset();
         }
      }
      // The camera is placed before the viewport is built from it.
      hero.updateCamera();
      Camera.updateCamera(false);
      TileMapRenderer.drawEnabled = true;
      mapRenderer.updateViewport(Camera.cameraX, Camera.cameraY, true);
      // Last, once the world is ready.
      setScreen(PLAY);
   }

   private static void clearActors() {
      for (int i = 0; i < actorPool.length; ++i) {
         actorPool[i] = null;
         actorNextIndex[i] = -1;
      }
      for (int i = 0; i < actorActivatedFlags.length; ++i) {
         // -1 for every id means no actor is live.
         actorActivatedFlags[i] = -1;
      }
      firstActorIndex = -1;
      nextDrawIndex = -1;
      targetActor = null;
      Inventory.clear();
   }

   private static void updateWorld() {
      // The next slot is read before tick, because tick may unlink this actor.
      for (int i = firstActorIndex; i != -1; i = nextDrawIndex) {
         nextDrawIndex = actorNextIndex[i];
         Actor actor = actorPool[i];
         actor.tick();
         // An actor removed or replaced during its tick gets no animation or cooldown step.
         if (actorPool[i] == actor) {
            actor.updateAnimation();
            actor.tickCooldown();
         }
      }
      hero.updateCamera();
      Camera.updateCamera(true);
      mapRenderer.updateViewport(Camera.cameraX, Camera.cameraY, false);
   }

   /** Picks the template whose class the next spawnActor(-1, ...) takes. */
   public static void selectSkinIndex(int templateId) {
      // Only copies made after this call use the template.
      skinTemplate = templateId;
   }

   /**
    * Takes a free pool slot for an actor id (or, for -1, a copy of the template picked last), of
    * the class its behaviour needs, and links it after the others. Null when the pool is full or
    * the actor is gone for good.
    */
   public static Actor spawnActor(int actorId, boolean force) {
      int source = actorId >= 0 ? actorId : skinTemplate;
      if (source < 0) {
         return null;
      }
      // Slot 0 is left to the hero.
      int slot = 1;
      while (slot < actorPool.length && actorPool[slot] != null) {
         ++slot;
      }
      if (slot == actorPool.length) {
         return null;
      }
      // The behaviour picks the class: 1 gives a PlayerCharacter, and 4, 12, 21 or 22 give a
      // Monster. Any other value gives a ScriptedObject.
      int behaviour = ActionTable.aiTypes[ActionTable.props[ActionTable.propOffsets[source]]];
      Actor actor = behaviour == 1 ? new PlayerCharacter()
            : behaviour == 4 || behaviour == 12 || behaviour == 21 || behaviour == 22 ? (Actor) new unnamed.Monster()
            : new unnamed.ScriptedObject();
      actor.slot = -1;
      // A refused load leaves the slot free.
      if (!actor.load(slot, actorId, force)) {
         return null;
      }
      actorPool[slot] = actor;
      actorNextIndex[slot] = -1;
      if (firstActorIndex == -1) {
         firstActorIndex = slot;
      } else {
         // Linked at the tail, so actors update and draw in spawn order.
         int last = firstActorIndex;
         while (actorNextIndex[last] != -1) {
            last = actorNextIndex[last];
         }
         actorNextIndex[last] = slot;
      }
      // Copies spawned with -1 are not recorded per id.
      if (actorId >= 0) {
         actorActivatedFlags[actorId] = slot;
      }
      return actor;
   }

   /** Unlinks the actor in a slot; null when the slot holds none. */
   public static Actor removeActor(int slot) {
      Actor actor = actorPool[slot];
      if (actor == null) {
         return null;
      }
      // The head case moves firstActorIndex. Otherwise the previous link is pointed past this
      // slot.
      if (firstActorIndex == slot) {
         firstActorIndex = actorNextIndex[slot];
      } else {
         for (int i = firstActorIndex; i != -1; i = actorNextIndex[i]) {
            if (actorNextIndex[i] == slot) {
               actorNextIndex[i] = actorNextIndex[slot];
               break;
            }
         }
      }
      actorPool[slot] = null;
      // Cleared only if it still points here, so a newer actor of the same id in another slot
      // stays known.
      if (actor.actorId >= 0 && actorActivatedFlags[actor.actorId] == slot) {
         actorActivatedFlags[actor.actorId] = -1;
      }
      return actor;
   }

   /** The map whose actor list holds the actor id, or -1. */
   public static int findRegionOfMap(int actorId) {
      for (int m = 0; m < ActionTable.mapActors.length; ++m) {
         for (int i = 0; i < ActionTable.mapActors[m].length; ++i) {
            if (ActionTable.mapActors[m][i] == actorId) {
               return m;
            }
         }
      }
      return -1;
   }

   public static boolean isMode(byte mode) {
      // False before any map is loaded.
      return TileMapRenderer.map != null && TileMapRenderer.map.mode == mode;
   }

   /** Back to the title: stops the music and drops the world when stop is set. */
   public static void applyOptions(boolean stop) {
      if (stop) {
         SoundManager.stopAll();
      }
      clearActors();
      currentMap = -1;
   }

   /** A script step of the hero drops the keys held. */
   public static void clearSelection() {
      Input2.clear();
   }

   /** The reward line of a task (the third text of its record). */
   public static String getItemDescription(int taskId) {
      return MonsterTemplate.byId[taskId].iconPath;
   }

   public static int getLevelColor(short level) {
      int[] colours = {0xffffff, 0x00ff00, 0x03acff, 0xff00ff, 0xffcf00};
      // The absolute value keeps the index in 0..4, and levels past 4 cycle. Level 7 takes index
      // 2, 0x03acff.
      return colours[Math.abs(level) % colours.length];
   }

   // ------------------------------------------------------------------ drawing

   public static void fillScreen(Graphics g, int colour) {
      // The clip is reset first, so an earlier clip cannot shrink the fill.
      g.setClip(0, 0, 320, 240);
      g.setColor(colour);
      g.fillRect(0, 0, 320, 240);
   }

   /** Draws an animation at its screen position, then advances it. */
   public static void drawPopup(Graphics g, AnimationPlayer player) {
      player.update();
      player.draw(g);
   }

   /** Draws an animation at its world position and advances it; true once it has ended. */
   public static boolean drawPopupAndCheck(Graphics g, AnimationPlayer player) {
      // Drawn before the update, unlike drawPopup.
      player.draw(g, null);
      player.update();
      // True when the frame reached carries event 4.
      return player.hasFrameEvent(4);
   }

   public static void drawSoftKeys(Graphics g, String left, String right, int colour, int outline) {
      g.setClip(0, 0, 320, 240);
      g.setFont(Font2.font);
      GameUtils.drawOutlinedString(g, left, 3, 238, Graphics.BOTTOM | Graphics.LEFT, colour, outline);
      GameUtils.drawOutlinedString(g, right, 317, 238, Graphics.BOTTOM | Graphics.RIGHT, colour, outline);
   }

   protected void paint(Graphics g) {
      currentGraphics = g;
      fillScreen(g, 0);
      g.setFont(Font2.font);
      switch (screenState) {
      case LOADING:
         g.setColor(0xffffff);
         // loadStep is capped at 100 for the text and bar. At 100 the bar is 2 × 100 = 200 px, the
         // outline's width.
         g.drawString("Đang tải... " + Math.min(loadStep, 100) + "%", 160, 110, Graphics.BOTTOM | Graphics.HCENTER);
         g.drawRect(60, 120, 200, 8);
         g.fillRect(60, 120, 2 * Math.min(loadStep, 100), 8);
         break;
      case MAIN_MENU:
         fillScreen(g, 0x10204a);
         g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
         GameUtils.drawOutlinedString(g, TitleHolder.getTitle(), 160, 50, Graphics.BASELINE | Graphics.HCENTER, 0xffcf00, 0);
         g.setFont(Font2.font);
         drawList(g, mainMenuLabels(), menuIndex, 90);
         drawSoftKeys(g, Font2.softKeyLabels[0], "", 0xffcf00, 0);
         break;
      case PLAY:
      case DEAD:
      case MENU:
         drawWorld(g);
         // DEAD and MENU draw over the world as it stands.
         if (screenState == DEAD) {
            GameUtils.drawDialog(g, "Bạn đã tử trận!", "Hồi sinh", "Về menu chính", 0xd6ff00, 0);
         } else if (screenState == MENU) {
            ShopScreen.draw(g);
         }
         break;
      case STORE:
         fillScreen(g, 0x202020);
         GameUtils.drawOutlinedString(g, "Cửa hàng", 160, 30, Graphics.BASELINE | Graphics.HCENTER, 0xffcf00, 0);
         drawList(g, storeLabels(), storeIndex, 60);
         drawSoftKeys(g, Font2.softKeyLabels[0], Font2.softKeyLabels[1], 0xffcf00, 0);
         break;
      case HELP:
         fillScreen(g, 0x10204a);
         GameUtils.drawOutlinedString(g, showAbout ? "Giới thiệu" : "Trợ giúp", 160, 20, Graphics.BASELINE | Graphics.HCENTER, 0xffcf00, 0);
         String[] shown = new String[Math.min(helpRows(), helpLines.length - helpTop)];
         System.arraycopy(helpLines, helpTop, shown, 0, shown.length);
         GameUtils.drawLines(shown, 0, 30 + Font2.lineHeight, 0xffffff, 0, 0);
         drawSoftKeys(g, "", Font2.softKeyLabels[1], 0xffcf00, 0);
         break;
      case PURCHASE:
         PurchaseManager.drawScreen(g, (short) 280, (short) 200);
         break;
      default:
         break;
      }
      // The box is drawn last, over every screen.
      if (messageBoxVisible) {
         GameUtils.drawDialog(g, messageText, messageType == 3 ? Font2.softKeyLabels[0] : null, Font2.softKeyLabels[1], 0xd6ff00, 0);
      }
   }

   private static int helpRows() {
      // Rows below the 30 px title and above the soft-key bar.
      return (240 - 30 - Font2.barHeight) / Font2.lineHeight;
   }

   private static void drawList(Graphics g, String[] labels, int selected, int top) {
      int step = Font2.lineHeight + 6;
      for (int i = 0; i < labels.length; ++i) {
         if (i == selected) {
            // The highlight starts 2 px above the row.
            GameUtils.fillRectangle(g, 60, top + i * step - 2, 200, step - 2, 0x80ffcf00);
         }
         GameUtils.drawOutlinedString(g, labels[i], 160, top + i * step, Graphics.TOP | Graphics.HCENTER,
               i == selected ? 0xffffff : 0xd6ff00, 0);
      }
   }

   /**
    * Nothing to draw before a map and a hero exist.
    */
   private static void drawWorld(Graphics g) {
      if (mapRenderer == null || hero == null) {
         return;
      }
      mapRenderer.render(g, Camera.cameraX, Camera.cameraY + Player.shakeOffset());
      g.setClip(0, 0, 320, 240);
      for (int i = firstActorIndex; i != -1; i = actorNextIndex[i]) {
         actorPool[i].draw(g);
         // The clip is reset after each actor, so one actor's clip cannot cut the next.
         g.setClip(0, 0, 320, 240);
         mapRenderer.addMarker(actorPool[i]);
      }
      Inventory.draw(g);
      mapRenderer.drawMinimap(hero.xPos >> 8, hero.yPos >> 8, g);
      mapRenderer.drawMinimapMark(g);
      // The HUD is drawn last, on top.
      drawHud(g);
   }

   private static void drawHud(Graphics g) {
      g.setClip(0, 0, 320, 240);
      // Stats 0/1 and 2/3 are value and maximum pairs. Stat 19 is shown as the level.
      short[] s = hero.stats;
      drawBar(g, 4, 4, s[0], s[1], 0xe02020);
      drawBar(g, 4, 12, s[2], s[3], 0x2060e0);
      GameUtils.drawOutlinedString(g, "Cấp " + s[19], 176, 2, Graphics.TOP | Graphics.LEFT, 0xffffff, 0);
      GameUtils.drawOutlinedString(g, "Kim tiền " + hero.experience, 316, 2, Graphics.TOP | Graphics.RIGHT, 0xffcf00, 0);
      // DEAD and MENU draw their own keys.
      if (screenState == PLAY) {
         drawSoftKeys(g, "Nhiệm vụ", "Menu", 0xffcf00, 0);
      }
   }

   private static void drawBar(Graphics g, int x, int y, int value, int max, int colour) {
      g.setColor(0x202020);
      g.fillRect(x, y, 100, 6);
      g.setColor(colour);
      // Negative values draw empty, and a maximum of 0 avoids the division. 37 of 120 fills 100 ×
      // 37 / 120 = 30 px.
      g.fillRect(x, y, max > 0 ? 100 * Math.max(0, value) / max : 0, 6);
      g.setColor(0xffffff);
      g.drawRect(x, y, 100, 6);
   }
}
