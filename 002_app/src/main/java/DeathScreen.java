/*
 * Runs the in-game scene and the screens laid over it. paint and handleKey2 both branch on the
 * static LastTaskType: 0 is normal play, 1 the status menu, 2 the pause menu, 3 a fade-out, 4 the
 * shop and 5 the death screen. initScene loads images, data tables and the shop save. updateScene
 * then picks music, reloads task state when asked, works out door locks and talk scripts from task
 * progress, places the hero at the entry door and starts a wipe-in. Inside the status menu,
 * screenState picks a tab, and a per-tab byte (selectedWeapon, HeroState or CursorRow) drives both
 * that tab's drawing and its key handling. releaseResources drops what initScene built, and
 * resetState zeroes the per-scene fields.
 */
import app.level.tiles.ActiveLevel;
import app.level.tiles.Board2;
import app.level.tiles.Layer;
import app.level.tiles.TileTable;
import app.storage.DataReader;
import app.task.DataTable;
import app.task.TaskPath;
import app.logic.TaskRegistry;
import java.io.IOException;
import javax.microedition.lcdui.Image;
import app.map.ScrollOffset;
import app.ui.text.TextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Canvas;
import game.view.CharacterView;

// Main game scene: loads scene resources, tracks the current scene, condition and door,
// and resets or releases its state.
public class DeathScreen {

    static final byte LevelCap = (byte) 100;
    static final byte ScrollStep = (byte) 30;

    /** Colour palette: 0xffffff (white), 0xff0000 (red), 0xf4ff4e. */
    static final int[] PaletteColors = new int[]{16777215, 16711680, 16055886};
    static final byte MarginLeft = (byte) 0;
    static final byte MarginTop = (byte) 0;
    static final byte BoxWidth = (byte) 80;
    static final byte BoxHeight = (byte) 30;
    static final byte RowHeight = (byte) 20;
    static final byte ColumnWidth = (byte) 40;
    static final String SampleText = "abc";
    static final byte SlotCount = (byte) 3;
    static final boolean DebugMode = false;
    static final boolean DebugMap = false;
    static final boolean DebugBattle = false;
    static final boolean DebugItems = false;
    static final boolean DebugText = false;
    static final byte FontHeight = (byte) 13;
    static final byte LineHeight = (byte) 13;
    static final byte LineSpacing = (byte) 2;
    static final boolean TestMode = false;
    static final String DefaultCode = "000";
    static final String CreditText = "Game\u00a0\u0111\u01b0\u1ee3c\u00a0VH\u00a0b\u1edfi\u00a0quietmoth\u00a0-\u00a0vh-team.example";
    static final String DataFile = "/mlxy.dat";
    public static final String DeviceModel = "N73";
    public static final String GameCode = "mlxy";
    public static final boolean SoundEnabled = true;
    /**
     * Picks the transition style. drawTransition and drawTransitionOut use the square-cell wipe
     * for 0 and the column wipe for 1. updateScene sets it to abs(nextInt() % 2), which is always
     * 0 or 1, before calling startTransition. startTransition gives the column wipe a start size
     * of 32 instead of 16.
     */
    private byte FlipResult = (byte) 1;

    // ── actor ids ─────────────────────────────────────────────────────────
    static final byte IdSwk = (byte) 100;
    /**
     * These ids are the same numbers initScene passes to TaskRegistry.register; for example 215 is
     * registered as "t00wk1" with index 1. drawDeathScreen also spawns figures with ids 100, 108,
     * 109 and 107, which match IdSwk, IdZbj, IdSs and IdTs.
     */
    static final short IdWk1 = (short) 215;
    static final short IdWk2 = (short) 216;
    static final short IdWk3 = (short) 217;
    static final byte IdTs = (byte) 107;
    static final byte IdZbj = (byte) 108;
    static final byte IdSs = (byte) 109;
    static final byte Id110 = (byte) 110;
    static final byte Id111 = (byte) 111;
    static final short IdBz = (short) 201;
    static final short Id202 = (short) 202;
    static final short Id203 = (short) 203;
    static final short Id204 = (short) 204;
    static final short Id205 = (short) 205;
    static final short IdBj2 = (short) 206;
    static final short IdBj3 = (short) 207;
    static final short Id208 = (short) 208;
    static final short Id209 = (short) 209;
    static final short Id210 = (short) 210;
    static final short Id211 = (short) 211;
    static final short Id212 = (short) 212;
    static final short Id214 = (short) 214;
    static final byte Spacing = (byte) 10;
    static final byte IconSize = (byte) 16;
    static final byte TileSize = (byte) 24;
    static final byte Id101 = (byte) 101;
    static final byte Id102 = (byte) 102;
    static final byte Id103 = (byte) 103;
    static final byte Id104 = (byte) 104;
    static final byte Id105 = (byte) 105;
    static final byte Id106 = (byte) 106;
    static final byte Id114 = (byte) 114;
    static final byte Id116 = (byte) 116;
    static final byte Id115 = (byte) 115;
    static final byte IdNpc3 = (byte) 112;
    static final byte Id120 = (byte) 120;
    static final byte Id121 = (byte) 121;
    static final byte Id122 = (byte) 122;
    static final byte Id113 = (byte) 113;
    static final byte Id119 = (byte) 119;
    static final byte Id117 = (byte) 117;
    static final byte Id118 = (byte) 118;
    static final short IdAd = (short) 219;
    static final short IdGad = (short) 218;
    static final short Id13 = (short) 13;
    static final short Id14 = (short) 14;
    static final short Id17 = (short) 17;
    static final short Id18 = (short) 18;
    static final short Id19 = (short) 19;
    static final short IdWq1 = (short) 220;
    static final short IdWq2 = (short) 221;
    static final short IdWq3 = (short) 222;
    static final short IdWq4 = (short) 223;
    static final short IdWq5 = (short) 224;
    static final short IdWq6 = (short) 225;
    static final short IdWq7 = (short) 226;
    static final short IdWq8 = (short) 227;
    static final short Id1 = (short) 1;
    static final short IdSj = (short) 228;

    // ── panel layout ──────────────────────────────────────────────────────
    public short PanelX;
    /**
     * initScene makes the panel 1x1 and centres it on the screen, so with a 240 px wide screen
     * PanelX is (240 - 1) / 2 = 119. paintContent passes PanelX, PanelY, PanelWidth and
     * PanelHeight to camera.update every frame.
     */
    public short PanelY;
    public short PanelWidth;
    public short PanelHeight;

    private byte keyState = (byte) 0;
    public boolean Dirty = false;
    /**
     * Static, so the current scene survives between instances. selectMusic, updateFlags and
     * camera.setScene all read it. A new game resets it to 0 together with SceneCondition and
     * DoorId.
     */
    public static byte SceneId = (byte) 0;
    /**
     * updateFlags sets this to 0 on every call and then raises it to 1 for certain scene and
     * task-step pairs. updateScene passes it to camera.setScene as the variant of the scene to
     * load.
     */
    public static byte SceneCondition = (byte) 0;
    /**
     * Index of the door area the hero enters by. updateScene hands it to enterScene, which looks
     * it up with ScrollOffset.getArea after the camera has loaded the scene.
     */
    public static byte DoorId = (byte) 0;
    /**
     * initScene fills the array with UI_0 to UI_46. The drawing code picks frames by fixed index:
     * 20 is the 8x10 digit strip, 25 the slot frame, 9 the cursor arrow, 1, 3 and 4 the frame
     * parts, and 46 the bubble tail of the death screen.
     */
    public Image[] images; // shared image array for all DeathScreen resources
    private byte ClickState = (byte) 0;
    /**
     * Selected status menu tab, 0 to 4. drawStatusMenu draws the page for this tab,
     * handleDeathMenuKey routes keys by it, and handleNavigation moves it with wrap-around over
     * the ClickState tabs.
     */
    private byte screenState = (byte) 0;
    /**
     * True while the tab row of the status menu has focus rather than the page. activate sets it,
     * and so does each page's -7 key. While it is set, handleDeathMenuKey sends keys to
     * handleNavigation, and the pages hide their own cursors.
     */
    private boolean exiting = false;
    static final byte StateFour = (byte) 4;
    static final byte StateFive = (byte) 5;
    private int Timer = 0;
    Board2 board2;
    Layer board;
    private byte cursorX = (byte) 0;
    private byte cursorY = (byte) 0;
    private byte menuLevel = (byte) 0;
    private byte tabIndex = (byte) 0;
    private byte itemIndex = (byte) 0;
    private byte skillIndex = (byte) 0;
    private byte equipIndex = (byte) 0;
    private byte shopIndex = (byte) 0;
    public byte NextScene = 0;
    public byte TurnCount = 0;
    public byte ViewMode = (byte) 0;
    /**
     * A row is free when field 0 is 0. drawEffects ages each used row every drawn frame, lets the
     * hero pick it up on overlap, and clears all four fields when the drop is taken or has aged
     * out.
     */
    public short[][] AttrTable; // [slot][0=itemId or negative gold][1=x][2=y][3=age]
    public byte ScrollPhase = 0;
    TileTable mapLoader;
    private boolean NeedReload;
    /**
     * Next effect slot that addButton writes. It cycles from 0 up to game.effects.getCapacity() -
     * 1 and then back to 0.
     */
    private byte PendingAction = (byte) 0;
    private int FrameCounter = 0;
    /**
     * Current x of the scrolling notice. showMessage starts it at half the screen width, and
     * drawMessage moves it 2 px left per frame.
     */
    private int DelayTicks = 0;
    public boolean Ready = false;
    public byte SelectedIndex = (byte) -1;

    /** When true, a new game is set up and the help screen is shown on init. */
    public static boolean StartNewGame = false;
    /**
     * Static mode byte read by paint and handleKey2. 0 is play, 1 the status menu, 2 the pause
     * menu, 3 the fade-out, 4 the shop and 5 the death screen. loadShop saves the old value in
     * ShowHint, and unloadShop puts it back.
     */
    public static byte LastTaskType = (byte) 0;
    public static byte TaskStep = (byte) 0;
    public String[][] TextLines;
    byte ScrollRows = 0;
    byte PausePage = 0;

    /** When true, the next update reloads the saved or new game state. */
    public static boolean NeedTaskRefresh = false;
    /**
     * Frame counter of the death screen; drawDeathScreen adds one after every call. The speech
     * bubble moves on when it is a multiple of 20.
     */
    private int EffectTicks = 0;
    private Image BackgroundImage = null;
    /**
     * Task path that drawArrowIndicators asks for the next scene, the finish cell and the
     * direction to point. releaseResources resets it.
     */
    TaskPath statusPanel;
    /**
     * The three arrow images TaskWay_0 to TaskWay_2, used as up, up-right and right.
     * drawArrowIndicators draws the other five directions from these through
     * ImageUtil.drawTransformed.
     */
    private Image[] cachedImages = null;
    /**
     * Three per-task counters read by updateFlags for the talk scripts at task steps 6, 26 and 50.
     * A fresh array is all zeros, and a value of 0 is what enables the talk row.
     */
    byte[] ItemCounts;
    /**
     * Page of the purchase screen: 0 shows the description, 1 the purchase steps, 2 a message that
     * the item cannot be bought again. drawPanel draws by this value and handleInput routes keys
     * by it.
     */
    byte SelectedSlot = 0;
    /**
     * Box id of the purchase screen. It is passed to purchase.getDescription, hasRequiredItem and
     * purchase.start.
     */
    byte EquipSlot = 0;
    /**
     * Index 0 or 1 into the two messages that drawPanel shows on page 2. hasRequiredItem sets it
     * before it answers true.
     */
    byte SkillSlot = 0;
    /**
     * Three bytes saved as record 2. Byte 0 counts revives left for the death screen. Bytes 1 and
     * 2 are flags that grantReward sets for boxes 2 and 4. initScene loads the record only if one
     * was saved.
     */
    byte[] ShopData = null;

    /**
     * Each entry holds a title and a body. drawExtraPage lists the titles and shows the body of
     * PageIndex. drawQuantityPanel shows the body of entry 4 when no bag item is focused. The
     * bodies use the #r and #t markers that the text box reads.
     */
    static String[][] HelpEntries = new String[][]{
        {"H\u01b0\u1edbng\u00a0d\u1eabn",
            "H\u01b0\u1edbng\u00a0d\u1eabn\uff1a#Di\u00a0chuy\u1ec3n\uff1aPh\u00edm-6-\u0111\u1ec3-qua-ph\u1ea3i"
            + "#rDi-chuy\u1ec3n\uff1aPh\u00edm-4-\u0111\u1ec3-di-chuy\u1ec3n-qua-tr\u00e1i#rDi-chuy\u1ec3n\uff1aPh\u00edm-2-\u0111\u1ec3-\u0111i-l\u00ean"
            + "#rDi-chuy\u1ec3n\uff1aPh\u00edm-8-\u0111\u1ec3-\u0111i-xu\u1ed1ng#rC\u00f4ng-k\u00edch\uff1aPh\u00edm-5#rK\u1ef9-n\u0103ng"
            + "\uff1aPh\u00edm1\uff0cPh\u00edm3\uff0cPh\u00edm7\uff0cPh\u00edm9#rPh\u00edm0\uff1aS\u1eed-d\u1ee5ng-k\u0129-n\u0103ng-b\u00e1t-gi\u1edbi"
            + "#r*Ph\u00edm\uff1aS\u1eed-d\u1ee5ng-k\u0129-n\u0103ng-\u0111\u01b0\u1eddng-t\u0103ng#r#Ph\u00edm\uff1aS\u1eed-d\u1ee5ng-k\u0129-n\u0103ng-sa-t\u0103ng"},
        {"Th\u0103ng\u00a0c\u1ea5p\u00a0k\u0129\u00a0n\u0103ng",
            "Th\u0103ng\u00a0c\u1ea5p\u00a0k\u0129\u00a0n\u0103ng\uff1a#r#t#tG\u1ed3m\u00a04\u00a0skill\u00a0ch\u00ednh\u00a0v\u00e0\u00a04\u00a0skill\u00a0ph\u1ee5\u3002"
            + "M\u1ed7i\u00a0k\u0129\u00a0n\u0103ng\u00a0\u0111\u1ec1u\u00a0c\u00f3\u00a0th\u1ec3\u00a0n\u00e2ng\u00a0c\u1ea5p\u3002Ti\u00eau\u00a0t\u1ed1n\u00a0"
            + "\u00edt\u00a0ng\u00e2n\u00a0l\u01b0\u1ee3ng\u00a0ri\u00eang\u3002"},
        {"N\u00e2ng\u00a0c\u1ea5p\u00a0v\u0169\u00a0kh\u00ed",
            "N\u00e2ng\u00a0c\u1ea5p\u00a0v\u0169\u00a0kh\u00ed\uff1a#r#t#tTrong\u00a0tr\u00f2\u00a0ch\u01a1i\u00a0c\u00f3\u00a0nhi\u1ec1u\u00a0"
            + "lo\u1ea1i\u00a0v\u0169\u00a0kh\u00ed\u3002M\u1ed7i\u00a0v\u0169\u00a0kh\u00ed\u00a0\u0111\u1ec1u\u00a0c\u00f3\u00a0th\u1ec3\u00a0n\u00e2ng\u00a0"
            + "c\u1ea5p\u00a0nh\u1eb1m\u00a0t\u0103ng\u00a0c\u00f4ng\u00a0l\u1ef1c\u00a0,"
            + "ti\u00eau\u00a0t\u1ed1n\u00a0\u00edt\u00a0ng\u00e2n\u00a0l\u01b0\u1ee3ng\u3002"},
        {"K\u0129\u00a0n\u0103ng\u00a0s\u01b0\u00a0\u0111\u1ed3",
            "K\u0129\u00a0n\u0103ng\u00a0s\u01b0\u00a0\u0111\u1ed3\uff1a#r#t#tK\u0129\u00a0n\u0103ng\u00a0c\u1ee7a\u00a0s\u01b0\u00a0"
            + "ph\u1ee5\uff1a\u1ede\u00a0v\u00e0i\u00a0c\u1ea3nh\u00a0c\u00f3\u00a0nh\u1eefng\u00a0"
            + "m\u00f4n\u00a0quan\u00a0b\u1ecb\u00a0kh\u00f3a\u00a0c\u1ea7n\u00a0k\u0129\u00a0n\u0103ng\u00a0"
            + "n\u00e0y\u00a0\u0111\u1ec3\u00a0m\u1edf\u3002#r#t#tK\u0129\u00a0n\u0103ng\u00a0"
            + "c\u1ee7a\u00a0B\u00e1t\u00a0Gi\u1edbi\uff1aC\u00f3\u00a0v\u00e0i\u00a0c\u1ea3nh\u00a0"
            + "b\u1ecb\u00a0\u0111\u00e1\u00a0c\u1ea3n\u00a0\u0111\u01b0\u1eddng\u00a0s\u1eed\u00a0"
            + "d\u1ee5ng\u00a0k\u0129\u00a0n\u0103ng\u00a0n\u00e0y\u00a0\u0111\u1ec3\u00a0ph\u00e1\u00a0"
            + "\u0111\u00e1\u3002#r#t#tK\u0129\u00a0n\u0103ng\u00a0c\u1ee7a\u00a0Sa\u00a0T\u0103ng\uff1a\u1ede"
            + "\u00a0nh\u1eefng\u00a0c\u1ea3nh\u00a0b\u1ecb\u00a0s\u00f4ng\u00a0c\u1ea3n\u00a0tr\u1edf\u00a0"
            + "s\u1eef\u00a0d\u1ee5ng\u00a0k\u0129\u00a0n\u0103ng\u00a0n\u00e0y\u00a0\u0111\u1ec3\u00a0v\u01b0\u1ee3t"
            + "\u00a0s\u00f4ng,khi\u00a0s\u1eed\u00a0d\u1ee5ng\u00a0d\u01b0\u1edbi\u00a0n\u01b0\u1edbc\u00a0"
            + "c\u00f3\u00a0th\u1ec3\u00a0t\u0103ng\u00a0t\u1ed1c\u00a0\u0111\u1ed9\u00a0di\u00a0chuy\u1ec3n\u3002"},
        {"H\u01b0\u1edbng\u00a0d\u1eabn\u00a0kh\u00e1c",
            "T\u1ef1\u00a0\u0111\u1ed9ng\u00a0h\u1ed3i\u00a0ph\u1ee5c\uff1a#r#t#tTrong\u00a0tr\u00f2\u00a0ch\u01a1i\u00a0t\u1ea1i\u00a0"
            + "menu\u00a0thi\u1ebft\u00a0l\u1eadp\u00a0c\u00f3\u00a0th\u1ec3\u00a0t\u00f9y\u00a0ch\u1ecdn\u00a0"
            + "ti\u1ec7n\u00a0\u00edch\u00a0t\u1ef1\u00a0\u0111\u1ed9ng\u00a0b\u01a1m\u00a0linh\u00a0kh\u00ed,"
            + "sinh\u00a0m\u1ec7nh\u00a0nhi\u1ec1u\u00a0hay\u00a0\u00edt\u3002"}
    };

    private byte HelpPage = 0;
    /**
     * Selected help entry. handleExtraPageKey moves it and wraps it between 0 and
     * HelpEntries.length - 1.
     */
    private byte PageIndex = 0;
    /**
     * Step of the death screen. 0 sets up the figures and moves on to 1 straight away, 1 shows the
     * bubbles and the two choices, and 2 is the revive prompt that drawDeathScreen and
     * handleDeathKey handle.
     */
    byte TextScroll = 0;
    /**
     * Speech bubble on the death screen. 0 to 3 move over the four figures in turn, 4 shows the
     * wide bubble after the first choice is taken, and 5 starts the respawn fade.
     */
    private byte ListStart = 0;
    /**
     * Dead_ image for the current ListStart. It is loaded again only when ListStart differs from
     * HoverIndex.
     */
    private Image FrameImage = null;
    /**
     * ListStart whose image is now in FrameImage. Its start value of -1 makes the first frame load
     * Dead_0.
     */
    private byte HoverIndex = (byte) -1;
    /**
     * Highlighted row, 0 or 1, of the two choices drawn under the death-screen figures.
     */
    private byte HoverAction = (byte) 0;
    /**
     * x offset of the service banner on pause page 6. It falls while the banner scrolls left and
     * rises while it scrolls back.
     */
    int LastTick = 0;//自动滚动状态
    byte TickPhase = 0;
    int TickCount = 0;
    /**
     * Owning canvas. Almost every method reaches shared game objects through it, so none of them
     * may run after release sets it to null.
     */
    GameCanvas game;
    static byte StepIndex = 0;
    /** Animation frame counter. */
    public static int frameCounter = 0;
    static final byte RoleNone      = 0;
    static final byte RolePlayer    = 1;
    static final byte RoleGuest     = 2;
    static final byte RoleSpectator = 3;

    private final byte InitialState;
    /**
     * Size of the transition shapes. Wipe-ins shrink it toward 0 and wipe-outs grow it toward 16
     * or 32. beginFadeToGameOver and beginFadeToRespawn reset it to 0.
     */
    private byte StartMode;
    /**
     * True while a wipe-in is still covering the screen. startTransition sets it, and the wipe-in
     * clears it when the shapes are gone.
     */
    private boolean dirty;
    /**
     * Frames since startTransition. Each wipe-in keeps its full size until this passes 10 and only
     * then starts to shrink.
     */
    private int WaitTicks;
    /**
     * Game state handed to GameCanvas.changeState when a wipe-out completes: 2 after
     * beginFadeToGameOver and 3 after beginFadeToRespawn.
     */
    private int CycleTicks;

    /**
     * Loads the loading-screen background. It must run before drawProgressBar, which reads
     * BackgroundImage's width without a null check.
     */
    public void loadAssets() {
        BackgroundImage = ImageUtil.loadImage("load");
        GameCanvas.setSoftKeys("soft_0", "soft_1");
    }

    public void onEnter() {
    }

    /**
     * Builds the long-lived state of the scene. It has to run before updateScene, resetState or
     * any draw, because those use images, floatingNumbers, AttrTable, TextLines, cachedImages,
     * ItemCounts and ShopData without null checks.
     */
    public void initScene() {
        game.objects.setTimeout(20);
        PanelWidth = (short) 1;
        PanelHeight = (short) 1;
        // Centring a 1x1 panel: (screenWidth - 1) / 2 truncates, so a 240 px screen gives 119.
        PanelX = (short) ((GameCanvas.screenWidth - this.PanelWidth) / 2);
        PanelY = (short) ((GameCanvas.screenHeight - this.PanelHeight) / 2);
        // Registers 22 ids with their resource names and consecutive indices 0 to 21. The ids
        // match the actor constants declared above.
        TaskRegistry.register((short) 100, "swk", 0);
        TaskRegistry.register((short) 215, "t00wk1", 1);
        TaskRegistry.register((short) 216, "t00wk2", 2);
        TaskRegistry.register((short) 217, "t00wk3", 3);
        TaskRegistry.register((short) 107, "n00ts", 4);
        TaskRegistry.register((short) 108, "n00zbj", 5);
        TaskRegistry.register((short) 109, "n00ss", 6);
        TaskRegistry.register((short) 206, "t00bj2", 7);
        TaskRegistry.register((short) 207, "t00bj3", 8);
        TaskRegistry.register((short) 219, "t00ad", 9);
        TaskRegistry.register((short) 218, "t00gad", 10);
        TaskRegistry.register((short) 220, "wq1", 11);
        TaskRegistry.register((short) 221, "wq2", 12);
        TaskRegistry.register((short) 222, "wq3", 13);
        TaskRegistry.register((short) 223, "wq4", 14);
        TaskRegistry.register((short) 224, "wq5", 15);
        TaskRegistry.register((short) 225, "wq6", 16);
        TaskRegistry.register((short) 226, "wq7", 17);
        TaskRegistry.register((short) 227, "wq8", 18);
        TaskRegistry.register((short) 201, "t00bz", 19);
        TaskRegistry.register((short) 112, "npc3", 20);
        TaskRegistry.register((short) 228, "t00sj", 21);

        // Loads 47 images, UI_0 to UI_46. The highest index the drawing code uses is 46, the
        // bubble tail on the death screen.
        images = new Image[47];
        for (int i = 0; i < this.images.length; i++) {
            images[i] = ImageUtil.loadImage("UI_" + i);
        }
        // If the goods table fails to load, the exception is printed and the Board2 constructor
        // after it does not run.
        try {
            ActiveLevel.load("/goods/xy_goods.dat");
            board2 = new Board2(100, 6);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Reads the enemy table into mapLoader. findSlot, getLabel and the get...Field accessors
        // read from it later.
        DataReader reader = new DataReader("/xy_enemy.dat");
        this.mapLoader = new TileTable();
        try {
            this.mapLoader.load(reader);
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Ten slots each for floating numbers (five fields) and ground drops (four fields), as
        // laid out in their field comments. resetState zeroes them in place and releaseResources
        // drops them.
        this.floatingNumbers = new short[10][5];
        this.AttrTable = new short[10][4];
        try {
            DataTable.loadRows(52, 5, 1); // 初始化动态变量表
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // On a new game, scene, condition and door all go back to 0, and the GameHelp screen is
        // opened and closed at once.
        if (StartNewGame) { // 判断是开启新游戏,还是载入数据
                StartNewGame = false;
                // Start New Game
                SceneId = 0;
                SceneCondition = 0;
                DoorId = 0;
                game.screens.open("GameHelp");
                game.screens.close("GameHelp");
            }
        // Five rows of {category, script name}. updateFlags fills rows 0 to 2, and selectTextLine
        // runs a row when its flag is set.
        this.TextLines = new String[5][2];
        statusPanel = new TaskPath();
        cachedImages = new Image[3];

        cachedImages[0] = ImageUtil.loadImage("TaskWay_0");
        cachedImages[1] = ImageUtil.loadImage("TaskWay_1");
        cachedImages[2] = ImageUtil.loadImage("TaskWay_2");
        // Both arrays start as three zeros. ShopData keeps these zeros when no shop record was
        // saved.
        ItemCounts = new byte[3];
        ShopData = new byte[3];
        // The first byte of record 2 is -1 when nothing was saved. In that case the zero-filled
        // ShopData from the line above is kept; otherwise it is replaced by the saved record.
        byte[] data = SaveStore.read((byte) 2, 1);
        if (data[0] != -1) {
            ShopData = SaveStore.read((byte) 2, 3);
            System.out.println("读取商城存档");
            for (int i = 0; i < ShopData.length; i++) {
                System.out.println("ShopData[" + i + "]:" + ShopData[i]);

            }
        }
    }

    /**
     * Undoes initScene. Each array row is nulled and then the array itself, the board, level,
     * enemy and task tables are cleared, and the same flags resetState clears are zeroed. It calls
     * board2, mapLoader and statusPanel without null checks, so initScene must have run first.
     */
    public void releaseResources() {
        if (this.images != null) {
            for (int i = 0; i < this.images.length; i++) {
                if (this.images[i] != null) {
                    this.images[i] = null;
                }
            }
            this.images = null;
        }
        if (this.floatingNumbers != null) {
            for (int i = 0; i < this.floatingNumbers.length; i++) {
                if (this.floatingNumbers[i] != null) {
                    this.floatingNumbers[i] = null;
                }
            }
            this.floatingNumbers = null;
        }
        if (this.AttrTable != null) {
            for (int i = 0; i < this.AttrTable.length; i++) {
                if (this.AttrTable[i] != null) {
                    this.AttrTable[i] = null;
                }
            }
            this.AttrTable = null;
        }
        if (this.TextLines != null) {
            for (int i = 0; i < this.TextLines.length; i++) {
                if (this.TextLines[i] != null) {
                    this.TextLines[i] = null;
                }
            }
            this.TextLines = null;
        }
        this.board2.reset();
        ActiveLevel.unload();
        this.mapLoader.clear();
        DataTable.clear();
        this.board2.reset();
        this.Dirty = false;
        this.ClickState = 0;
        this.screenState = 0;
        this.exiting = false;
        this.NextScene = 0;
        this.ScrollPhase = 0;
        this.KeyUpHeld = false;
        this.KeyDownHeld = false;
        this.KeyLeftHeld = false;
        this.KeyRightHeld = false;
        this.KeyFireHeld = false;
        this.KeyMenuHeld = false;
        this.Ready = false;
        this.SelectedIndex = -1;
        this.EffectTicks = 0;
        this.ScrollRows = (byte) 0;
        this.PausePage = (byte) 0;
        this.statusPanel.reset();
        if (this.cachedImages != null) {
            for (int i = 0; i < this.cachedImages.length; i++) {
                if (this.cachedImages[i] != null) {
                    this.cachedImages[i] = null;
                }
            }
            this.cachedImages = null;
        }
        this.ItemCounts = null;
    }

    /**
     * Enters the scene named by SceneId and DoorId. Music is chosen first, then an optional task
     * reload, then the lock flags, then the camera. The door lookup in enterScene needs the scene
     * the camera just loaded. The last step starts a wipe to hide the switch.
     */
    public void updateScene() {
        selectMusic();
        if (NeedTaskRefresh) {
            // 每次加载新任务时，清除所有事件
            game.sound.stopAll();
            game.screens.hud.clear();
            DataTable.clear();
            try {
                DataTable.loadRows(52, 5, 1); // 初始化动态变量表
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Record 1 starting with -1 means no saved game, so a fresh game starts at scene 0 and
            // door 0 and the help screen is shown. Otherwise continueGame restores the save.
            byte data = SaveStore.read((byte) 1, 1)[0];
            if (data == -1) {
                // Start New Game
                this.game.world.newGame();
                SceneId = 0;
                SceneCondition = 0;
                DoorId = 0;

                game.screens.open("GameHelp");
                game.screens.close("GameHelp");
            } else {
                this.game.world.continueGame();
            }
            // Cleared after the reload so that it runs only once per request. drawDeathScreen sets
            // it again before a respawn.
            NeedTaskRefresh = false;
        }
        // Runs after any reload so the task steps it tests come from the data just loaded.
        updateFlags();
        // 加载任务进度面板
        if (SceneId >= 21
                && SceneId <= 25 || SceneId == 19) {
            // Scenes 19 and 21 to 25 turn the task panel on. This method only ever sets the flag.
            game.world.showPanel = true;
        }
        System.out.println("SceneID:" + SceneId + " Conditions:" + SceneCondition + " DoorID:" + DoorId);
        // The camera must be set to the scene before enterScene runs, because the door is placed
        // within the scene that was just loaded.
        game.camera.setScene(SceneId, SceneCondition, true);

        enterScene(DoorId);
        // 动态改变某些格子内容
        if (game.world.pendingCol
                != 0
                && game.world.pendingRow != 0) {
            game.world.setCell(0, game.world.pendingCol, game.world.pendingRow);
            game.camera.centerOn(game.world.pendingCol
                    / GameCanvas.TILE_SIZE, game.world.pendingRow
                    / GameCanvas.TILE_SIZE, GameCanvas.TILE_SIZE);
            game.world.pendingCol = 0;
            game.world.pendingRow = 0;
        }
        game.effects.update();

        // Java's % keeps the sign, so nextInt() % 2 is -1, 0 or 1, and abs turns that into 0 or 1
        // for the transition style.
        this.FlipResult = (byte) ImageUtil.abs(GameCanvas.random.nextInt() % 2);
        startTransition();
    }

    /**
     * Puts the per-scene UI and combat fields back to their start values without freeing anything.
     * It loops over floatingNumbers and AttrTable, so initScene must have run.
     */
    public void resetState() {
        this.Dirty = false;
        this.ClickState = 0;
        this.screenState = 0;
        this.exiting = false;
        this.NextScene = 0;
        this.ScrollPhase = 0;
        this.KeyUpHeld = false;
        this.KeyDownHeld = false;
        this.KeyLeftHeld = false;
        this.KeyRightHeld = false;
        this.KeyFireHeld = false;
        this.KeyMenuHeld = false;
        this.Ready = false;
        this.SelectedIndex = -1;
        this.EffectTicks = 0;
        this.ScrollRows = (byte) 0;
        this.PausePage = (byte) 0;
        for (int i = 0; i < this.floatingNumbers.length; i++) {
            for (int j = 0; j < this.floatingNumbers[i].length; j++) {
                this.floatingNumbers[i][j] = (short) 0;
            }
        }
        for (int i = 0; i < this.AttrTable.length; i++) {
            for (int j = 0; j < this.AttrTable[i].length; j++) {
                this.AttrTable[i][j] = (short) 0;
            }
        }
        this.TextScroll = (byte) 0;
        this.ListStart = (byte) 0;
        this.FrameImage = null;
        this.HoverIndex = (byte) -1;
        this.HoverAction = (byte) 0;
        this.NeedReload = false;

    }
    public void selectMusic() { // 选择背景音乐
        // Scenes 2, 9 and 22 select 1.mid, scenes 6, 13 and 23 select 2.mid, and every other scene
        // selects 3.mid. Only the name in GameCanvas.currentMusic is changed here.
        if ((SceneId == 2) || (SceneId == 9) || (SceneId == 22)) {
            GameCanvas.currentMusic = "1.mid";
        } else if ((SceneId == 6) || (SceneId == 13) || (SceneId == 23)) {
            GameCanvas.currentMusic = "2.mid";
        } else {
            GameCanvas.currentMusic = "3.mid";
        }
    }


    static final byte KEY_FIRE = 13;
    static final short QuestId219 = 219;
    static final byte SwordItemId = 100;
    static final short CmdId14 = 14;
    static final byte LastSlot = 5;
    private byte ShowHint = 0;
    private byte ChangeFlag = 0;
    public static byte SaveSlot = 0;
    public static byte LoadState = 0;
    /**
     * These six flags say whether TextLines row 0 to 5 holds a script that selectTextLine may run.
     * updateFlags clears and sets them; releaseResources and resetState clear them.
     */
    public boolean KeyUpHeld = false;

    public boolean KeyDownHeld = false;

    public boolean KeyLeftHeld = false;

    public boolean KeyRightHeld = false;

    public boolean KeyFireHeld = false;

    public boolean KeyMenuHeld = false;


    /**
     * Works out the door locks and talk scripts from task progress. All six flags and
     * SceneCondition are cleared first, and then each rule tests DataTable.step(0) against
     * SceneId. Up, down and left locks go to TextLines rows 0, 1 and 2. For example, step 26 in
     * scene 10 sets condition 1, puts Lock_9 on the down row and, while ItemCounts[1] is 0,
     * Talk_ss on the left row.
     */
    public void updateFlags() {
        KeyUpHeld = false;
        KeyDownHeld = false;
        KeyLeftHeld = false;
        KeyRightHeld = false;
        KeyFireHeld = false;
        KeyMenuHeld = false;
        SceneCondition = 0;
        // With no task rows, nothing more is done and every flag stays cleared.
        if (DataTable.count() > 0) {
            if (DataTable.step(0) <= 5 && SceneId == 5) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_0";
            }
            if (DataTable.step(0) == 3 && SceneId == 2 || DataTable.step(0) == 5 && SceneId == 2 || DataTable.step(0) == 8 && SceneId == 2 || DataTable.step(0) == 17 && SceneId == 2) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_1";
            }
            if (DataTable.step(0) == 11 && SceneId == 2) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_1";
            }
            if (DataTable.step(0) >= 9 && SceneId == 3) {
                SceneCondition = 1;
            }
            // For scene 3 at steps 9 to 11, the down row gets Lock_2, or Lock_3 at step 11. The
            // rule above has already set condition 1 for these steps.
            if (DataTable.step(0) >= 9 && DataTable.step(0) <= 11 && SceneId == 3) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                if (DataTable.step(0) == 11) {
                    TextLines[1][1] = "Lock_3";
                } else {
                    TextLines[1][1] = "Lock_2";
                }
            }
            if (SceneId == 7) {
                SceneCondition = 0;
            }
            if (DataTable.step(0) == 12 && SceneId == 2) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_4";
            }
            if (DataTable.step(0) == 13 && SceneId == 5) {
                SceneCondition = 1;
            }
            if ((DataTable.step(0) == 13 || DataTable.step(0) == 14) && SceneId == 3) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_5";
            }
            if (DataTable.step(0) == 15 && SceneId == 2) {
                KeyUpHeld = true;
                TextLines[0][0] = "DoorLock";
                TextLines[0][1] = "Lock_21";
            }
            if (DataTable.step(0) == 15 && SceneId == 3) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_18";
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_19";
            }
            if ((DataTable.step(0) == 20 || DataTable.step(0) == 21) && SceneId == 9) {
                KeyUpHeld = true;
                TextLines[0][0] = "DoorLock";
                TextLines[0][1] = "Lock_6";
            }
            if ((DataTable.step(0) == 20 || DataTable.step(0) == 21) && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_7";
            }
            if ((DataTable.step(0) == 22 || DataTable.step(0) == 23) && SceneId == 11) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_8";
            }
            if (DataTable.step(0) >= 26 && SceneId == 10) {
                SceneCondition = 1;
            }
            // Scene 13 uses condition 1 at every step except 26.
            if (DataTable.step(0) != 26 && SceneId == 13) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) == 26 && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_9";
            }
            if (DataTable.step(0) == 27 && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_10";
            }
            if (DataTable.step(0) == 30 && SceneId == 10) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_11";
            }
            // Once a task exists, scene 9 always uses condition 1, whatever the step.
            if (SceneId == 9) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) <= 32 && SceneId == 9) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_12";
            }
            if (DataTable.step(0) <= 43 && SceneId == 16) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_13";
            }
            // Scenes 20, 17, 18 and 25 follow one pattern: one step (36, 39, 42 or 46) picks
            // condition 0 and any other step picks 1.
            if (DataTable.step(0) == 36 && SceneId == 20) {
                SceneCondition = 0;
            } else if (SceneId == 20) {
                SceneCondition = 1;
            }
            if ((DataTable.step(0) == 36 || DataTable.step(0) == 37) && SceneId == 20) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_14";
            }
            if (DataTable.step(0) == 39 && SceneId == 16) {
                KeyUpHeld = true;
                TextLines[0][0] = "DoorLock";
                TextLines[0][1] = "Lock_20";
            }
            if (DataTable.step(0) == 39 && SceneId == 17) {
                SceneCondition = 0;
            } else if (SceneId == 17) {
                SceneCondition = 1;
            }
            if ((DataTable.step(0) == 39 || DataTable.step(0) == 40) && SceneId == 17) {
                KeyDownHeld = true;
                TextLines[1][0] = "DoorLock";
                TextLines[1][1] = "Lock_15";
            }
            if (DataTable.step(0) == 42 && SceneId == 18) {
                SceneCondition = 0;
            } else if (SceneId == 18) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) == 46 && SceneId == 25) {
                SceneCondition = 0;
            } else if (SceneId == 25) {
                SceneCondition = 1;
            }
            if (DataTable.step(0) != 50 && SceneId == 22) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_16";
            }
            if (DataTable.step(0) < 17 && SceneId == 7) {
                KeyLeftHeld = true;
                TextLines[2][0] = "DoorLock";
                TextLines[2][1] = "Lock_17";
            }
            // The talk rules come last, so they win over earlier settings of the same flag. Each
            // needs its ItemCounts entry at 0; at 1 the flag is cleared, and any other value
            // leaves it unchanged.
            if (DataTable.step(0) == 6 && SceneId == 5 && ItemCounts[0] == 0) {
                KeyDownHeld = true;
                TextLines[1][0] = "Talk";
                TextLines[1][1] = "Talk_zbj";
            } else if (DataTable.step(0) == 6 && SceneId == 5 && ItemCounts[0] == 1) {
                KeyDownHeld = false;
            }
            if (DataTable.step(0) == 26 && SceneId == 10 && ItemCounts[1] == 0) {
                KeyLeftHeld = true;
                TextLines[2][0] = "Talk";
                TextLines[2][1] = "Talk_ss";
            } else if (DataTable.step(0) == 26 && SceneId == 10 && ItemCounts[1] == 1) {
                KeyLeftHeld = false;
            }
            if (DataTable.step(0) == 50 && SceneId == 22 && ItemCounts[2] == 0) {
                KeyLeftHeld = true;
                TextLines[2][0] = "Talk";
                TextLines[2][1] = "Talk_stz";
            } else if (DataTable.step(0) == 50 && SceneId == 22 && ItemCounts[2] == 1) {
                KeyLeftHeld = false;
            }
        }
    }

    // 繪製進度條
    public void drawProgressBar(Graphics graphics, int processValue, int totalValue) {
        // Draws the loading screen: a teal fill, then the load image tiled along the bottom, then
        // a 3 px bar whose width is ImageUtil.scale(processValue, totalValue, screenWidth).
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        graphics.setColor(26, 110, 104);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

        // One extra copy covers the remainder; a 240 px screen with a 64 px image draws 240 / 64 +
        // 1 = 4 copies.
        int draw_times = GameCanvas.screenWidth / BackgroundImage.getWidth() + 1;
        for (int i = 0; i < draw_times; i++)
            graphics.drawImage(BackgroundImage, i * BackgroundImage.getWidth(), GameCanvas.screenHeight - 30, 0);

        graphics.setColor(3007005);            // 進度條

        graphics.fillRect(0, GameCanvas.screenHeight - 25, ImageUtil.scale(processValue, totalValue, GameCanvas.screenWidth), 3);
    }

    /**
     * Draws the purchase screen chosen by SelectedSlot. setSelection enters this screen by setting
     * gameState to 4, and resetToGame leaves it by setting gameState back to 3.
     */
    public void drawPanel(Graphics graphics) {
        switch (SelectedSlot) {
            case 0: {
                fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
                final int padding = 10;
                final int top = 20;
                final int width = GameCanvas.screenWidth - padding * 2;
                final int height = GameCanvas.screenHeight - padding * 2 - 20;
                if (game.textBox.needsUpdate()) {
                    // The text height is cut to whole lines. With a 320 px screen, height is 280,
                    // and a line height of 15 gives (280 - 50) / 15 * 15 = 225.
                    game.textBox.setText(game.purchase.getDescription(EquipSlot), width - 20, (height - 50) / game.textBox.lineHeight() * game.textBox.lineHeight(), false, 0, 0xffffff);
                }
                game.textBox.draw(graphics, padding + 10, top + 10);
                if (game.textBox.pageCount() > 1) {
                    graphics.drawString(game.textBox.pageIndex() + " / " + game.textBox.pageCount(), GameCanvas.screenWidth / 2, top + height - 25, Graphics.HCENTER | Graphics.TOP);
                }

                GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0xffffff);
                break;
            }
            case 1:
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                game.purchase.draw(graphics);
                // The done state is put back to idle before the reward is granted, so each
                // purchase is granted on one frame only.
                if (game.purchase.state == game.purchase.doneState) {
                    game.purchase.state = game.purchase.idleState;
                    grantReward(game.purchase.itemId);
                }
                break;
            case 2: {
                fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
                // The message comes from the two-entry array, indexed by the SkillSlot that
                // hasRequiredItem set.
                TextRenderer.drawText(graphics, new String[]{"Không\u00a0cần\u00a0mua\u00a0nữa", "Full\u00a0rương\u00a0rồi\u00a0kìa"}[SkillSlot], GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xffffff, 0, Graphics.HCENTER | Graphics.TOP);
                GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, 0xffffff);
                break;
            }
        }
    }

    /**
     * Applies a bought box. Box 0 adds 10000 money and box 1 adds items 72 and 89. Boxes 2 and 4
     * set the saved flags ShopData[1] and ShopData[2]. Box 3 sets the revive count to 5 and heals.
     * Boxes 2 to 4 write ShopData back to record 2 so the result lasts past a restart.
     */
    public void grantReward(int boxId) {
        switch (boxId) {
            case 0:
                Board2.money += 10000;
                game.screen.board2.refresh(0);
                break;
            case 1: {
                board2.addItem(72, 1);
                board2.addItem(89, 1);
                game.screen.board2.refresh(0);
                break;
            }
            case 2: {
                ShopData[1] = 1;
                SaveStore.save(ShopData, (byte) 2);
                break;
            }
            case 3: {
                ShopData[0] = 5;
                for (int i = 0; i < 3; i++) {
                    // Each of the three calls adds the hp gap (maxHp - hp) as it stands at that
                    // moment.
                    game.hero.addHp(game.hero.maxHp - game.hero.hp, false);
                }
                SaveStore.save(ShopData, (byte) 2);
                break;
            }
            case 4: {
                ShopData[2] = 1;
                SaveStore.save(ShopData, (byte) 2);
                break;
            }
        }
    }
    private byte subState = 0;

    /**
     * Opens the purchase screen. selected_v becomes the page, equip_slot the box, and gameState 4
     * hands frames and keys to drawPanel and handleInput. Pause page 6 calls it with the
     * highlighted row, and the death screen calls it with box 3 when no revives are left.
     */
    public void setSelection(int selected_v, int equip_slot) {
        SelectedSlot = (byte) selected_v;
        EquipSlot = (byte) equip_slot;
        GameCanvas.gameState = 4;
    }

    public void handleInput(int key) {
        switch (SelectedSlot) {
            case 0: {
                // Codes 116/1 scroll the text up and 98/6 scroll it down, -7 leaves, and -6, 53 or
                // 8 buy. Buying works only once the text has been read to the end.
                if (key == 116 || key == 1) {
                    game.textBox.scrollUp();
                } else if (key == 98 || key == 6) {
                    game.textBox.scrollDown();
                } else if (key == -7) {
                    game.textBox.reset();
                    resetToGame();
                } else if (key == -6 || key == 53 || key == 8) {
                    if (game.textBox.isAtEnd()) {
                        // An item that cannot be bought again shows page 2 instead of starting a
                        // purchase.
                        if (hasRequiredItem(EquipSlot)) {
                            SelectedSlot = 2;
                            return;
                        }
                        SelectedSlot = 1;
                        game.purchase.start(EquipSlot, 0);
                    }
                }
                break;
            }
            case 1:
                if (isDismissKey(key)) {
                    resetToGame();
                }
                break;
            case 2: {
                if (key == -7) {
                    resetToGame();
                }
                break;
            }
        }
    }

    /**
     * Tells whether box boxId must not be sold now. Box 1 is blocked when board2.roomFor(72, 2)
     * returns 0, with message 1. Box 2 is blocked once ShopData[1] is 1, with message 0. Every
     * other box answers false.
     */
    private boolean hasRequiredItem(int boxId) {
        switch (boxId) {
            case 1:
                if (board2.roomFor(72, 2) == 0) {
                    SkillSlot = 1;
                    return true;
                }
                break;
            case 2:
                if (ShopData[1] == 1) {
                    SkillSlot = 0;
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Leaves the purchase screen by setting gameState back to 3, after clearing the page, the box
     * and the text box.
     */
    private void resetToGame() {
        SelectedSlot = 0;
        EquipSlot = 0;
        GameCanvas.gameState = 3;
        game.textBox.reset();
    }

    /**
     * Handles keys in the purchase steps by purchase state and returns true when the screen should
     * close. In state 1, -6 moves to the confirm state and -7 leaves. In state 3, a fire key
     * confirms and -7 cancels and leaves. In state 5, a fire key leaves.
     */
    private boolean isDismissKey(int key) {
        switch (game.purchase.state) {
            case 1: {
                if (key == -6) {
                    game.purchase.state = game.purchase.confirmState;
                } else if (key == -7) {
                    return true;
                }
                break;
            }
            case 3: {
                if (key == -6 || key == 8 || key == 53) {
                    game.purchase.confirm();
                } else if (key == -7) {
                    game.purchase.cancel();
                    return true;
                }
                break;
            }
            case 5: {
                if (key == -6 || key == 8 || key == 53) {
                    return true;
                }
                break;
            }
        }
        return false;
    }

    public void refreshDisplay() {
        game.hero.refresh();
    }

    /**
     * Places the hero just outside door area sceneId. getArea gives the area's row ai[0], column
     * ai[1], height and width minus one in ai[2] and ai[3], and the exit side in ai[4]. The hero
     * is set one area-length beyond that side and centred across it. For example, {10, 4, 1, 3, 1}
     * faces direction 1 and gives x = 4 + 4 / 2 = 6 and y = 10 + 2 / 2 + 2 = 13, in tiles.
     */
    private void enterScene(int sceneId) {
        short ai[] = ScrollOffset.getArea((byte) sceneId);
        int scroll_map_x = 0;
        int scroll_map_y = 0;
        switch (ai[4]) {
            case 0:
                game.hero.direction = 0;
                scroll_map_y = -(ai[2] + 1);
                break;

            case 1:
                game.hero.direction = 1;
                scroll_map_y = ai[2] + 1;
                break;

            case 2:
                game.hero.direction = 2;
                // Sides 2 and 3 also set the sprite flip, so the hero faces the way it walks out.
                game.hero.setFlip(0, true);
                scroll_map_x = -(ai[3] + 1);
                break;

            case 3:
                game.hero.direction = 3;
                game.hero.setFlip(0, false);
                scroll_map_x = ai[3] + 1;
                break;

            default: break;
        }
        game.hero.refresh();
        int reset_x = ai[1] + ((ai[3] + 1) / 2 + scroll_map_x);
        int reset_y = ai[0] + ((ai[2] + 1) / 2 + scroll_map_y);
        int reset_direction = 0;
        // Tile coordinates are turned into pixels for the hero, while camera.centerOn gets tiles
        // plus the tile size.
        game.hero.setPosition(0, reset_x * GameCanvas.TILE_SIZE, reset_y * GameCanvas.TILE_SIZE);
        game.camera.centerOn(reset_x, reset_y, GameCanvas.TILE_SIZE);
    }

    /**
     * When Dirty is set, the whole screen is filled black. paintContent draws this after the
     * effects but before the foreground, the arrows and the HUD, so those stay visible over it.
     */
    private void drawDarkOverlay(Graphics graphics) {
        if (Dirty) {
            graphics.setColor(0x000000);
            graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
    }

    /**
     * Runs the script in TextLines[index] if that row's flag is set and returns true; otherwise
     * returns false. The flags are read from game.screen. An index outside 0 to 5 skips the flag
     * check.
     */
    public boolean selectTextLine(int index) {
        switch (index) {
            case 0: {
                if (!game.screen.KeyUpHeld) return false;
                break;
            }
            case 1: {
                if (!game.screen.KeyDownHeld) return false;
                break;
            }
            case 2: {
                if (!game.screen.KeyLeftHeld) return false;
                break;
            }
            case 3: {
                if (!game.screen.KeyRightHeld) return false;
                break;
            }
            case 4: {
                if (!game.screen.KeyFireHeld) return false;
                break;
            }
            case 5: {
                if (!game.screen.KeyMenuHeld) return false;
                break;
            }
        }
        game.script.setCategory(TextLines[index][0]);
        game.script.run(TextLines[index][1]);
        return true;
    }

    /**
     * Draws one play frame from back to front: map, NPCs, hero, scroll layer, sprites, ground
     * drops, top sprites, effects, dark overlay, foreground, task arrow, HUD, notice, combat
     * numbers, and the script box last so that it stays on top.
     */
    private void paintContent(Graphics graphics) {
        game.npcs.update();
        // The camera is updated before anything is drawn, so every layer in this frame uses the
        // same scroll offset.
        game.camera.update(SaveSlot, LoadState, PanelX, PanelY, PanelWidth, PanelHeight);
        game.map.draw(graphics, game.sprites, false);
        game.npcs.draw(graphics, game.sprites, true);
        game.hero.draw(graphics, game.sprites, true);
        ScrollOffset.draw(graphics);
        game.sprites.draw(graphics);
        drawEffects(graphics);
        game.sprites.drawTop(graphics);
        game.effects.draw(graphics);
        drawDarkOverlay(graphics);
        game.foreground.draw(graphics);
        drawArrowIndicators(graphics);

        if (!GameFlags.hudHidden) {
            drawHud(graphics);
        }

        drawMessage(graphics);
        drawCombatOverlay(graphics);

        game.script.draw(graphics);
    }

    /**
     * Draws an arrow near the hero that points toward the next task target. Nothing is drawn while
     * the task path is inactive, the HUD is hidden or a script is active.
     */
    private void drawArrowIndicators(Graphics graphics) {
        if (!statusPanel.active || GameFlags.hudHidden || game.script.activeId != -1) {
            return;
        }

        int arrowDirection = 0;
        int playerX = game.hero.getX(0) / GameCanvas.TILE_SIZE;
        int playerY = game.hero.getY(0) / GameCanvas.TILE_SIZE;
        int targetX = 0;
        int targetY = 0;
        int nextScene = statusPanel.getNextScene();
        switch (nextScene) {
            case -1:
            case -2:
                // For -1 the finish cell is always used. For -2 it is used only when state(0) is
                // neither 0 nor 1; otherwise no arrow is drawn.
                if (nextScene != -2 || DataTable.state(0) != 0 && DataTable.state(0) != 1) {
                    targetX = statusPanel.getFinishSceneCol();
                    targetY = statusPanel.getFinishSceneRow();
                } else {
                    return;
                }
                break;
            default:
                // For a door target, the arrow aims at the door area's centre tile: left column
                // plus half the width, top row plus half the height.
                short ai[] = ScrollOffset.getArea((byte) nextScene);
                targetX = ai[1] + (ai[3] + 1) / 2;
                targetY = ai[0] + (ai[2] + 1) / 2;
                break;
        }

        arrowDirection = statusPanel.getDirection(targetX, targetY, playerX, playerY, 2);
        // A direction of 8 means no direction, so nothing is drawn. Values 0 to 7 run clockwise
        // from up, as the case comments show.
        if (arrowDirection == 8) {
            return;
        }

        int arrowX = game.hero.getX(0) - ScrollOffset.getX();
        int arrowY = game.hero.getY(0) - ScrollOffset.getY();
        {
            int ARROW_DISTANCE = 60;
            // gDown toggles between 0 and 1 every two frames, so each arrow moves one pixel along
            // its direction, 60 px from the hero.
            int gDown = frameCounter / 2 % 2;
            switch (arrowDirection) {
                // ↑
                case 0:
                    graphics.drawImage(cachedImages[0], arrowX - cachedImages[0].getWidth() / 2, arrowY - ARROW_DISTANCE - gDown, 0);
                    break;
                // ↗
                case 1:
                    graphics.drawImage(cachedImages[1], arrowX + ARROW_DISTANCE + gDown, arrowY - ARROW_DISTANCE - gDown, Graphics.TOP | Graphics.RIGHT);
                    break;
                // →
                case 2:
                    graphics.drawImage(cachedImages[2], arrowX + ARROW_DISTANCE - cachedImages[2].getWidth() + gDown, arrowY - cachedImages[2].getHeight() / 2, 0);
                    break;
                // ↘
                case 3:
                    ImageUtil.drawTransformed(cachedImages[1], graphics, 1, arrowX + ARROW_DISTANCE + gDown - cachedImages[1].getWidth(), arrowY + ARROW_DISTANCE + gDown - cachedImages[1].getHeight());
                    break;
                // ↓
                case 4:
                    ImageUtil.drawTransformed(cachedImages[0], graphics, 1, arrowX - cachedImages[0].getWidth() / 2, arrowY + ARROW_DISTANCE + gDown - cachedImages[0].getHeight());
                    break;
                // ↙
                case 5:
                    ImageUtil.drawTransformed(cachedImages[1], graphics, 3, arrowX - ARROW_DISTANCE - gDown, arrowY + ARROW_DISTANCE + gDown - cachedImages[1].getHeight());
                    break;
                // ←
                case 6:
                    ImageUtil.drawTransformed(cachedImages[2], graphics, 2, arrowX - ARROW_DISTANCE - gDown, arrowY - cachedImages[2].getHeight() / 2);
                    break;
                // ↖
                case 7:
                    ImageUtil.drawTransformed(cachedImages[1], graphics, 2, arrowX - ARROW_DISTANCE - gDown, arrowY - ARROW_DISTANCE - gDown);
                    break;
            }
        }
    }

    /**
     * Starts a notice that scrolls from mid-screen. type picks the text in drawMessage: 0 names
     * item num, 1 and 2 show num as an amount, and 3 and 4 are fixed texts. Type 3 is what
     * drawEffects sends when a drop has no room.
     */
    public void showMessage(int type, int num) {
        NeedReload = true;
        ChangeFlag = (byte) type;
        Timer = num;
        DelayTicks = GameCanvas.screenWidth / 2;
    }

    // scrolls the current notice from right to left until it has left the screen
    private void drawMessage(Graphics graphics) {
        // While NeedReload is set, a 25 px translucent band is drawn at screenHeight - 60, with
        // thin lines above and below it. The text moves 2 px left per frame, and the notice ends
        // once its right edge has left the screen. For example, on a 240 px screen a 100 px
        // message starts at 120 and lasts about (120 + 100) / 2 = 110 frames.
        if (NeedReload) {
            String message = "";
            if (ChangeFlag == 0) {
                message = "Mua\u00a0hàng" + ActiveLevel.nameAt(Timer, 1) + "。";
            } else if (ChangeFlag == 1) {
                message = "Nhận：" + Timer + "。";
            } else if (ChangeFlag == 2) {
                message = "Mất：" + Timer + "。";
            } else if (ChangeFlag == 3) {
                message = "Full\u00a0rương\u00a0rồi\u00a0kìa。";
            } else if (ChangeFlag == 4) {
                message = "Không\u00a0đủ\u00a0linh\u00a0lực。";
            }

            final int w = GameCanvas.font.stringWidth(message);
            final int ty = GameCanvas.screenHeight - 60;
            final int ty2 = ty;
            final int alpha = 200;
            graphics.setColor(0x3f8abf);
            ImageUtil.fillAlpha(graphics, 0, ty2, GameCanvas.screenWidth, 25, alpha);
            graphics.setColor(0x3f9ebf);
            ImageUtil.fillAlpha(graphics, 0, ty2 - 4, GameCanvas.screenWidth, 4, alpha);
            ImageUtil.fillAlpha(graphics, 0, ty2 + 25, GameCanvas.screenWidth, 4, alpha);
            ImageUtil.fillAlpha(graphics, 0, ty2 - 6, GameCanvas.screenWidth, 1, alpha);
            ImageUtil.fillAlpha(graphics, 0, ty2 + 30, GameCanvas.screenWidth, 1, alpha);

            graphics.setColor(0xffffff);
            graphics.drawString(message, DelayTicks, ty, 0);
            DelayTicks -= 2;
            if (DelayTicks < -w) {
                NeedReload = false;
            }
        }
    }
    /**
     * A slot is live while field 4, its age, is nonzero. drawCombatOverlay draws only such slots,
     * moves them up, and zeroes the whole slot once the age passes 10.
     */
    public short[][] floatingNumbers; // [slot][0=value][1=digitCount][2=x][3=y][4=age]
    /**
     * Monster shown in the small health panel at the top right; -1 means none. targetTimer counts
     * the frames it has been shown, and lockedOn with lockedTarget selects the wide bar at the
     * bottom.
     */
    public byte shownTarget = 0;
    public byte targetTimer = 0;
    public boolean lockedOn = false;
    public byte lockedTarget = -1;

    /**
     * Draws the in-game HUD, floating combat numbers, item drops and the status menu.
     */

    private void drawEffects(Graphics graphics) {
        // While paused, drops are neither drawn nor aged, and nothing can be picked up.
        if (GameState.paused) {
            return;
        }
        for (int i = 0; i < AttrTable.length; i++) {
            if (AttrTable[i][0] != 0) {
                AttrTable[i][3]++;
                // the drop blinks once it gets old
                if (AttrTable[i][3] < 150 || AttrTable[i][3] % 4 != 0) {
                    // A value of 0 or more is an item id; a negative value is gold. Both are drawn
                    // from the 14x14 cells of images[41]: items from the first column, gold from
                    // the second (shifted 14 px left). frameCounter % 2 picks the row, so each
                    // drop flips between two frames.
                    if (AttrTable[i][0] >= 0) {
                        graphics.setClip(AttrTable[i][1] - ScrollOffset.getX(), AttrTable[i][2] - ScrollOffset.getY(), 14, 14);
                        graphics.drawImage(images[41], AttrTable[i][1] - ScrollOffset.getX(), AttrTable[i][2] - ScrollOffset.getY() - frameCounter % 2 * 14, 0);
                    } else {
                        graphics.setClip(AttrTable[i][1] - ScrollOffset.getX(), AttrTable[i][2] - ScrollOffset.getY(), 14, 14);
                        graphics.drawImage(images[41], AttrTable[i][1] - ScrollOffset.getX() - 14, AttrTable[i][2] - ScrollOffset.getY() - frameCounter % 2 * 14,
                                0);
                    }
                    // Pickup tests the drop's 16x16 box against the hero's box with its offsets.
                    // This runs only on frames where the drop is drawn.
                    if (ImageUtil.intersects(AttrTable[i][1], AttrTable[i][2], 16, 16, game.hero.getX(0) + game.hero.getXOffset(0), game.hero.getY(0) + game.hero.getYOffset(0), game.hero.getWidth(0),
                            game.hero.getHeight(0))) {
                        if (AttrTable[i][0] >= 0) {
                            // The item is taken only when hasSpare returns nonzero. Otherwise
                            // showMessage(3, 0) fires and the drop stays, so it retries every drawn
                            // frame while still overlapping.
                            if (board2.roomFor(AttrTable[i][0], 1) != 0) {
                                board2.addItem(AttrTable[i][0], 1);
                                showMessage(0, AttrTable[i][0]);
                                AttrTable[i][0] = 0;
                                AttrTable[i][1] = 0;
                                AttrTable[i][2] = 0;
                                AttrTable[i][3] = 0;
                            } else {
                                showMessage(3, 0);
                            }
                        } else {
                            // negative values are gold amounts
                            Board2.money += ImageUtil.abs(AttrTable[i][0]);
                            showMessage(1, ImageUtil.abs(AttrTable[i][0]));
                            AttrTable[i][0] = 0;
                            AttrTable[i][1] = 0;
                            AttrTable[i][2] = 0;
                            AttrTable[i][3] = 0;
                        }
                    }
                    // Frames that hide the blinking drop skip this check. A drop that reaches age
                    // 200, a multiple of 4, is therefore removed at 201.
                    if (AttrTable[i][3] >= 200) {
                        AttrTable[i][0] = 0;
                        AttrTable[i][1] = 0;
                        AttrTable[i][2] = 0;
                        AttrTable[i][3] = 0;
                    }
                }
            }
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Draws the floating numbers, then the bars for the locked or recently hit monster. The digit
     * count is worked out once and stored in field 1. Values below 0 use digit strip 36, values
     * above 0 use strip 35, and 0 draws image 37 with anchor 17 (TOP | HCENTER). A strip is split
     * into ten digits and centred on x, so -35 with 8 px digits starts 8 px left of x.
     */
    private void drawCombatOverlay(Graphics graphics) {
        for (int i = 0; i < floatingNumbers.length; i++) {
            if (floatingNumbers[i][4] != 0) {
                if (floatingNumbers[i][1] == 0) {
                    floatingNumbers[i][1] = (short) Integer.toString(ImageUtil.abs(floatingNumbers[i][0])).length();
                }
                if (floatingNumbers[i][0] < 0) {
                    int digitWidth = images[36].getWidth() / 10;
                    TextRenderer.drawNumber(graphics, images[36], ImageUtil.abs(floatingNumbers[i][0]), floatingNumbers[i][2] - floatingNumbers[i][1] * digitWidth / 2, floatingNumbers[i][3], digitWidth,
                            images[36].getHeight(), floatingNumbers[i][1], false);
                } else if (floatingNumbers[i][0] > 0) {
                    int digitWidth = images[35].getWidth() / 10;
                    TextRenderer.drawNumber(graphics, images[35], ImageUtil.abs(floatingNumbers[i][0]), floatingNumbers[i][2] - floatingNumbers[i][1] * digitWidth / 2, floatingNumbers[i][3], digitWidth,
                            images[35].getHeight(), floatingNumbers[i][1], false);
                } else if (floatingNumbers[i][0] == 0) {
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                    graphics.drawImage(images[37], floatingNumbers[i][2], floatingNumbers[i][3], 17);
                }
                // numbers float upwards and vanish after a few frames
                floatingNumbers[i][3] -= 5;
                floatingNumbers[i][4]++;
                if (floatingNumbers[i][4] > 10) {
                    floatingNumbers[i][0] = 0;
                    floatingNumbers[i][1] = 0;
                    floatingNumbers[i][2] = 0;
                    floatingNumbers[i][3] = 0;
                    floatingNumbers[i][4] = 0;
                }
            }
        }
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // While the script box is showing, no monster bars are drawn.
        if (game.script.visible) {
            return;
        }
        // The wide bar at the bottom shows the locked target. If the small panel was showing the
        // same monster, the panel is dropped so that monster is not shown twice. The bar has two
        // 20 px end caps from images[40], the left one mirrored, and a fill of width
        // scale(current, max, barWidth - 4).
        if (lockedOn && lockedTarget != -1) {
            if (lockedTarget == shownTarget) {
                shownTarget = -1;
                targetTimer = 0;
            }
            int barWidth = GameCanvas.screenWidth - 40;
            int height = images[40].getHeight();
            int barX = (GameCanvas.screenWidth - barWidth) / 2;
            int barY = GameCanvas.screenHeight - 50;
            graphics.setClip(barX, barY, 20, height);
            ImageUtil.drawTransformed(images[40], graphics, 2, barX, barY);
            graphics.setClip(barX + barWidth - 20, barY, 20, height);
            graphics.drawImage(images[40], barX + barWidth, barY, 24);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            graphics.setColor(16775295);
            graphics.drawLine(barX + 20, barY, barX + barWidth - 20, barY);
            graphics.drawLine(barX + 20, barY + height - 1, barX + barWidth - 20, barY + height - 1);
            graphics.setColor(7667712);
            graphics.fillRect(barX + 20, barY + 1, barWidth - 40, height - 2);
            graphics.setColor(8650799);
            graphics.fillRect(barX + 20, barY + 2, barWidth - 40, height - 4);
            graphics.setColor(10420280);
            graphics.drawLine(barX + 20, barY + 2, barX + barWidth - 20, barY + 2);
            graphics.drawLine(barX + 20, barY + height - 3, barX + barWidth - 20, barY + height - 3);
            drawBar(graphics, barX + 2, barY + 2, ImageUtil.scale(game.monsters.stats[lockedTarget][0], game.monsters.stats[lockedTarget][1], barWidth - 4), height - 4, 16737173, 16453466,
                    10420280);
        }
        if (shownTarget == -1) {
            return;
        }
        // The small panel stays for up to 31 frames after a hit, or until the monster dies; after
        // that the target is cleared. The level is drawn as getLevel + 1.
        if (!game.monsters.isDead(shownTarget) && targetTimer <= 30) {
            targetTimer++;
            int panelX = GameCanvas.screenWidth - images[40].getWidth() - 10;
            int panelY = 20;
            graphics.drawImage(images[40], panelX, panelY, 0);
            drawBar(graphics, panelX + 24, panelY + 2, ImageUtil.scale(game.monsters.stats[shownTarget][0], game.monsters.stats[shownTarget][1], 50), 6, 16737173, 16453466, 10420280);
            TextRenderer.drawNumber(graphics, images[18], game.monsters.getLevel(shownTarget) + 1, panelX + 7, panelY + 1, 5, 7, 2, false);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
            return;
        }
        shownTarget = -1;
        targetTimer = 0;
    }

    /**
     * Draws the play HUD. At the top left are the hp and mp bars (50 px) and the experience bar
     * (113 px) with the level. Active effects are drawn as icons along the bottom from x 32. Quick
     * slots are lined up so they end 30 px from the right edge.
     */
    private void drawHud(Graphics graphics) {
        int hudX = 0;
        int hudY = 15;
        graphics.drawImage(images[30], hudX, hudY, 0);
        drawBar(graphics, hudX + 57, hudY + 9, ImageUtil.scale(game.hero.hp, game.hero.maxHp, 50), 6, 16737173, 16453466, 10420280);
        drawBar(graphics, hudX + 57, hudY + 16, ImageUtil.scale(game.hero.mp, game.hero.maxMp, 50), 6, 6217727, 52735, 26597);
        drawBar(graphics, hudX + 2, hudY + 23, ImageUtil.scale(game.hero.exp, game.hero.maxExp, 113), 6, 16774533, 16771584, 15311104);
        graphics.drawImage(images[31], 2, 0, 0);
        graphics.drawImage(images[33], hudX + 48, hudY + 9, 0);
        graphics.drawImage(images[34], hudX + 49, hudY + 16, 0);
        TextRenderer.drawNumber(graphics, images[18], game.hero.playerLevel, hudX + 53, hudY + 1, 5, 7, 2, false);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        int shownCount = 0;
        // Each active effect takes the next free place, so the icons pack together. The icon is
        // column effect of images[32] in 16 px cells, and its index is drawn on it.
        for (int effect = 0; effect < game.hero.activeEffects.length; effect++) {
            if (game.hero.activeEffects[effect] == 1) {
                graphics.drawImage(images[25], 32 + shownCount * (images[25].getWidth() + 2), GameCanvas.screenHeight - images[25].getHeight(), 0);
                graphics.setClip(32 + shownCount * (images[25].getWidth() + 2) + 2, GameCanvas.screenHeight - images[25].getHeight() + 2, 16, 16);
                graphics.drawImage(images[32], 32 + shownCount * (images[25].getWidth() + 2) + 2 - effect * 16,
                        GameCanvas.screenHeight - images[25].getHeight() + 2, 0);
                TextRenderer.drawNumber(graphics, images[26], effect, 32 + shownCount * (images[25].getWidth() + 2) + 13, GameCanvas.screenHeight - images[25].getHeight() + 13,
                        7, 7, 1, false);
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                shownCount++;
            }
        }
        // The quick slots are numbered slot + 3, so the first one reads 3.
        int slotsX = GameCanvas.screenWidth - 30 - game.hero.quickSlots.length * (images[25].getWidth() + 2);
        for (int slot = 0; slot < game.hero.quickSlots.length; slot++) {
            graphics.drawImage(images[25], slotsX + slot * (images[25].getWidth() + 2), GameCanvas.screenHeight - images[25].getHeight(), 0);
            // values from 100 on are items, lower ones are skills
            if (game.hero.quickSlots[slot] >= 100) {
                int itemIndex = game.hero.quickSlots[slot] - 100;
                int itemType = board2.slotItem(itemIndex);
                drawIcon(graphics, slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 14) / 2,
                        GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 14) / 2, ActiveLevel.valueAt(itemType, 4));
                TextRenderer.drawNumber(graphics, images[18], board2.slotCount(itemIndex), slotsX + slot * (images[25].getWidth() + 2), GameCanvas.screenHeight - images[25].getHeight(),
                        5, 7, 2, false);
            } else if (game.hero.quickSlots[slot] != -1) {
                drawSmallIcon(graphics, slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 16) / 2,
                        GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 16) / 2, game.hero.quickSlots[slot]);
                if (game.hero.cooldowns[game.hero.quickSlots[slot]] != 0) {
                    // cooldown sweep over the skill icon
                    graphics.setClip(slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 16) / 2,
                            GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 16) / 2, 16, 16);
                    graphics.setColor(16777215);
                    // The 32x32 arc is larger than the 16x16 clip, so the clip cuts it to a square
                    // overlay. It starts at 90 degrees, the top. Its sweep is the remaining
                    // cooldown scaled against getLimit * 15 over 360 degrees.
                    graphics.fillArc(slotsX + slot * (images[25].getWidth() + 2) + (images[25].getWidth() - 32) / 2,
                            GameCanvas.screenHeight - images[25].getHeight() + (images[25].getHeight() - 32) / 2, 32, 32, 90,
                            ImageUtil.scale(game.hero.cooldowns[game.hero.quickSlots[slot]], getLimit(game.hero.quickSlots[slot]) * 15, 360));
                }
            }
            TextRenderer.drawNumber(graphics, images[26], slot + 3, slotsX + slot * (images[25].getWidth() + 2) + images[25].getWidth() - 7,
                    GameCanvas.screenHeight - images[25].getHeight() + images[25].getHeight() - 7, 7, 7, 1, false);
            graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        }
        // The constant selector always takes case 0. It draws image 28 at the bottom-left corner
        // (anchor 36 = BOTTOM | LEFT) and image 29 at the bottom-right (anchor 40 = BOTTOM |
        // RIGHT).
        switch (0) {
            case 0:
                graphics.drawImage(images[28], 0, GameCanvas.screenHeight, 36);
                graphics.drawImage(images[29], GameCanvas.screenWidth, GameCanvas.screenHeight, 40);
                break;
            case 1:
                graphics.drawImage(images[29], 0, GameCanvas.screenHeight, 36);
                graphics.drawImage(images[28], GameCanvas.screenWidth, GameCanvas.screenHeight, 40);
                break;
            default:
                break;
        }
    }

    /**
     * Draws a bar with rounded ends: a top line in topColor, fillColor inside, a bottom line in
     * bottomColor, the four corner pixels left out, and a white 2 px glint at the top right. A
     * width of 0 or less draws nothing, so an empty gauge leaves no stub. It assumes a height of
     * at least 4.
     */
    private void drawBar(Graphics graphics, int x, int y, int width, int height, int topColor, int fillColor, int bottomColor) {
        if (width <= 0) {
            return;
        }
        graphics.setColor(topColor);
        graphics.drawLine(x + 1, y, x + width - 2, y);
        graphics.drawLine(x, y + 1, x, y + 1);
        graphics.drawLine(x + width - 1, y + 1, x + width - 1, y + 1);
        graphics.setColor(fillColor);
        graphics.fillRect(x + 1, y + 1, width - 2, height - 2);
        graphics.drawLine(x, y + 2, x, y + height - 3);
        graphics.drawLine(x + width - 1, y + 2, x + width - 1, y + height - 3);
        graphics.setColor(bottomColor);
        graphics.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
        graphics.drawLine(x, y + height - 2, x, y + height - 2);
        graphics.drawLine(x + width - 1, y + height - 2, x + width - 1, y + height - 2);
        graphics.setColor(16777215);
        graphics.drawLine(x + width - 3, y + 1, x + width - 2, y + 1);
    }

    private void drawStatusMenu(Graphics graphics) {
        // Background and frame come first, then the row of five tabs with labels images[13] to
        // [17], then the page of the current tab.
        fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
        drawOptionRow(graphics, 16, 0, new int[]{13, 14, 15, 16, 17}, exiting);
        switch (screenState) {
            case 0:
                drawStatsPage(graphics);
                break;
            case 1:
                drawInventoryPage(graphics);
                break;
            case 2:
                drawSlotGrid(graphics);
                break;
            case 3:
                drawTaskPanel(graphics);
                break;
            case 4:
                drawQuantityPanel(graphics);
                break;
            default:
                break;
        }
        // Soft keys are drawn here only while the tab row has focus, on tabs that do not draw
        // their own. The stats page and the task page always draw theirs.
        if (exiting && screenState != 0 && screenState != 3) {
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, FrameCounter);
        }
    }

    /**
     * Draws the stats tab. Labels are pairs of 13 px glyphs from images[19], and the values use
     * the 8x10 digit strip images[20].
     */
    private void drawStatsPage(Graphics graphics) {
        drawTileGrid(graphics, 2, 2, 3, 5, 2);
        drawTileGrid(graphics, 11, 2, 7, 8, 3);
        drawTileGrid(graphics, 2, 11, 16, 2, 3);
        drawStars(graphics, 34, 34, new int[]{0, 1});
        TextRenderer.drawNumber(graphics, images[20], game.hero.playerLevel, 54, 36, 8, 10, 3, false);
        CharacterView.draw(graphics, ScrollOffset.getX() + 55, ScrollOffset.getY() + 95, (short) 100, 0, false);
        drawStars(graphics, 178, 38, new int[]{2, 4});
        drawFraction(graphics, 285, 40, game.hero.hp, game.hero.maxHp);
        drawStars(graphics, 178, 58, new int[]{3, 4});
        drawFraction(graphics, 285, 60, game.hero.mp, game.hero.maxMp);
        drawStars(graphics, 178, 78, new int[]{5, 6});
        TextRenderer.drawNumber(graphics, images[20], game.hero.attack, 245, 80, 8, 10, 5, false);
        drawStars(graphics, 178, 98, new int[]{7, 8});
        TextRenderer.drawNumber(graphics, images[20], game.hero.defense, 245, 100, 8, 10, 5, false);
        drawStars(graphics, 178, 118, new int[]{9, 6});
        TextRenderer.drawNumber(graphics, images[20], game.hero.critical, 245, 120, 8, 10, 4, false);
        // The clip shows one 8 px cell after the number. The strip is drawn at 189, so the visible
        // cell is (277 - 189) / 8 = 11.
        graphics.setClip(277, 120, 8, 10);
        graphics.drawImage(images[20], 189, 120, 0);
        drawStars(graphics, 178, 138, new int[]{10, 11});
        TextRenderer.drawNumber(graphics, images[20], game.hero.evasion, 245, 140, 8, 10, 4, false);
        graphics.setClip(277, 140, 8, 10);
        graphics.drawImage(images[20], 189, 140, 0);
        drawStars(graphics, 34, 186, new int[]{12, 13});
        drawFraction(graphics, 285, 188, game.hero.exp, game.hero.maxExp);
        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, FrameCounter);
    }

    /** Draws "value/max" right-aligned at the given position. */
    private void drawFraction(Graphics graphics, int right, int y, int value, int max) {
        // Lays out value, a separator and max so the whole thing ends at right. For hp 85 of 120:
        // 2 digits and 3 digits give left = 285 - (24 + 16 + 8) = 237. Then 85 is drawn at 237,
        // the separator at 253, and 120 at 261, which ends at 285.
        int valueDigits = Integer.toString(value).length();
        int maxDigits = Integer.toString(max).length();
        int valueWidth = valueDigits * 8;
        int left = right - (maxDigits * 8 + valueWidth + 8);
        int top = y;
        TextRenderer.drawNumber(graphics, images[20], value, left, top, 8, 10, valueDigits, false);
        graphics.setClip(left + valueWidth, top, 8, 10);
        // The strip is drawn 80 px left of the clip, which shows cell 10 of images[20] as the
        // separator.
        graphics.drawImage(images[20], left + valueWidth - 80, top, 0);
        TextRenderer.drawNumber(graphics, images[20], max, left + valueWidth + 8, top, 8, 10, maxDigits, false);
    }

    /**
     * getItemCount field n is column 7 + n of the item table. Callers treat fields 0 and 1 as the
     * item's two stats, 3 as the price in hundreds, 5 as the upgrade level with 9 as the top, 4
     * (weapon) and 8 (armour) as the set keys that must match, and 2 to 7 of the armour item as
     * set bonuses. Columns below 7 are read directly elsewhere: 0 is the kind, 3 the shop price, 4
     * the icon frame and 5 the stack limit.
     */
    private int getItemCount(int item, int field) {
        // Stat fields of an item start at ItemTable field 7, so getItemCount(item, 0) is field 7.
        return ActiveLevel.valueAt(item, 7 + field);
    }

    /** Stat differences between the given item and what is currently equipped, including set bonuses. */
    private int[] compareEquipment(int item) {
        int hpBonus = 0;
        int mpBonus = 0;
        int attackMin = 0;
        int defenseMin = 0;
        int attackMax = 0;
        int defenseMax = 0;
        // The result follows the order updateWeapons applies set bonuses in: hp, mp, then the
        // slot-0 stat from field 0, the slot-1 stat from field 0, the slot-0 stat from field 1,
        // and the slot-1 stat from field 1. Kind 0 items go in slot 0, kind 1 items in slot 1, and
        // kind 2 restore hp and mp.
        if (ActiveLevel.valueAt(item, 0) == 0) {
            if (game.hero.equipped[0] == -1) {
                attackMin = getItemCount(item, 0);
                attackMax = getItemCount(item, 1);
            } else {
                attackMin = getItemCount(item, 0) - getItemCount(game.hero.equipped[0], 0);
                attackMax = getItemCount(item, 1) - getItemCount(game.hero.equipped[0], 1);
            }
            // For a weapon swap: if a set is active and the new weapon's key differs from the
            // armour's key, the whole set bonus is subtracted. If no set is active but the new
            // weapon would match the worn armour, the armour's bonus is added. The armour branch
            // below mirrors this with the keys the other way round.
            if (game.hero.setItem != -1 && getItemCount(item, 4) != getItemCount(game.hero.equipped[1], 8)) {
                hpBonus -= getItemCount(game.hero.setItem, 2);
                mpBonus -= getItemCount(game.hero.setItem, 3);
                attackMin -= getItemCount(game.hero.setItem, 4);
                defenseMin -= getItemCount(game.hero.setItem, 5);
                attackMax -= getItemCount(game.hero.setItem, 6);
                defenseMax -= getItemCount(game.hero.setItem, 7);
            } else if (game.hero.setItem == -1 && game.hero.equipped[1] != -1 && getItemCount(item, 4) == getItemCount(game.hero.equipped[1], 8)) {
                hpBonus += getItemCount(game.hero.equipped[1], 2);
                mpBonus += getItemCount(game.hero.equipped[1], 3);
                attackMin += getItemCount(game.hero.equipped[1], 4);
                defenseMin += getItemCount(game.hero.equipped[1], 5);
                attackMax += getItemCount(game.hero.equipped[1], 6);
                defenseMax += getItemCount(game.hero.equipped[1], 7);
            }
        } else if (ActiveLevel.valueAt(item, 0) == 1) {
            if (game.hero.equipped[1] == -1) {
                defenseMin = getItemCount(item, 0);
                defenseMax = getItemCount(item, 1);
            } else {
                defenseMin = getItemCount(item, 0) - getItemCount(game.hero.equipped[1], 0);
                defenseMax = getItemCount(item, 1) - getItemCount(game.hero.equipped[1], 1);
            }
            if (game.hero.setItem != -1 && getItemCount(game.hero.equipped[0], 4) != getItemCount(item, 8)) {
                hpBonus -= getItemCount(game.hero.setItem, 2);
                mpBonus -= getItemCount(game.hero.setItem, 3);
                attackMin -= getItemCount(game.hero.setItem, 4);
                defenseMin -= getItemCount(game.hero.setItem, 5);
                attackMax -= getItemCount(game.hero.setItem, 6);
                defenseMax -= getItemCount(game.hero.setItem, 7);
            } else if (game.hero.setItem == -1 && game.hero.equipped[0] != -1 && getItemCount(game.hero.equipped[0], 4) == getItemCount(item, 8)) {
                hpBonus += getItemCount(item, 2);
                mpBonus += getItemCount(item, 3);
                attackMin += getItemCount(item, 4);
                defenseMin += getItemCount(item, 5);
                attackMax += getItemCount(item, 6);
                defenseMax += getItemCount(item, 7);
            }
        } else if (ActiveLevel.valueAt(item, 0) == 2) {
            hpBonus = getItemCount(item, 0);
            mpBonus = getItemCount(item, 1);
        }
        return new int[]{hpBonus, mpBonus, attackMin, defenseMin, attackMax, defenseMax};
    }

    /** Stat differences between two items of the same kind. */
    private int[] compareItems(int item, int other) {
        int hpBonus = 0;
        int mpBonus = 0;
        int attackMin = 0;
        int defenseMin = 0;
        int attackMax = 0;
        int defenseMax = 0;
        if (ActiveLevel.valueAt(item, 0) == 0 && ActiveLevel.valueAt(other, 0) == 0) {
            attackMin = getItemCount(item, 0) - getItemCount(other, 0);
            attackMax = getItemCount(item, 1) - getItemCount(other, 1);
        } else if (ActiveLevel.valueAt(item, 0) == 1 && ActiveLevel.valueAt(other, 0) == 1) {
            defenseMin = getItemCount(item, 0) - getItemCount(other, 0);
            defenseMax = getItemCount(item, 1) - getItemCount(other, 1);
        }
        return new int[]{hpBonus, mpBonus, attackMin, defenseMin, attackMax, defenseMax};
    }
/**
 * Draws one inventory and equipment screen; selectedWeapon picks the panels and dialogs, and
 * selectedOption, selectedSkill and exiting refine them.
 */
        /**
         * Draws the base layout first, then the panel for the current selectedWeapon. The dialog states
         * 10, 20, 21 and 22 return early, so the status bar at the end is drawn only for the other
         * states.
         */
        private void drawInventoryPage(Graphics graphics)
        {
                // Several locals are reused. left is the bonus loop index and later a frame width,
                // font holds an item id in the upgrade panel and an x position in the quick-slot
                // dialog, and pos holds both x positions and item ids.
                int[] itemIcons;
                int[] iconLabels;
                int left;
                int top;
                int width;
                int pos;
                int font;
                boolean selectMode = false;
                byte equippedItem;
                // Only state 3, browsing the bag, draws the red cursor on the bag grid.
                if (selectedWeapon == 3) {
                        selectMode = true;
                }

                this.drawTileGrid(graphics, 2, 2, 11, 7, 3);
                this.drawFloor(graphics, 2, 10, 11, 3);
                this.drawStars(graphics, 34, 40, new int[] {14, 15});

                TextRenderer.drawNumber(graphics, this.images[20], Board2.money, 125, 42, 8, 10, 10, false); //Image + Number
                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                // The shop resizes board2 to 5x8, so the bag is set back to 11x3 whenever it is
                // found in another shape.
                if (this.board2.cols != 11 || this.board2.rows != 3) {
                        this.board2.setGrid(11, 3, false);
                }

                this.drawInventoryGrid(graphics, 2, 10, selectMode);
                // equipment slots and stat bonuses
                if (this.selectedWeapon == 0 || this.selectedWeapon == 1 || this.selectedWeapon == 2 || this.selectedWeapon == 3 || this.selectedWeapon == 4 || this.selectedWeapon == 5 || this.selectedWeapon == 6 || this.selectedWeapon == 7 || this.selectedWeapon == 10 || this.selectedWeapon == 11 || this.selectedWeapon == 22) {     
                        // A preview needs a chosen bag item and a non-empty bag. States 0, 1 and 2
                        // deal with equipped items, so they show zeros.
                        if (this.selectedWeapon != 0 && this.selectedWeapon != 1 && this.selectedWeapon != 2 && this.board2.selectedCount() > 0) {
                                itemIcons = this.compareEquipment(this.board2.getSelectedItem());
                        } 
                        else {
                                itemIcons = new int[] {0, 0, 0, 0, 0, 0};
                        }

                        this.drawFloor(graphics, 6, 4, 1, 1);
                        if (this.game.hero.equipped[0] != -1) {
                                this.drawIcon(graphics, 97, 65, ActiveLevel.valueAt(this.game.hero.equipped[0], 4));
                                TextRenderer.drawNumber(graphics, this.images[18], getItemCount(this.game.hero.equipped[0], 5), 102, 73, 5, 7, 2, false);
                                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        }

                        this.drawFloor(graphics, 8, 4, 1, 1);
                        if (this.game.hero.equipped[1] != -1) {
                                this.drawIcon(graphics, 129, 65, ActiveLevel.valueAt(this.game.hero.equipped[1], 4));
                        }

                        int row = 0;
                        int col = 0;
                        // sign glyph in front of each non-zero bonus
                        for(left = 0; left < 6; ++left) {
                                // Even indexes go in the left column at x 70 and odd ones in the
                                // right column at x 166. Rows 0 and 1 sit at y 86, 2 and 3 at 104,
                                // and 4 and 5 at 122. A negative value shows strip cell 13 and a
                                // positive one cell 12; zero shows no sign.
                                pos = left % 2 == 0 ? 70 : 166;
                                int trimY = left != 0 && left != 1 ? (left != 2 && left != 3 ? 122 : 104) : 86;
                                graphics.setClip(pos, trimY, 8, 10);
                                if (itemIcons[left] < 0) {
                                        graphics.drawImage(this.images[20], pos - 8 * 13, trimY, 0);
                                } 
                                else if (itemIcons[left] > 0) {
                                        graphics.drawImage(this.images[20], pos - 8 * 12, trimY, 0);    
                                }
                        }
                        this.drawStars(graphics, 34, 84, new int[] {2, 4});
                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(itemIcons[0]), 70, 86, 8, 10, 5, false);
                        this.drawStars(graphics, 130, 84, new int[] {3, 4});
                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(itemIcons[1]), 166, 86, 8, 10, 5, false);
                        this.drawStars(graphics, 34, 102, new int[] {5, 6});
                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(itemIcons[2]), 70, 104, 8, 10, 5, false);
                        this.drawStars(graphics, 130, 102, new int[] {7, 8});
                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(itemIcons[3]), 166, 104, 8, 10, 5, false);
                        this.drawStars(graphics, 34, 120, new int[] {9, 6});
                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(itemIcons[4]), 70, 122, 8, 10, 4, false);
                        // The clip at 102 with the strip at 78 - 64 = 14 shows cell (102 - 14) / 8
                        // = 11, as on the stats page.
                        graphics.setClip(70 + 8 * 4, 122, 8, 10);
                        graphics.drawImage(this.images[20], 78 - 8 * 8, 122, 0);
                        this.drawStars(graphics, 130, 120, new int[] {10, 11});
                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(itemIcons[5]), 166, 122, 8, 10, 4, false);
                        graphics.setClip(166 + 8 * 4, 122, 8, 10);
                        graphics.drawImage(this.images[20], 174 - 8 * 8, 122, 0);
                        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                } 
                // upgrade panel
                else if (this.selectedWeapon == 8 || this.selectedWeapon == 9 || this.selectedWeapon == 20 || this.selectedWeapon == 21) {
                        this.drawFloor(graphics, 4, 4, 2, 2);
                        font = 0;
                        // States 8 and 20 upgrade the selected bag item; states 9 and 21 upgrade
                        // the equipped weapon.
                        if (this.selectedWeapon == 8 || this.selectedWeapon == 20) {
                                font = this.board2.getSelectedItem();
                        } 
                        else if (this.selectedWeapon == 9 || this.selectedWeapon == 21) {
                                font = this.game.hero.equipped[0];
                        }

                        this.drawStars(graphics, 122, 89, new int[] {0, 1});

                        TextRenderer.drawNumber(graphics, this.images[20], getItemCount(font, 5), 152, 91, 8, 10, 3, false);
                        this.drawStars(graphics, 64, 104, new int[] {14, 15});
                        // The cost is field 3 times 100, so a field value of 12 shows 1200. This
                        // is the same amount handleKey takes.
                        TextRenderer.drawNumber(graphics, this.images[20], getItemCount(font, 3) * 100, 95, 106, 8, 10, 10, false);
                        // The preview compares with id + 1, so the next level of an item must be
                        // the next id. At level 9 the item is compared with itself, which shows
                        // zero change.
                        if (this.getItemCount(font, 5) != 9) {
                                iconLabels = this.compareItems(font + 1, font);
                        } else {
                                iconLabels = this.compareItems(font, font);
                        }

                        this.drawStars(graphics, 34, 124, new int[] {5, 6});

                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(iconLabels[2]), 70, 126, 8, 10, 5, false);
                        this.drawStars(graphics, 130, 124, new int[] {9, 6});

                        TextRenderer.drawNumber(graphics, this.images[20], ImageUtil.abs(iconLabels[4]), 166, 126, 8, 10, 4, false);
                        graphics.setClip(166 + 8 * 4, 126, 8, 10);
                        graphics.drawImage(this.images[20], 150 - 8 * 5, 126, 0);
                        graphics.setClip(70, 126, 8, 10);
                        graphics.drawImage(this.images[20], 30 - 8 * 7, 126, 0);
                        graphics.setClip(166, 126, 8, 10);
                        graphics.drawImage(this.images[20], 126 - 8 * 7, 126, 0);
                        graphics.setClip(65, 65, 30, 30);
                        // images[24] holds 30 px pictures, and field 2 picks one counting from 1:
                        // a value of 3 shifts the strip 60 px left.
                        graphics.drawImage(this.images[24], 65 - (this.getItemCount(font, 2) - 1) * 30, 65, 0);
                        if (this.game.textBox.needsUpdate()) {
                                this.game.textBox.setText(ActiveLevel.nameAt(font, 1) + ":" + ActiveLevel.nameAt(font, 2), 80, 192, false, 0, 0xffffff);
                        }

                        this.game.textBox.draw(graphics, 240 - 32, 32, -2, 50, true);
                        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        left = 176;
                        top = 50;
                        int space = (GameCanvas.screenWidth - left) / 2;
                        pos = (GameCanvas.screenHeight - top) / 2 + 30;
                        this.drawFrame(graphics, space, pos, left, top);
                        graphics.setColor(16777215);
                        graphics.drawString("C\u00f3\u00a0n\u00e2ng\u00a0c\u1ea5p?", space + left / 2, pos + top / 2 - 10, 17);
                        // The message is chosen by selectedOption, which must be 0 to 3 here.
                        // Returning skips the status bar, as in the other modal dialogs.
                        if (this.selectedWeapon == 20 || this.selectedWeapon == 21) {
                                width = 128;
                                int height = 50;
                                space = (GameCanvas.screenWidth - width) / 2;

                                pos = (GameCanvas.screenHeight - height) / 2;
                                String[] labels = new String[] {"Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "Kh\u00f4ng\u00a0th\u1ec3\u00a0s\u1eed\u00a0d\u1ee5ng", "C\u1ea5p\u00a0cao\u00a0nh\u1ea5t", "N\u00e2ng\u00a0c\u1ea5p\u00a0th\u00e0nh\u00a0c\u00f4ng"};
                                this.drawFrame(graphics, space, pos, width, height);
                                graphics.setColor(16777215);
                                graphics.drawString(labels[this.selectedOption], space + width / 2, pos + height / 2 - 10 - 10, 17);
                                graphics.drawImage(this.images[22], space + width / 2, pos + height - this.images[22].getHeight() - 5, 17);
                                return;
                        }
                }

                // Checked outside the chain above so that state 22 first gets the equipment panel
                // and then this message. Only three labels exist here, so selectedOption must be 0
                // to 2.
                if (this.selectedWeapon == 22) {
                        width = 128;
                        int height = 50;
                        int space = (GameCanvas.screenWidth - width) / 2;
                        pos = (GameCanvas.screenHeight - height) / 2;
                        String[] labels = new String[] {"Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "Kh\u00f4ng\u00a0th\u1ec3\u00a0s\u1eed\u00a0d\u1ee5ng", "C\u1ea5p\u00a0cao\u00a0nh\u1ea5t"};
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        graphics.drawString(labels[this.selectedOption], space + width / 2, pos + height / 2 - 10 - 10, 17);
                        graphics.drawImage(this.images[22], space + width / 2, pos + height - this.images[22].getHeight() - 5, 17);
                        return;
                }  
                else if (this.selectedWeapon == 0) {
                        if (!this.exiting) {
                                left = 0;
                                top = 0;
                                pos = 16;
                                if (this.selectedOption == 0) {
                                        left = 6 * pos;
                                } 
                                else if (this.selectedOption == 1) {
                                        left = 8 * pos;
                                }

                                font = 4 * pos;
                                graphics.setColor(16711680);
                                graphics.drawRect(left - 1, font - 1, pos + 1, pos + 1);
                                graphics.drawRect(left - 2, font - 2, pos + 3, pos + 3);
                                // selectedOption indexes equipped here, so it must be 0 or 1 in
                                // state 0.
                                equippedItem = this.game.hero.equipped[this.selectedOption];
                                if (equippedItem != -1) {
                                        if (this.game.textBox.needsUpdate()) {
                                                this.game.textBox.setText(ActiveLevel.nameAt(equippedItem, 1) + ":" + ActiveLevel.nameAt(equippedItem, 2), 80, 192, false, 0, 0xffffff);
                                        }

                                        this.game.textBox.draw(graphics, 240 - 32, 32, -2, 50, true);
                                        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                }
                        }
                } 
                else if (this.selectedWeapon == 1 || this.selectedWeapon == 5) {
                        width = 128;
                        int height = 80;
                        int space = (GameCanvas.screenWidth - width) / 2;
                        pos = (GameCanvas.screenHeight - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        if (this.selectedWeapon == 1) {
                             graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", space + width / 2, pos + height / 2 - 10 - 15, 17);
                             graphics.drawString("H\u1ee7y\u00a0b\u1ecf", space + width / 2, pos + height / 2, 17);
                        } 
                        else if (this.selectedWeapon == 5) {
                                graphics.drawString("Trang\u00a0b\u1ecb", space + width / 2, pos + height / 2 - 10 - 15, 17);
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2, 17);
                        }

                        // Both arrows move 25 px per option, matching the 25 px spacing of the two
                        // labels.
                        ImageUtil.drawTransformed(this.images[9], graphics, 2, space + 20, pos + height / 2 - 10 - 10 + this.selectedOption * 25);
                        graphics.drawImage(this.images[9], space + width - 20 - this.images[9].getWidth(), pos + height / 2 - 10 - 10 + this.selectedOption * 25, 0);
                } 
                else if (this.selectedWeapon == 2 || this.selectedWeapon == 7) {
                        width = 128;
                        int height = 50;
                        int space = (GameCanvas.screenWidth - width) / 2;
                        pos = (GameCanvas.screenHeight - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        if (this.selectedWeapon == 2) {
                                graphics.drawString("H\u1ee7y\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10, 17);
                        } 
                        else if (this.selectedWeapon == 7) {
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10, 17);
                        }

                        // Only one option exists here, so the cursor row does not depend on
                        // selectedOption.
                        ImageUtil.drawTransformed(this.images[9], graphics, 2, space + 20, pos + height / 2 - 10 + 5 + 0);
                        graphics.drawImage(this.images[9], space + width - 20 - this.images[9].getWidth(), pos + height / 2 - 10 + 5 + 0, 0);
                } 
                else if (this.selectedWeapon == 4 || this.selectedWeapon == 6) {
                        width = 128;
                        int height = 90;
                        int space = (GameCanvas.screenWidth - width) / 2;
                        pos = (GameCanvas.screenHeight - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        if (this.selectedWeapon == 4) {
                                graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", space + width / 2, pos + height / 2 - 10 - 25, 17);
                                graphics.drawString("Trang\u00a0b\u1ecb", space + width / 2, pos + height / 2 - 10, 17);
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10 + 25, 17);
                        } 
                        else if (this.selectedWeapon == 6) {
                                graphics.drawString("S\u1eed\u00a0d\u1ee5ng", space + width / 2, pos + height / 2 - 10 - 25, 17);
                                graphics.drawString("Nhanh", space + width / 2, pos + height / 2 - 10, 17);
                                graphics.drawString("V\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10 + 25, 17);
                        }

                        // Three labels 25 px apart. The arrows start 20 px above centre and move
                        // 25 px per option, from 0 to 2.
                        ImageUtil.drawTransformed(this.images[9], graphics, 2, space + 20, pos + height / 2 - 10 - 20 + this.selectedOption * 25);
                        graphics.drawImage(this.images[9], space + width - 20 - this.images[9].getWidth(), pos + height / 2 - 10 - 20 + this.selectedOption * 25, 0);
                } 
                else if (this.selectedWeapon == 3) {
                        if (this.game.textBox.needsUpdate() && this.board2.selectedCount() > 0) {
                                pos = this.board2.getSelectedItem();
                                this.game.textBox.setText(ActiveLevel.nameAt(pos, 1) + ":" + ActiveLevel.nameAt(pos, 2), 80, 192, false, 0, 0xffffff);
                        }
                        this.game.textBox.draw(graphics, 240 - 32, 32, -2, 50, true);
                        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                // discard amount dialog
                else if (this.selectedWeapon == 10) {
                        width = 128;
                        int height = 80;
                        int space = (GameCanvas.screenWidth - width) / 2;
                        pos = (GameCanvas.screenHeight - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        graphics.setColor(16777215);
                        graphics.drawString("S\u1ed1\u00a0l\u01b0\u1ee3ng\u00a0v\u1ee9t\u00a0b\u1ecf", space + width / 2, pos + height / 2 - 10 - 20, 17);
                        // Shows selectedSkill as a two-digit amount centred in the dialog.
                        TextRenderer.drawNumber(graphics, this.images[20], this.selectedSkill, space + width / 2 - 4 - 4, pos + height / 2, 8, 10, 2, false);
                        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                        graphics.drawImage(this.images[22], space + 10, pos + height - this.images[22].getHeight() - 10, 0);
                        graphics.drawImage(this.images[23], space + width - 10 - this.images[23].getWidth(), pos + height - this.images[23].getHeight() - 10, 0);
                        // selectedOption 0 marks the amount, 1 the button at the right and 2 the
                        // button at the left.
                        if (this.selectedOption == 0) {
                                ImageUtil.drawTransformed(this.images[9], graphics, 2, space + width / 2 + 10, pos + height / 2 - 1 - 1);
                                graphics.drawImage(this.images[9], space + width / 2 - 10 - this.images[9].getWidth(), pos + height / 2 - 1 - 1, 0);
                        } 
                        else if (this.selectedOption == 1) {
                                ImageUtil.drawTransformed(this.images[9], graphics, 2, space + width - 10 - this.images[23].getWidth() - this.images[9].getWidth(), pos + height - this.images[23].getHeight() - 10);
                                graphics.drawImage(this.images[9], space + width - 10, pos + height - this.images[23].getHeight() - 10, 0);
                        } 
                        else if (this.selectedOption == 2) {
                                ImageUtil.drawTransformed(this.images[9], graphics, 2, space + 10 - this.images[9].getWidth(), pos + height - this.images[22].getHeight() - 10);
                                graphics.drawImage(this.images[9], space + 10 + this.images[22].getWidth(), pos + height - this.images[22].getHeight() - 10, 0);
                        }
                        return;
                }
                // quick slot bar
                else if (this.selectedWeapon == 11) {
                        width = 128;
                        int height = 50;
                        int space = (GameCanvas.screenWidth - width) / 2;
                        pos = (GameCanvas.screenHeight - height) / 2;
                        this.drawFrame(graphics, space, pos, width, height);
                        // The slots are centred inside the 128 px frame with 6 px between them.
                        // The chosen slot gets an arrow on its left.
                        font = space + (width - this.game.hero.quickSlots.length * (this.images[25].getWidth() + 6)) / 2 + 3;
                        for(int index = 0; index < this.game.hero.quickSlots.length; ++index) {
                                graphics.drawImage(this.images[25], font + index * (this.images[25].getWidth() + 6), pos + 16, 0);
                                if (this.game.hero.quickSlots[index] >= 100) {
                                        int idItem = this.game.hero.quickSlots[index] - 100;
                                        int noteItem = this.board2.slotItem(idItem);
                                        this.drawIcon(graphics, font + index * (this.images[25].getWidth() + 6) + (this.images[25].getWidth() - 14) / 2, pos + 16 + (this.images[25].getHeight() - 14) / 2, ActiveLevel.valueAt(noteItem, 4));
                                        TextRenderer.drawNumber(graphics, this.images[18], this.board2.slotCount(idItem), font + index * (this.images[25].getWidth() + 6), pos + 16, 5, 7, 2, false);
                                } 
                                else if (this.game.hero.quickSlots[index] != -1) {
                                        this.drawSmallIcon(graphics, font + index * (this.images[25].getWidth() + 6) + (this.images[25].getWidth() - 16) / 2, pos + 16 + (this.images[25].getHeight() - 16) / 2, this.game.hero.quickSlots[index]);
                                }

                                TextRenderer.drawNumber(graphics, this.images[26], index + 3, font + index * (this.images[25].getWidth() + 6) + this.images[25].getWidth() - 7, pos + 16 + this.images[25].getHeight() - 7, 7, 7, 1, false);
                                graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                                if (index == this.selectedOption) {
                                        ImageUtil.drawTransformed(this.images[9], graphics, 2, font + index * (this.images[25].getWidth() + 6) - this.images[9].getWidth(), pos + 16 + (this.images[25].getHeight() - this.images[9].getHeight()) / 2);
                                }
                        }
                }
                GameCanvas.drawSoftKeys(graphics, (byte)0, (byte)1, this.FrameCounter);  
        }
    static final int[] COLORS = {16777215, 16711680, 16055886};
    static final String ZERO_PADDING = "000";
    static final short QuestId210 = 210;
    private Image[] weaponImages = null;
    /**
     * States: 0 is the equipped slots, 1 the options for an equipped weapon below level 9, 2
     * removing an equipped item, and 3 the bag. 4 to 7 are the options for a bag weapon, armour or
     * top-level weapon, consumable, and other item. 8 and 9 confirm an upgrade, 10 picks a discard
     * amount, 11 picks a quick slot, 20 and 21 show an upgrade result, and 22 shows a failed use.
     */
    private byte selectedWeapon = 0; // Текущее состояние меню
    private byte selectedSkill = 0; // Количество предметов для выброса
    private byte selectedOption = 0; // Выбранный пункт
    private byte subMenu = 0;
    public byte returnState = 0;

    // Обработка нажатий клавиш в зависимости от состояния меню
    private void handleKey(int key) {
        // The info box is filled again after every key, so it shows the item the page now shows.
        game.textBox.reset();
        // Canvas.LEFT, RIGHT, UP, DOWN and FIRE are 2, 5, 1, 6 and 8, so these branches take the
        // same codes that other handlers write as numbers. 102, 104, 116, 98 and 103 are
        // alternative codes for the same moves.
        if (selectedWeapon == 0) {
            // Выбор слота снаряжения
            if (key == Canvas.LEFT || key == 102) {
                selectedOption = (byte) (selectedOption == 0 ? 1 : 0);
                game.sound.play();
            } else if (key == Canvas.RIGHT || key == 104) {
                selectedOption = (byte) (selectedOption == 1 ? 0 : 1);
                game.sound.play();
            } else if (key == Canvas.DOWN || key == 98) {
                selectedWeapon = 3; // Переход к списку предметов
                game.sound.play();
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                // An empty slot has nothing to act on, so fire is ignored.
                if (game.hero.equipped[selectedOption] == -1) {
                    return;
                }
                // A weapon at level 9 cannot be upgraded, so it goes to the remove-only state 2
                // like armour.
                if (selectedOption == 0) {
                    if (getItemCount(game.hero.equipped[selectedOption], 5) == 9) {
                        selectedWeapon = 2;
                    } else {
                        selectedWeapon = 1;
                    }
                } else if (selectedOption == 1) {
                    selectedWeapon = 2;
                }
            } else if (key == -7) { // keySecondSoftKey
                exiting = true;
                selectedWeapon = 0;
                selectedOption = 0;
                selectedSkill = 0;
                game.sound.play();
            }
        } else if (selectedWeapon == 1 || selectedWeapon == 5) {
            if (key == Canvas.UP || key == 116) {
                selectedOption = (byte) (selectedOption == 0 ? 1 : 0);
            } else if (key == Canvas.DOWN || key == 98) {
                selectedOption = (byte) (selectedOption == 1 ? 0 : 1);
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                if (selectedWeapon == 1) {
                    if (selectedOption == 0) {
                        selectedWeapon = 9;
                    } else if (selectedOption == 1) {
                        removeWeapon(0); // Снять основное оружие
                        selectedWeapon = 0;
                        selectedOption = 0;
                    }
                } else if (selectedWeapon == 5) {
                    if (selectedOption == 0) {
                        selectedWeapon = 3;
                        updateWeapons(); // Надеть выбранный предмет
                    } else if (selectedOption == 1) {
                        board2.discardSelected();
                        selectedWeapon = 3;
                    }
                    selectedOption = 0;
                }
                game.sound.play();
            } else if (key == -7) { // keySecondSoftKey
                if (selectedWeapon == 1) {
                    selectedWeapon = 0;
                } else if (selectedWeapon == 5 || selectedWeapon == 6) {
                    selectedWeapon = 3;
                }
                game.sound.play();
            }
        } else if (selectedWeapon == 2 || selectedWeapon == 7) {
            if (key == Canvas.FIRE || key == 103 || key == -6) {
                if (selectedWeapon == 2) {
                    removeWeapon(selectedOption);
                    selectedWeapon = 0;
                    selectedOption = 0;
                } else if (selectedWeapon == 7) {
                    // Items whose stack limit (column 5) is 1 are discarded straight away. Others
                    // open the amount dialog at 1.
                    if (ActiveLevel.valueAt(board2.getSelectedItem(), 5) == 1) {
                        board2.discardSelected();
                        selectedWeapon = 3;
                    } else {
                        selectedWeapon = 10; // Выбор количества для выброса
                        selectedOption = 0;
                        selectedSkill = 1;
                    }
                }
                game.sound.play();
            } else if (key == -7) { // keySecondSoftKey
                if (selectedWeapon == 2) {
                    selectedWeapon = 0;
                } else if (selectedWeapon == 7) {
                    selectedWeapon = 3;
                }
                game.sound.play();
            }
        } else if (selectedWeapon == 3) {
            // Список предметов
            byte result = handleDialogKey(key);
            // handleDialogKey returns 0 when an item is picked and 1 to leave the list. Other values
            // keep the list open.
            if (result == 0) {
                // Chooses the options by kind. A kind 0 weapon below level 9 gets state 4 with
                // upgrade, and one at level 9 gets state 5. Kind 1 gets 5, kind 2 gets 6, and
                // anything else gets the discard-only state 7.
                int itemId = board2.getSelectedItem();
                if (ActiveLevel.valueAt(itemId, 0) == 0) {
                    if (getItemCount(itemId, 5) == 9) {
                        selectedWeapon = 5;
                    } else {
                        selectedWeapon = 4;
                    }
                } else if (ActiveLevel.valueAt(itemId, 0) == 1) {
                    selectedWeapon = 5;
                } else if (ActiveLevel.valueAt(itemId, 0) == 2) {
                    selectedWeapon = 6;
                } else {
                    selectedWeapon = 7;
                }
                selectedOption = 0;
                selectedSkill = 0;
                game.sound.play();
            } else if (result == 1) {
                selectedOption = 0;
                selectedSkill = 0;
                selectedWeapon = 0;
                game.sound.play();
            }
        } else if (selectedWeapon == 4 || selectedWeapon == 6) {
            if (key == Canvas.UP || key == 116) {
                // Three options wrap around: up from 0 goes to -1 and becomes 2.
                selectedOption = --selectedOption < 0 ? (byte) 2 : selectedOption;
            } else if (key == Canvas.DOWN || key == 98) {
                selectedOption = ++selectedOption > 2 ? (byte) 0 : selectedOption;
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                if (selectedWeapon == 4) {
                    if (selectedOption == 0) {
                        selectedWeapon = 8;
                    } else if (selectedOption == 1) {
                        selectedWeapon = 3;
                        updateWeapons(); // Надеть выбранный предмет
                    } else if (selectedOption == 2) {
                        board2.discardSelected();
                        selectedWeapon = 3;
                    }
                    selectedOption = 0;
                } else if (selectedWeapon == 6) {
                    if (selectedOption == 0) {
                        // When nothing was restored, the item is kept and state 22 shows message
                        // 1.
                        if (tryUpgrade()) {
                            selectedWeapon = 3;
                        } else {
                            selectedWeapon = 22;
                            selectedOption = 1;
                        }
                    } else if (selectedOption == 1) {
                        selectedWeapon = 11; // Назначение на быструю клавишу
                        selectedOption = 0;
                    } else if (selectedOption == 2) {
                        if (ActiveLevel.valueAt(board2.getSelectedItem(), 5) == 1) {
                            board2.discardSelected();
                            selectedWeapon = 3;
                        } else {
                            selectedWeapon = 10; // Выбор количества для выброса
                            selectedOption = 0;
                            selectedSkill = 1;
                        }
                    }
                }
                game.sound.play();
            } else if (key == -7) { // keySecondSoftKey
                selectedWeapon = 3;
                game.sound.play();
            }
        } else if (selectedWeapon == 8 || selectedWeapon == 9) {
            // Улучшение предмета за деньги
            if (key == Canvas.FIRE || key == 103 || key == -6) {
                // level holds an item id. At level 9 the result shows message 2. With enough
                // money, field 3 times 100 is paid and the item becomes id + 1, shown with message
                // 3; for example, field 3 of 5 with 700 money leaves 200. Otherwise message 0 is
                // shown and nothing changes.
                int level = 0;
                if (selectedWeapon == 8) {
                    level = board2.getSelectedItem();
                } else if (selectedWeapon == 9) {
                    level = game.hero.equipped[0];
                }
                if (getItemCount(level, 5) == 9) {
                    if (selectedWeapon == 8) {
                        selectedWeapon = 20;
                    } else if (selectedWeapon == 9) {
                        selectedWeapon = 21;
                    }
                    selectedOption = 2;
                } else if (Board2.money >= getItemCount(level, 3) * 100) {
                    Board2.money -= getItemCount(level, 3) * 100;
                    if (selectedWeapon == 8) {
                        board2.replaceSelected(level + 1, 1);
                    } else if (selectedWeapon == 9) {
                        // For the equipped weapon, the old item's two stats are taken off the hero
                        // and those of id + 1 are added, then the slot points to id + 1.
                        game.hero.attack -= getItemCount(game.hero.equipped[0], 0);
                        game.hero.critical -= getItemCount(game.hero.equipped[0], 1);
                        game.hero.attack += getItemCount(level + 1, 0);
                        game.hero.critical += getItemCount(level + 1, 1);
                        game.hero.equipped[0] = (byte) (level + 1);
                    }
                    if (selectedWeapon == 8) {
                        selectedWeapon = 20;
                    } else if (selectedWeapon == 9) {
                        selectedWeapon = 21;
                    }
                    selectedOption = 3;
                    game.sound.play();
                } else {
                    // Недостаточно денег
                    if (selectedWeapon == 8) {
                        selectedWeapon = 20;
                    } else if (selectedWeapon == 9) {
                        selectedWeapon = 21;
                    }
                    selectedOption = 0;
                }
            } else if (key == -7) { // keySecondSoftKey
                if (selectedWeapon == 8) {
                    selectedWeapon = 3;
                } else if (selectedWeapon == 9) {
                    selectedWeapon = 0;
                }
                selectedOption = 0;
                game.sound.play();
            }
        } else if (selectedWeapon == 10) {
            // Выбор количества для выброса и подтверждение
            if (selectedOption == 0) {
                if (key == Canvas.LEFT || key == 102) {
                    selectedSkill = (byte) (--selectedSkill < 1 ? board2.selectedCount() : selectedSkill);
                } else if (key == Canvas.RIGHT || key == 104) {
                    selectedSkill = ++selectedSkill > board2.selectedCount() ? (byte) 1 : selectedSkill;
                } else if (key == Canvas.FIRE || key == 103 || key == Canvas.DOWN || key == 98) {
                    selectedOption = 1;
                }
            } else if (selectedOption == 1 || selectedOption == 2) {
                if (key == Canvas.UP || key == 116) {
                    selectedOption = 0;
                } else if (key == Canvas.LEFT || key == 102) {
                    selectedOption = (byte) (selectedOption == 1 ? 2 : 1);
                } else if (key == Canvas.RIGHT || key == 104) {
                    selectedOption = (byte) (selectedOption == 2 ? 1 : 2);
                } else if (key == Canvas.FIRE || key == 103) {
                    if (selectedOption == 1) {
                        selectedWeapon = 3;
                        selectedOption = 0;
                    } else if (selectedOption == 2) {
                        board2.consumeSelected(selectedSkill);
                        selectedSkill = 0;
                        selectedWeapon = 3;
                        selectedOption = 0;
                    }
                }
            }
        } else if (selectedWeapon == 11) {
            if (key == Canvas.LEFT || key == 102) {
                selectedOption = --selectedOption < 0 ? (byte) 3 : selectedOption;
            } else if (key == Canvas.RIGHT || key == 104) {
                selectedOption = ++selectedOption > 3 ? (byte) 0 : selectedOption;
            } else if (key == Canvas.FIRE || key == 103 || key == -6) {
                // The slot gets 100 + n. drawHud and the quick-slot dialog then read board2 slot n
                // for the item and its count.
                game.hero.quickSlots[selectedOption] = (byte) (100 + selectedOption);
                board2.assignSlot(selectedOption);
            } else if (key == -7) { // keySecondSoftKey
                selectedWeapon = 3;
            }
        } else if (selectedWeapon == 20 || selectedWeapon == 21) {
            // Fire only closes the result and returns to the upgrade confirm it came from.
            if (key == Canvas.FIRE || key == 103) {
                if (selectedWeapon == 20) {
                    selectedWeapon = 8;
                } else if (selectedWeapon == 21) {
                    selectedWeapon = 9;
                }
                selectedOption = 0;
            }
        } else if (selectedWeapon == 22) {
            if (key == Canvas.FIRE || key == 103) {
                selectedWeapon = 3;
                selectedOption = 0;
            }
        }
    }

    // Надеть выбранный предмет и пересчитать бонус комплекта
    private void updateWeapons() {
        // A kind 0 item goes in slot 0 and changes attack and critical; a kind 1 item goes in slot
        // 1 and changes defense and evasion. Any worn item is taken off the stats and put back in
        // the bag, but only after the new item has left it. The set bonus is then worked out
        // again.
        int itemId = -1;
        int selectedItem = board2.getSelectedItem();

        if (ActiveLevel.valueAt(selectedItem, 0) == 0) {
            // Первый слот
            byte oldItem = game.hero.equipped[0];
            if (oldItem == -1) {
                game.hero.attack += getItemCount(selectedItem, 0);
                game.hero.critical += getItemCount(selectedItem, 1);
                game.hero.equipped[0] = (byte) selectedItem;
                board2.discardSelected();
            } else {
                // Снять старый предмет и надеть новый
                game.hero.attack -= getItemCount(oldItem, 0);
                game.hero.critical -= getItemCount(oldItem, 1);
                game.hero.attack += getItemCount(selectedItem, 0);
                game.hero.critical += getItemCount(selectedItem, 1);
                game.hero.equipped[0] = (byte) selectedItem;
                board2.discardSelected();
                board2.addItem(oldItem, 1); // Вернуть старый в инвентарь
            }
            // Field 2 of the weapon becomes weaponType, except that 9 is stored as 0.
            game.hero.weaponType = (byte) getItemCount(selectedItem, 2);
            if (game.hero.weaponType == 9) {
                game.hero.weaponType = 0;
            }
            System.out.println("iCanvas.iHero.Weapons:" + game.hero.weaponType); // Отладочный вывод
        } else if (ActiveLevel.valueAt(selectedItem, 0) == 1) {
            // Второй слот
            byte oldItem = game.hero.equipped[1];
            if (oldItem == -1) {
                game.hero.defense += getItemCount(selectedItem, 0);
                game.hero.evasion += getItemCount(selectedItem, 1);
                game.hero.equipped[1] = (byte) selectedItem;
                board2.discardSelected();
            } else {
                // Снять старый предмет и надеть новый
                game.hero.defense -= getItemCount(oldItem, 0);
                game.hero.evasion -= getItemCount(oldItem, 1);
                game.hero.defense += getItemCount(selectedItem, 0);
                game.hero.evasion += getItemCount(selectedItem, 1);
                game.hero.equipped[1] = (byte) selectedItem;
                board2.discardSelected();
                board2.addItem(oldItem, 1); // Вернуть старый в инвентарь
            }
        }

        // Проверка совместимости предметов (бонус комплекта)
        if (game.hero.equipped[0] != -1 && game.hero.equipped[1] != -1 && getItemCount(game.hero.equipped[0], 4) == getItemCount(game.hero.equipped[1], 8)) {
            // Each call where the set matches takes off any active bonus and adds the matching
            // one. Any other call with a set active removes it once and clears setItem to -1.
            if (game.hero.setItem != -1) {
                game.hero.maxHp -= getItemCount(game.hero.setItem, 2);
                game.hero.maxMp -= getItemCount(game.hero.setItem, 3);
                game.hero.attack -= getItemCount(game.hero.setItem, 4);
                game.hero.defense -= getItemCount(game.hero.setItem, 5);
                game.hero.critical -= getItemCount(game.hero.setItem, 6);
                game.hero.evasion -= getItemCount(game.hero.setItem, 7);
            }
            game.hero.setItem = game.hero.equipped[1];
            game.hero.maxHp += getItemCount(game.hero.setItem, 2);
            // After a change to maxHp or maxMp, hp and mp are cut down to the new maximum.
            game.hero.hp = game.hero.hp > game.hero.maxHp ? game.hero.maxHp : game.hero.hp;
            game.hero.maxMp += getItemCount(game.hero.setItem, 3);
            game.hero.mp = game.hero.mp > game.hero.maxMp ? game.hero.maxMp : game.hero.mp;
            game.hero.attack += getItemCount(game.hero.setItem, 4);
            game.hero.defense += getItemCount(game.hero.setItem, 5);
            game.hero.critical += getItemCount(game.hero.setItem, 6);
            game.hero.evasion += getItemCount(game.hero.setItem, 7);
        } else if (game.hero.setItem != -1) {
            // Убрать бонус комплекта
            game.hero.maxHp -= getItemCount(game.hero.setItem, 2);
            game.hero.hp = game.hero.hp > game.hero.maxHp ? game.hero.maxHp : game.hero.hp;
            game.hero.maxMp -= getItemCount(game.hero.setItem, 3);
            game.hero.mp = game.hero.mp > game.hero.maxMp ? game.hero.maxMp : game.hero.mp;
            game.hero.attack -= getItemCount(game.hero.setItem, 4);
            game.hero.defense -= getItemCount(game.hero.setItem, 5);
            game.hero.critical -= getItemCount(game.hero.setItem, 6);
            game.hero.evasion -= getItemCount(game.hero.setItem, 7);
            game.hero.setItem = -1;
        }
    }

    /// <summary>
    /// снятие предмета из слота
    /// </summary>
    /// <param name="weaponIndex"></param>
    private void removeWeapon(int weaponIndex) {
        // Takes the item out of the slot, removes its stats and puts it back in the bag. Taking
        // off the weapon sets weaponType to 1. A set needs both slots, so any active set bonus is
        // removed either way.
        if (weaponIndex == 0) {
            game.hero.attack -= getItemCount(game.hero.equipped[0], 0);
            game.hero.critical -= getItemCount(game.hero.equipped[0], 1);
            board2.addItem(game.hero.equipped[0], 1);
            game.hero.equipped[0] = -1;
            game.hero.weaponType = 1;
        } else if (weaponIndex == 1) {
            game.hero.defense -= getItemCount(game.hero.equipped[1], 0);
            game.hero.evasion -= getItemCount(game.hero.equipped[1], 1);
            board2.addItem(game.hero.equipped[1], 1);
            game.hero.equipped[1] = -1;
        }
        if (game.hero.setItem != -1) {
            game.hero.maxHp -= getItemCount(game.hero.setItem, 2);
            game.hero.hp = game.hero.hp > game.hero.maxHp ? game.hero.maxHp : game.hero.hp;
            game.hero.maxMp -= getItemCount(game.hero.setItem, 3);
            game.hero.mp = game.hero.mp > game.hero.maxMp ? game.hero.maxMp : game.hero.mp;
            game.hero.attack -= getItemCount(game.hero.setItem, 4);
            game.hero.defense -= getItemCount(game.hero.setItem, 5);
            game.hero.critical -= getItemCount(game.hero.setItem, 6);
            game.hero.evasion -= getItemCount(game.hero.setItem, 7);
            game.hero.setItem = -1;
        }
    }

    // Использовать выбранный предмет; false, если восстанавливать нечего
    private boolean tryUpgrade() {
        // Chooses by which of field 0 (hp) and field 1 (mp) is positive. The gain is capped at the
        // maximum and one item is used; for example, hp 90 of 100 with field 0 at 30 ends at 100.
        // It returns false only when every stat it would restore is already full. An item with
        // both fields at 0 returns true and uses nothing.
        int l_iid = board2.getSelectedItem();
        if (getItemCount(l_iid, 0) > 0 && getItemCount(l_iid, 1) > 0) {
            if (game.hero.hp >= game.hero.maxHp && game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(l_iid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(l_iid, 0));
            game.hero.mp = (short) (game.hero.mp + getItemCount(l_iid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(l_iid, 1));
            board2.consumeSelected(1);
        } else if (getItemCount(l_iid, 0) > 0 && getItemCount(l_iid, 1) == 0) {
            if (game.hero.hp >= game.hero.maxHp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(l_iid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(l_iid, 0));
            board2.consumeSelected(1);
        } else if (getItemCount(l_iid, 0) == 0 && getItemCount(l_iid, 1) > 0) {
            if (game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.mp = (short) (game.hero.mp + getItemCount(l_iid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(l_iid, 1));
            board2.consumeSelected(1);
        }
        return true;
    }

    /**
     * Same rules as tryUpgrade, but for item id nid, and one copy is taken out of the bag with
     * removeItem rather than from the selected cell.
     */
    public boolean applyUpgrade(int nid) {
        if (getItemCount(nid, 0) > 0 && getItemCount(nid, 1) > 0) {
            if (game.hero.hp >= game.hero.maxHp && game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(nid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(nid, 0));
            game.hero.mp = (short) (game.hero.mp + getItemCount(nid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(nid, 1));
            board2.removeItem(nid, 1);
        } else if (getItemCount(nid, 0) > 0 && getItemCount(nid, 1) == 0) {
            if (game.hero.hp >= game.hero.maxHp) {
                return false;
            }
            game.hero.hp = (short) (game.hero.hp + getItemCount(nid, 0) > game.hero.maxHp ? game.hero.maxHp : game.hero.hp + getItemCount(nid, 0));
            board2.removeItem(nid, 1);
        } else if (getItemCount(nid, 0) == 0 && getItemCount(nid, 1) > 0) {
            if (game.hero.mp >= game.hero.maxMp) {
                return false;
            }
            game.hero.mp = (short) (game.hero.mp + getItemCount(nid, 1) > game.hero.maxMp ? game.hero.maxMp : game.hero.mp + getItemCount(nid, 1));
            board2.removeItem(nid, 1);
        }
        return true;
    }

    /**
     * Skill nid reads item row 97 + nid: field 0 + level times field 1. Fields 10 and 5 at level 2
     * give 20.
     */
    public int getBonus(int nid) {
        return getItemCount(nid + 97, 0) + game.hero.skillLevels[nid] * getItemCount(nid + 97, 1);
    }


    /**
     * Field 2 + level times field 3 of skill row 97 + nid.
     */
    public int getPrice(int nid) {
        return getItemCount(nid + 97, 2) + game.hero.skillLevels[nid] * getItemCount(nid + 97, 3);
    }


    /**
     * Field 4 of the skill row. drawHud scales the cooldown sweep against this value times 15.
     */
    public int getLimit(int nid) {
        return getItemCount(nid + 97, 4);
    }

    /**
     * Reads column 3 of the skill row directly, not through getItemCount, so the cost is that
     * value times (level + 1). A value of 200 at level 2 costs 600. handleKeyPress checks the
     * money against it, and levelUp takes it.
     */
    private int getIncrement(int nid) {
        return ActiveLevel.valueAt(nid + 97, 3) + game.hero.skillLevels[nid] * ActiveLevel.valueAt(nid + 97, 3);
    }

    private int getNextLevel(int nid) {
        return game.hero.skillLevels[nid] + 1;
    }

    /**
     * Raises skill nid by one level and takes getIncrement. The cost is worked out before the
     * level rises. Skills 4 to 7 lose the old bonus and gain the new one, so the stat moves by
     * field 1. For nid 4 with fields 20 and 10 going from level 1 to 2, maxHp changes by -30 + 40
     * = +10. Skills 0 to 3 change only the level and the money.
     */
    private void levelUp(int nid) {
        // Убрать бонус текущего уровня
        if (nid == 4) {
            game.hero.maxHp -= getBonus(nid);
        } else if (nid == 5) {
            game.hero.maxMp -= getBonus(nid);
        } else if (nid == 6) {
            game.hero.defense -= getBonus(nid);
        } else if (nid == 7) {
            game.hero.evasion -= getBonus(nid);
        }
        Board2.money -= getIncrement(nid); // Списать деньги
        game.hero.skillLevels[nid]++; // Увеличить уровень
        // Добавить бонус нового уровня
        if (nid == 4) {
            game.hero.maxHp += getBonus(nid);
        } else if (nid == 5) {
            game.hero.maxMp += getBonus(nid);
        } else if (nid == 6) {
            game.hero.defense += getBonus(nid);
        } else if (nid == 7) {
            game.hero.evasion += getBonus(nid);
        }
    }

    private boolean isMaxed(int nid) {
        return game.hero.skillLevels[nid] >= 9; // Максимальный уровень 9
    }
	static final String NUMBER_PADDING = "000";
	static final byte LAYOUT_STEP = 24;
	/**
	 * Column 0 to 3 of the skill grid, moved left and right with wrap-around by handleKeyPress.
	 */
	private byte CameraMode = 0;
	private byte scrollIndex = 0;
	private boolean loaded;

	/**
	 * Draws the skills tab: a 2x4 grid with skills 0 to 3 in the top row and 4 to 7 below. Each
	 * card shows getNextLevel, which is level + 1. BattleState picks the row, CameraMode the
	 * column, and HeroState the dialog shown over the grid.
	 */
	private void drawSlotGrid(Graphics graphics) {
		drawTileGrid(graphics, 2, 2, 11, 2, 3);
		drawTileGrid(graphics, 3, 5, 9, 8, 3);
		drawStars(graphics, 34, 40, new int[] { 14, 15 });
		TextRenderer.drawNumber(graphics, images[20], Board2.money, 125, 42, 8, 10, 10, false);
		graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		int cardWidth = 30;
		int cardHeight = 30;
		int totalWidth = cardWidth * 4;
		// On a 240 px screen the grid starts at (240 - 120) / 2 + 5 - 40 = 25.
		int gridX = (GameCanvas.screenWidth - totalWidth) / 2 + 5 - 40;
		int gridY = (GameCanvas.screenHeight - cardHeight * 2) / 2 - 10 + 40;

		// draw slot cards: 2 rows x 4 columns
		for (int col = 0; col < 4; col++) {
			// top row — skills
			graphics.drawImage(images[25], gridX + col * cardWidth, gridY, 0);
			// bottom row — attribute bonuses
			graphics.drawImage(images[25], gridX + col * cardWidth, gridY + cardHeight, 0);

			// draw icon on top row
			drawSmallIcon(graphics, gridX + col * cardWidth + (images[25].getWidth() - 16) / 2,
					gridY + (images[25].getHeight() - 16) / 2, col);
			// draw icon on bottom row
			drawSmallIcon(graphics, gridX + col * cardWidth + (images[25].getWidth() - 16) / 2,
					gridY + cardHeight + (images[25].getHeight() - 16) / 2, col + 4);

			// Shows level + 1, so a skill at level 0 reads 1.
			TextRenderer.drawNumber(graphics, images[18], getNextLevel(col),
					gridX + col * cardWidth + (images[25].getWidth() - 16) / 2 + 6,
					gridY + (images[25].getHeight() - 16) / 2 + 9, 5, 7, 2, false);
			TextRenderer.drawNumber(graphics, images[18], getNextLevel(col + 4),
					gridX + col * cardWidth + (images[25].getWidth() - 16) / 2 + 6,
					gridY + cardHeight + (images[25].getHeight() - 16) / 2 + 9, 5, 7, 2, false);

			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
			// selection border
			if (CameraMode == col && !exiting) {
				graphics.setColor(0xff0000);
				if (BattleState == 0) { // top row
					graphics.drawRect(gridX + col * cardWidth, gridY, images[25].getWidth() - 1,
							images[25].getHeight() - 1);
					graphics.drawRect(gridX + col * cardWidth - 1, gridY - 1, images[25].getWidth() + 1,
							images[25].getHeight() + 1);
				} else if (BattleState == 1) { // bottom row
					graphics.drawRect(gridX + col * cardWidth, gridY + cardHeight, images[25].getWidth() - 1,
							images[25].getHeight() - 1);
					graphics.drawRect(gridX + col * cardWidth - 1, gridY + cardHeight - 1, images[25].getWidth() + 1,
							images[25].getHeight() + 1);
				}
			}
		}

		// --- HeroState 0: normal browsing ---
		if (HeroState == 0) {
			if (game.textBox.needsUpdate()) {
				// Top-row text comes from item row 97 + column, the same row getBonus uses.
				// Bottom-row names come from row 101 + column, which equals 97 + (column + 4).
				int levelIdx = 97 + CameraMode;
				String text = "";
				if (BattleState == 1) {
					// attribute bonus info panel
					String skillName = "";
					skillName = ActiveLevel.nameAt(101 + CameraMode, 2);
					switch (CameraMode) { // CameraMode is slot selection (0-3)
					case 0:
						text = skillName + "#rT\u0103ng\u00a0sinh\u00a0m\u1ec7nh\u00a0t\u1ed1i\u00a0\u0111a\uff1a"
								+ getBonus(CameraMode + 4) + "\u3002";
						break;
					case 1:
						text = skillName + "#rT\u0103ng\u00a0linh\u00a0l\u1ef1c\u00a0t\u1ed1i\u00a0\u0111a\uff1a"
								+ getBonus(CameraMode + 4) + "\u3002";
						break;
					case 2:
						text = skillName
								+ "#rT\u0103ng\u00a0kh\u1ea3\u00a0n\u0103ng\u00a0ph\u00f2ng\u00a0ng\u1ef1\uff1a"
								+ getBonus(CameraMode + 4) + "\u3002";
						break;
					case 3:
						text = skillName + "#rT\u0103ng\u00a0kh\u1ea3\u00a0n\u0103ng\u00a0n\u00e9\u00a0tr\u00e1nh\uff1a"
								+ getBonus(CameraMode + 4) + "%\u3002";
						break;
					default:
						text = skillName;
						break;
					}
				} else {
					// skill info panel
					if (CameraMode == 3) {
						text = ActiveLevel.nameAt(levelIdx, 1) + ":" + ActiveLevel.nameAt(levelIdx, 2) + "#r"
								+ "Th\u1eddi\u00a0gian\u00a0ph\u1ee5c\u00a0h\u1ed3i\uff1a" + getBonus(CameraMode)
								+ "\uff1bTi\u00eau\u00a0hao\u00a0linh\u00a0l\u1ef1c\uff1a" + getPrice(CameraMode)
								+ "\uff1bTh\u1eddi\u00a0gian\u00a0h\u1ed3i\u00a0ph\u1ee5c\uff1a" + getLimit(CameraMode)
								+ "Gi\u00e2y\u3002";
					} else {
						text = ActiveLevel.nameAt(levelIdx, 1) + ":" + ActiveLevel.nameAt(levelIdx, 2) + "#r"
								+ "L\u1ef1c\u00a0tay\uff1a" + getBonus(CameraMode)
								+ "\uff1bTi\u00eau\u00a0hao\u00a0linh\u00a0l\u1ef1c\uff1a" + getPrice(CameraMode)
								+ "\uff1bTh\u1eddi\u00a0gian\u00a0h\u1ed3i\u00a0ph\u1ee5c\uff1a" + getLimit(CameraMode)
								+ "Gi\u00e2y\u3002";
					}
				}
				Object cache = null;
				// The text is built only when the text box asks for an update. Every cursor move
				// resets the box so the text is built again.
				game.textBox.setText(text, 80, 192, false, 0, 16777215);
			}

			// description text box
			game.textBox.draw(graphics, 208, 32, -2, 50, true);
			graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}

		// --- HeroState 1: choose upgrade or quick slot ---
		if (HeroState == 1) {
			int panelW = 128, panelH = 80;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", panelX + panelW / 2, panelY + panelH / 2 - 25, 17);
			graphics.drawString("Nhanh", panelX + panelW / 2, panelY + panelH / 2, 17);
			ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 20,
					panelY + panelH / 2 - 20 + selectedIndex * 25);
			graphics.drawImage(images[9], panelX + panelW - 20 - images[9].getWidth(),
					panelY + panelH / 2 - 20 + selectedIndex * 25, 0);
		}
		// --- HeroState 2: upgrade only (bottom row) ---
		else if (HeroState == 2) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("N\u00e2ng\u00a0c\u1ea5p", panelX + panelW / 2, panelY + panelH / 2 - 10, 17);
			ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 20,
					panelY + panelH / 2 - 5 + selectedIndex * 25);
			graphics.drawImage(images[9], panelX + panelW - 20 - images[9].getWidth(),
					panelY + panelH / 2 - 5 + selectedIndex * 25, 0);
		}
		// --- HeroState 3: confirm upgrade (cost display + Yes/No) ---
		else if (HeroState == 3) {
			int panelW = 128, panelH = 80;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("Gi\u00e1\u00a0n\u00e2ng\u00a0c\u1ea5p", panelX + panelW / 2, panelY + panelH / 2 - 30,
					17);

			if (BattleState == 1) { // bottom row
				graphics.drawString(new StringBuffer().append("").append(getIncrement(CameraMode + 4)).toString(),
						panelX + panelW / 2, panelY + panelH / 2 - 5, 17);
			} else { // top row
				graphics.drawString(new StringBuffer().append("").append(getIncrement(CameraMode)).toString(),
						panelX + panelW / 2, panelY + panelH / 2 - 5, 17);
			}

			// Yes/No buttons
			graphics.drawImage(images[22], panelX + 10, panelY + panelH - images[22].getHeight() - 10, 0);
			graphics.drawImage(images[23], panelX + panelW - 10 - images[23].getWidth(),
					panelY + panelH - images[23].getHeight() - 10, 0);

			// 0 marks the right button, images[23], where fire goes back to browsing. 1 marks the
			// left button, images[22], where fire tries the upgrade.
			if (selectedIndex == 0) {
				ImageUtil.drawTransformed(images[9], graphics, 2,
						panelX + panelW - 10 - images[23].getWidth() - images[9].getWidth(),
						panelY + panelH - images[23].getHeight() - 10);
				graphics.drawImage(images[9], panelX + panelW - 10, panelY + panelH - images[23].getHeight() - 10, 0);
			} else if (selectedIndex == 1) {
				ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 10 - images[9].getWidth(),
						panelY + panelH - images[22].getHeight() - 10);
				graphics.drawImage(images[9], panelX + 10 + images[22].getWidth(),
						panelY + panelH - images[22].getHeight() - 10, 0);
			}
			return;
		}
		// --- HeroState 4: choose quick slot for the selected skill ---
		else if (HeroState == 4) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);

			int skillSlotW = images[25].getWidth() + 6;
			int startX = panelX + (panelW - game.hero.quickSlots.length * skillSlotW) / 2 + 3;

			for (int i = 0; i < game.hero.quickSlots.length; i++) {
				graphics.drawImage(images[25], startX + i * skillSlotW, panelY + 16, 0);

				if (game.hero.quickSlots[i] >= 100) {
					int skillId = game.hero.quickSlots[i] - 100;
					int skillLevel = board2.slotItem(skillId);
					drawIcon(graphics, startX + i * skillSlotW + (images[25].getWidth() - 14) / 2,
							panelY + 16 + (images[25].getHeight() - 14) / 2, ActiveLevel.valueAt(skillLevel, 4));
					TextRenderer.drawNumber(graphics, images[18], board2.slotCount(skillId), startX + i * skillSlotW,
							panelY + 16, 5, 7, 2, false);
				} else if (game.hero.quickSlots[i] != -1) {
					drawSmallIcon(graphics, startX + i * skillSlotW + (images[25].getWidth() - 16) / 2,
							panelY + 16 + (images[25].getHeight() - 16) / 2, game.hero.quickSlots[i]);
				}
				TextRenderer.drawNumber(graphics, images[26], i + 3,
						startX + i * skillSlotW + images[25].getWidth() - 7,
						panelY + 16 + images[25].getHeight() - 7, 7, 7, 1, false);
				graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				if (i == selectedIndex) {
					ImageUtil.drawTransformed(images[9], graphics, 2,
							startX + i * skillSlotW - images[9].getWidth(),
							panelY + 16 + (images[25].getHeight() - images[9].getHeight()) / 2);
				}
			}
		}
		// --- HeroState 5: insufficient funds or max level ---
		else if (HeroState == 5) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			String[] messages = { "Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "C\u1ea5p\u00a0cao\u00a0nh\u1ea5t" };
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			// handleKeyPress sets index 0 when money is short and 1 at the level cap.
			graphics.drawString(messages[selectedIndex], panelX + panelW / 2, panelY + panelH / 2 - 20, 17);
			graphics.drawImage(images[22], panelX + panelW / 2, panelY + panelH - images[22].getHeight() - 5, 17);
			return;
		}
		// --- HeroState 6: max level — quick slot only ---
		else if (HeroState == 6) {
			int panelW = 128, panelH = 50;
			int panelX = (GameCanvas.screenWidth - panelW) / 2, panelY = (GameCanvas.screenHeight - panelH) / 2;
			drawFrame(graphics, panelX, panelY, panelW, panelH);
			graphics.setColor(0xffffff);
			graphics.drawString("Nhanh", panelX + panelW / 2, panelY + panelH / 2 - 10, 17);
			ImageUtil.drawTransformed(images[9], graphics, 2, panelX + 20,
					panelY + panelH / 2 - 5 + selectedIndex * 25);
			graphics.drawImage(images[9], panelX + panelW - 20 - images[9].getWidth(),
					panelY + panelH / 2 - 5 + selectedIndex * 25, 0);
		}

		GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, FrameCounter);
	}

	/**
	 * Handles keys for the skills tab. Each HeroState has its own keys, and -7 backs out one
	 * level, from the grid to the tab row.
	 */
	private void handleKeyPress(int keyCode) {
		if (HeroState == 0) { // normal browsing
			if (keyCode == 1 || keyCode == 116) { // up
				BattleState = (byte) (BattleState == 0 ? 1 : 0);
				game.textBox.reset();
			}
			if (keyCode == 6 || keyCode == 98) { // down
				BattleState = (byte) (BattleState == 1 ? 0 : 1);
				game.textBox.reset();
			} else if (keyCode == 2 || keyCode == 102) { // left
				CameraMode = --CameraMode < 0 ? (byte) 3 : CameraMode;
				game.textBox.reset();
			} else if (keyCode == 5 || keyCode == 104) { // right
				CameraMode = ++CameraMode > 3 ? (byte) 0 : CameraMode;
				game.textBox.reset();
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) { // fire
				// A top-row skill at the cap goes to state 6, which only offers the quick slot. A
				// capped bottom-row skill ignores fire, and state 2 offers no quick slot, so
				// bottom-row skills never reach one.
				if (BattleState == 0) { // top row
					if (!isMaxed(CameraMode)) {
						selectedIndex = 0;
						HeroState = 1;
					} else {
						selectedIndex = 0;
						HeroState = 6;
					}
				} else if (BattleState == 1) { // bottom row
					if (!isMaxed(CameraMode + 4)) {
						selectedIndex = 0;
						HeroState = 2;
					}
				}
			} else if (keyCode == -7) { // right soft key
				exiting = true;
				HeroState = 0;
				selectedIndex = 0;
				BattleState = 0;
				game.textBox.reset();
			}
		} else if (HeroState == 1) { // choose upgrade or quick slot
			if (keyCode == 1 || keyCode == 116) {
				selectedIndex = (byte) (selectedIndex == 0 ? 1 : 0);
			} else if (keyCode == 6 || keyCode == 98) {
				selectedIndex = (byte) (selectedIndex == 1 ? 0 : 1);
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				if (selectedIndex == 0) {
					HeroState = 3;
				} else if (selectedIndex == 1) {
					HeroState = 4;
				}
				selectedIndex = 0;
			} else if (keyCode == -7) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 2) { // upgrade only
			if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				HeroState = 3;
				selectedIndex = 0;
			} else if (keyCode == -7) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 3) { // confirm upgrade
			if (keyCode == 2 || keyCode == 102) {
				selectedIndex = (byte) (selectedIndex == 0 ? 1 : 0);
			} else if (keyCode == 5 || keyCode == 104) {
				selectedIndex = (byte) (selectedIndex == 1 ? 0 : 1);
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				if (selectedIndex == 0) {
					HeroState = 0;
				} else if (selectedIndex == 1) {
					// check gold and level
					if (BattleState == 1) { // bottom row
						// Money is checked before the level cap, so a capped skill with too little
						// money shows message 0.
						if (Board2.money >= getIncrement(CameraMode + 4)) {
							if (!isMaxed(CameraMode + 4)) {
								levelUp(CameraMode + 4);
								HeroState = 0;
								game.textBox.reset();
							} else {
								HeroState = 5;
								selectedIndex = 1;
							}
						} else {
							HeroState = 5;
							selectedIndex = 0;
						}
					} else { // top row
						if (Board2.money >= getIncrement(CameraMode)) {
							if (!isMaxed(CameraMode)) {
								levelUp(CameraMode);
								HeroState = 0;
								game.textBox.reset();
							} else {
								HeroState = 5;
								selectedIndex = 1;
							}
						} else {
							HeroState = 5;
							selectedIndex = 0;
						}
					}
				}
			} else if (keyCode == -7) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 4) { // choose quick slot
			if (keyCode == 2 || keyCode == 102) {
				selectedIndex = --selectedIndex < 0 ? (byte) 3 : selectedIndex;
			} else if (keyCode == 5 || keyCode == 104) {
				selectedIndex = ++selectedIndex > 3 ? (byte) 0 : selectedIndex;
			} else if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				// Stores the column 0 to 3 directly. Values below 100 are skills, and drawHud
				// draws them as small icon column n with a cooldown sweep.
				game.hero.quickSlots[selectedIndex] = CameraMode;
			} else if (keyCode == -7) {
				HeroState = 0;
			}
		} else if (HeroState == 5) { // insufficient funds / max level
			if (keyCode == 8 || keyCode == 103) {
				HeroState = 0;
				selectedIndex = 0;
			}
		} else if (HeroState == 6) { // max level — quick slot or cancel
			if (keyCode == 8 || keyCode == 103 || keyCode == -6) {
				HeroState = 4;
			} else if (keyCode == -7) {
				HeroState = 0;
			}
		}
	}

	/**
	 * Name of monster id e for the task list. Only 101, 102, 103, 106 and 110 have names; any
	 * other id gives "".
	 */
	private String getElementName(int e) {
		String name = "";
		switch (e) {
		case 101:
			name = "Y\u00eau\u00a0qu\u00e1i";
			break;
		case 102:
			name = "Mi\u00eau\u00a0tinh";
			break;
		case 103:
			name = "H\u1eafc\u00a0tinh";
			break;
		case 106:
			name = "Thanh\u00a0ng\u01b0\u00a0tinh";
			break;
		case 110:
			name = "Quan\u00a0\u00c2m";
			break;
		}
		return name;
	}

	/**
	 * Name of material id i, 1 to 5, for the task list; any other id gives "".
	 */
	private String getHerbName(int i) {
		String name = "";
		switch (i) {
		case 1:
			name = "N\u1eef\u00a0nhi\u00a0h\u1ed3ng";
			break;
		case 2:
			name = "Tr\u00fac";
			break;
		case 3:
			name = "Nh\u00e2n\u00a0s\u00e2m\u00a0qu\u1ea3";
			break;
		case 4:
			name = "Th\u1ea3o\u00a0d\u01b0\u1ee3c";
			break;
		case 5:
			name = "D\u1ea1\u00a0minh\u00a0ch\u00e2u";
			break;
		}
		return name;
	}

	/**
	 * Draws the task tab for task 0 only. The text is name and goal, then one line per target with
	 * current and required counts: monster names for type 0 and material names for type 1. The
	 * soft keys are drawn whether or not a task exists.
	 */
	private void drawTaskPanel(Graphics g) {
		if (DataTable.activeTaskCount() != 0) {
			if (game.textBox.needsUpdate()) {
				int taskIdx = 0;
				String info = new StringBuffer().append("#c2T\u00ean\u00a0nhi\u1ec7m\u00a0v\u1ee5\uff1a#n#r")
						.append(DataTable.taskName(taskIdx)).toString();
				info = new StringBuffer().append(info).append("#r#c2M\u1ee5c\u00a0ti\u00eau\uff1a#n#r")
						.append(DataTable.taskGoal(taskIdx)).toString();

				switch (DataTable.taskType(taskIdx)) {
				case 0: // monster
					for (int i = 0; i < DataTable.targetCount(taskIdx); i++) {
						info = new StringBuffer().append(info).append(" #r")
								.append(getElementName(DataTable.targetId(taskIdx, i))).append(" : ")
								.append(DataTable.currentCount(taskIdx, i)).append(" / ")
								.append(DataTable.requiredCount(taskIdx, i)).toString();
					}
					break;
				case 1: // materials
					for (int i = 0; i < DataTable.targetCount(taskIdx); i++) {
						info = new StringBuffer().append(info).append(" #r")
								.append(getHerbName(DataTable.targetId(taskIdx, i))).append(" : ")
								.append(DataTable.currentCount(taskIdx, i)).append(" / ")
								.append(DataTable.requiredCount(taskIdx, i)).toString();
					}
					break;
				}
				game.textBox.setText(info, 176, GameCanvas.screenHeight - 50, false, 0, 16777215);
			}
			// task text box
			game.textBox.draw(g, 32, 32, -2, 50, true);
			g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		}

		GameCanvas.drawSoftKeys(g, (byte) -1, (byte) 1, FrameCounter);
	}
   static final short ITEM_SLOT_CAP = 209;
   static final short CmdId13 = 13;
   static final short CmdId18 = 18;

   /**
    * Draws the auto-use settings tab. Two rows pair board2 slots 4 and 5 with firstSlotPercent and
    * secondSlotPercent, each 0 to 100. Each row has a bar and a number followed by cell (184 - 96)
    * / 8 = 11 of the digit strip. The bag is below, and HeroState picks the browse, bag or message
    * state.
    */
   private void drawQuantityPanel(Graphics g) {
      drawTileGrid(g, 2, 3, 11, 5, 3);
      this.drawFloor(g, 3, 4, 1, 1);
      this.drawFloor(g, 3, 6, 1, 1);
      this.drawFloor(g, 2, 9, 11, 3);
      int firstItem = this.board2.slotItem(4);
      int secondItem = this.board2.slotItem(5);
      if (firstItem != -1) {
         this.drawIcon(g, 49, 65, ActiveLevel.valueAt(firstItem, 4));
         TextRenderer.drawNumber(g, this.images[18], this.board2.slotCount(4), 54, 73, 5, 7, 2, false);
      }

      if (secondItem != -1) {
         this.drawIcon(g, 49, 97, ActiveLevel.valueAt(secondItem, 4));
         TextRenderer.drawNumber(g, this.images[18], this.board2.slotCount(5), 54, 105, 5, 7, 2, false);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      g.setColor(15897344);
      g.fillRect(80, 64, 80, 16);
      g.fillRect(80, 96, 80, 16);
      g.setColor(16766208);
      // Percent values are scaled onto the 80 pixel wide bars
      int firstBar = ImageUtil.scale(this.game.settings.firstSlotPercent, 100, 80);
      int secondBar = ImageUtil.scale(this.game.settings.secondSlotPercent, 100, 80);
      g.fillRect(80, 66, firstBar, 12);
      g.fillRect(80, 98, secondBar, 12);
      TextRenderer.drawNumber(g, this.images[20], this.game.settings.firstSlotPercent, 160, 66, 8, 10, 3, false);
      g.setClip(184, 67, 8, 10);
      g.drawImage(this.images[20], 96, 67, 0);
      TextRenderer.drawNumber(g, this.images[20], this.game.settings.secondSlotPercent, 160, 99, 8, 10, 3, false);
      g.setClip(184, 99, 8, 10);
      g.drawImage(this.images[20], 96, 99, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (this.board2.cols != 11 || this.board2.rows != 3) {
         this.board2.setGrid(11, 3, false);
      }

      // The bag cursor and the item text appear only in state 1, when an item is being picked for
      // a slot.
      boolean gridFocused = this.HeroState == 1;
      this.drawInventoryGrid(g, 2, 9, gridFocused);
      if (this.game.textBox.needsUpdate()) {
         if (gridFocused && this.board2.selectedCount() > 0) {
            int item = this.board2.getSelectedItem();
            this.game.textBox.setText(
               new StringBuffer().append(ActiveLevel.nameAt(item, 1)).append(":").append(ActiveLevel.nameAt(item, 2)).toString(),
               80,
               192,
               false,
               0,
               16777215
            );
         } else {
            this.game.textBox.setText(HelpEntries[4][1], 80, 192, false, 0, 16777215);
         }
      }

      this.game.textBox.draw(g, 208, 32, -2, 50, true);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      // While the page has focus, a double red frame marks the chosen row: y 64 for the slot 4
      // row, y 96 for the slot 5 row.
      if (this.selectedIndex == 0 && !this.exiting) {
         g.setColor(16711680);
         g.drawRect(48, 64, 143, 15);
         g.drawRect(47, 63, 145, 17);
      } else if (this.selectedIndex == 1 && !this.exiting) {
         g.setColor(16711680);
         g.drawRect(48, 96, 143, 15);
         g.drawRect(47, 95, 145, 17);
      }

      if (this.HeroState == 2) {
         int boxWidth = 128;
         int boxHeight = 50;
         int boxX = (GameCanvas.screenWidth - boxWidth) / 2;
         int boxY = (GameCanvas.screenHeight - boxHeight) / 2;
         this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
         g.setColor(16777215);
         g.drawString("Kh\u00f4ng\u00a0ph\u00f9\u00a0h\u1ee3p", boxX + boxWidth / 2, boxY + boxHeight / 2 - 20, 17);
         g.drawImage(this.images[22], boxX + boxWidth / 2, boxY + boxHeight - this.images[22].getHeight() - 5, 17);
      } else {
         GameCanvas.drawSoftKeys(g, (byte)0, (byte)1, this.FrameCounter);
      }
   }

   // Keys: 1/116 up, 6/98 down, 2/102 left, 5/104 right, 8/103/-6 fire, -7 back
   private void handleMenuKey2(int key) {
      // In state 0, up and down choose the row, and left and right change its percent by 10 with
      // wrap-around: 100 + 10 becomes 0, and 0 - 10 becomes 100. Fire opens the bag and -7 hands
      // focus to the tab row.
      if (this.HeroState == 0) {
         if (key == 1 || key == 116) {
            this.selectedIndex = (byte)(this.selectedIndex == 0 ? 1 : 0);
         } else if (key == 6 || key == 98) {
            this.selectedIndex = (byte)(this.selectedIndex == 1 ? 0 : 1);
         } else if (key != 2 && key != 102) {
            if (key != 5 && key != 104) {
               if (key != 8 && key != 103 && key != -6) {
                  if (key == -7) {
                     this.exiting = true;
                     this.HeroState = 0;
                     this.selectedIndex = 0;
                     this.game.textBox.reset();
                  }
               } else {
                  this.HeroState = 1;
                  this.game.textBox.reset();
               }
            } else if (this.selectedIndex == 0) {
               this.game.settings.firstSlotPercent += 10;
               if (this.game.settings.firstSlotPercent > 100) {
                  this.game.settings.firstSlotPercent = 0;
               }
            } else if (this.selectedIndex == 1) {
               this.game.settings.secondSlotPercent += 10;
               if (this.game.settings.secondSlotPercent > 100) {
                  this.game.settings.secondSlotPercent = 0;
               }
            }
         } else if (this.selectedIndex == 0) {
            this.game.settings.firstSlotPercent -= 10;
            if (this.game.settings.firstSlotPercent < 0) {
               this.game.settings.firstSlotPercent = 100;
            }
         } else if (this.selectedIndex == 1) {
            this.game.settings.secondSlotPercent -= 10;
            if (this.game.settings.secondSlotPercent < 0) {
               this.game.settings.secondSlotPercent = 100;
            }
         }
      } else if (this.HeroState == 1) {
         byte action = this.handleDialogKey(key);
         if (action == 0) {
            int item = this.board2.getSelectedItem();
            // Row 0 takes only items with field 0 above 0, into slot 4. Row 1 takes only items
            // with field 1 above 0, into slot 5. Anything else shows the message state 2.
            if (this.selectedIndex == 0) {
               if (this.getItemCount(item, 0) > 0) {
                  this.board2.assignSlot(4);
               } else {
                  this.HeroState = 2;
               }
            } else if (this.selectedIndex == 1) {
               if (this.getItemCount(item, 1) > 0) {
                  this.board2.assignSlot(5);
               } else {
                  this.HeroState = 2;
               }
            }
         } else if (action == 1) {
            this.HeroState = 0;
            this.game.textBox.reset();
         }
      } else if (this.HeroState == 2 && (key == 8 || key == 103)) {
         this.HeroState = 1;
      }
   }

   /**
    * Sends status menu keys to the tab row while it has focus. Otherwise tab 1 goes to handleKey,
    * tab 2 to handleKeyPress and tab 4 to handleMenuKey2. Tabs 0 and 3 have no page keys, and
    * handleNavigation never gives them focus.
    */
   private void handleDeathMenuKey(int key) {
      if (this.exiting) {
         this.handleNavigation(key);
      } else {
         switch (this.screenState) {
            case 1:
               this.handleKey(key);
               break;
            case 2:
               this.handleKeyPress(key);
               break;
            case 4:
               this.handleMenuKey2(key);
         }
      }
   }

   /**
    * Draws cell frame of the 14 px icon strip images[21] by shifting the strip left under a 14x14
    * clip; frame 3 shifts it 42 px. The clip is then reset to the full screen.
    */
   private void drawIcon(Graphics g, int x, int y, int frame) {
      g.setClip(x, y, 14, 14);
      g.drawImage(this.images[21], x - frame * 14, y, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Same as drawIcon, using the 16 px strip images[27].
    */
   private void drawSmallIcon(Graphics g, int x, int y, int frame) {
      g.setClip(x, y, 16, 16);
      g.drawImage(this.images[27], x - frame * 16, y, 0);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Draws one 13 px glyph from images[19] per entry, side by side; each entry gives the glyph's
    * cell.
    */
   private void drawStars(Graphics g, int x, int y, int[] frames) {
      for(int index = 0; index < frames.length; ++index) {
         g.setClip(x + index * 13, y, 13, 13);
         g.drawImage(this.images[19], x + index * 13 - frames[index] * 13, y, 0);
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
   }

   /**
    * Draws the bag grid with 16 px cells starting at tile col, row. Each item gets its icon 1 px
    * in. Items with a stack limit above 1 show their count, and weapons (kind 0) show their level
    * at the same place. When highlight is set, two red frames surround the cursor cell.
    */
   private void drawInventoryGrid(Graphics g, int col, int row, boolean highlight) {
      int cellSize = 16;
      int originX = col * cellSize;
      int originY = row * cellSize;
      int lastCol = 0;
      int lastRow = 0;
      int lastItem = -1;

      for(int gridCol = 0; gridCol < this.board2.cols; ++gridCol) {
         for(int gridRow = 0; gridRow < this.board2.rows; ++gridRow) {
            int cellX = originX + gridCol * cellSize;
            int cellY = originY + gridRow * cellSize;
            int item = this.board2.itemAt(gridCol, gridRow);
            if (item >= 0) {
               this.drawIcon(g, cellX + 1, cellY + 1, ActiveLevel.valueAt(item, 4));
               if (ActiveLevel.valueAt(item, 5) > 1) {
                  TextRenderer.drawNumber(g, this.images[18], this.board2.countAt(gridCol, gridRow), cellX + 5, cellY + 8, 5, 7, 2, false);
               }

               if (ActiveLevel.valueAt(item, 0) == 0) {
                  TextRenderer.drawNumber(g, this.images[18], this.getItemCount(item, 5), cellX + 5, cellY + 8, 5, 7, 2, false);
               }
            }
         }
      }

      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if (highlight) {
         int cursorX = originX + this.board2.cursorCol() * cellSize;
         int cursorY = originY + this.board2.cursorRow() * cellSize;
         g.setColor(16711680);
         g.drawRect(cursorX - 1, cursorY - 1, cellSize + 1, cellSize + 1);
         g.drawRect(cursorX - 2, cursorY - 2, cellSize + 3, cellSize + 3);
      }
   }

   // Moves the grid cursor; returns 0 to confirm a selected item, 1 to go back, -1 otherwise
   private byte handleDialogKey(int key) {
      // Up and down move by a whole row (cols cells) and left and right by one cell, and every
      // move resets the text box so the description follows. Fire on an empty cell returns -1 like
      // any other key.
      if (key == 1 || key == 116) {
         this.board2.moveBack(this.board2.cols);
         this.game.textBox.reset();
      } else if (key == 6 || key == 98) {
         this.board2.moveForward(this.board2.cols);
         this.game.textBox.reset();
      } else if (key != 2 && key != 102) {
         if (key == 5 || key == 104) {
            this.board2.moveForward(1);
            this.game.textBox.reset();
         } else if (key == 8 || key == 103 || key == -6) {
            if (this.board2.selectedCount() > 0) {
               return 0;
            }

            return -1;
         }

         if (key == -7) {
            return 1;
         }
      } else {
         this.board2.moveBack(1);
         this.game.textBox.reset();
      }

      return -1;
   }

   /**
    * Opens the shop with goods table /goods/name on a 5x8 grid. The current mode is saved in
    * ShowHint, the mode becomes 4, and the shop cursor is reset. If the file fails to load, the
    * mode stays unchanged.
    */
   public void loadShop(String name) {
      try {
         this.board = new Layer(new StringBuffer().append("/goods/").append(name).toString());
         this.board.setGrid(5, 8, false);
         this.ShowHint = LastTaskType;
         LastTaskType = 4;
         this.CursorRow = 0;
         this.CursorCol = 0;
         this.ButtonState = 0;
      } catch (IOException ex) {
         ex.printStackTrace();
      }
   }

   // Restores the task type saved by loadShop
   private void unloadShop() {
      // Must follow loadShop: board is cleared and set to null here.
      this.board.clear();
      this.board = null;
      LastTaskType = this.ShowHint;
   }

   /**
    * Draws the shop. CursorRow: 0 chooses the buy or sell column, 1 is the goods grid, 2 the bag,
    * 3 and 5 confirm a single buy or sell, 4 and 6 pick an amount, 7 shows a buy result and 8 a
    * sell result. Both grids are forced to 5x8.
    */
   private void drawShopScreen(Graphics g) {
      boolean goodsFocused = false;
      boolean bagFocused = false;
      if (this.CursorRow == 1) {
         goodsFocused = true;
      } else if (this.CursorRow == 2) {
         bagFocused = true;
      }

      this.fillBackground(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      this.drawFrame(g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);
      this.drawTileGrid(g, 2, 2, 11, 2, 3);
      this.drawFloor(g, 2, 5, 5, 8);
      this.drawFloor(g, 8, 5, 5, 8);
      g.setColor(16777215);
      g.drawString("Mua", 72, 55, 17);
      g.drawString("B\u00e1n", 168, 55, 17);
      this.drawStars(g, 34, 40, new int[]{14, 15});
      TextRenderer.drawNumber(g, this.images[20], Board2.money, 125, 42, 8, 10, 10, false);
      if (this.board.cols != 5 || this.board.rows != 8) {
         this.board.setGrid(5, 8, false);
      }

      this.drawGoodsGrid(g, 2, 5, goodsFocused);
      if (this.board2.cols != 5 || this.board2.rows != 8) {
         this.board2.setGrid(5, 8, false);
      }

      this.drawInventoryGrid(g, 8, 5, bagFocused);
      // Rows 2, 5 and 6 describe the chosen bag item with a sell price of column 3 times 10 / 100,
      // so 250 shows 25. Rows 1, 3 and 4 describe the current goods item with its full price. Rows
      // 0, 7 and 8 show no description.
      if (!goodsFocused && this.CursorRow != 3 && this.CursorRow != 4) {
         if (bagFocused || this.CursorRow == 5 || this.CursorRow == 6) {
            if (this.game.textBox.needsUpdate() && this.board2.selectedCount() > 0) {
               int item = this.board2.getSelectedItem();
               String text = new StringBuffer().append(ActiveLevel.nameAt(item, 1)).append("#rGi\u00e1\u00a0b\u00e1n\uff1a").append(ActiveLevel.valueAt(item, 3) * 10 / 100).append("#r").append(ActiveLevel.nameAt(item, 2)).toString();
               this.game.textBox.setText(text, 80, 192, false, 0, 16777215);
            }

            this.game.textBox.draw(g, 208, 32, -2, 50, true);
            g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
         }
      } else {
         if (this.game.textBox.needsUpdate()) {
            int item = this.board.current();
            String text = new StringBuffer().append(ActiveLevel.nameAt(item, 1)).append("#rGi\u00e1\u00a0mua\uff1a").append(ActiveLevel.valueAt(item, 3)).append("#r").append(ActiveLevel.nameAt(item, 2)).toString();
            this.game.textBox.setText(text, 80, 192, false, 0, 16777215);
         }

         this.game.textBox.draw(g, 208, 32, -2, 50, true);
         g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      }

      // Row 0 draws a magenta frame around the left or right column, growing by 1 px on odd
      // frames.
      if (this.CursorRow == 0) {
         g.setColor(16711935);
         if (this.CursorCol == 0) {
            g.drawRect(32 - frameCounter % 2, 80 - frameCounter % 2, 79 + frameCounter % 2 * 2, 127 + frameCounter % 2 * 2);
         } else if (this.CursorCol == 1) {
            g.drawRect(128 - frameCounter % 2, 80 - frameCounter % 2, 79 + frameCounter % 2 * 2, 127 + frameCounter % 2 * 2);
         }
      } else {
         int boxX;
         int boxY;
         int boxWidth;
         int boxHeight;
         // Confirm dialogs mark the right button (images[23], cancel) with CursorCol 0 and the
         // left button (images[22], trade) with 1. Amount dialogs use 0 for the amount, 1 for the
         // right button and 2 for the left.
         if (this.CursorRow != 3 && this.CursorRow != 5) {
            if (this.CursorRow == 4 || this.CursorRow == 6) {
               boxWidth = 128;
               boxHeight = 80;
               boxX = (GameCanvas.screenWidth - boxWidth) / 2;
               boxY = (GameCanvas.screenHeight - boxHeight) / 2;
               this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
               g.setColor(16777215);
               if (this.CursorRow == 4) {
                  g.drawString("S\u1ed1\u00a0l\u01b0\u1ee3ng\u00a0mua", boxX + boxWidth / 2, boxY + boxHeight / 2 - 30, 17);
               }

               if (this.CursorRow == 6) {
                  g.drawString("S\u1ed1\u00a0l\u01b0\u1ee3ng\u00a0b\u00e1n", boxX + boxWidth / 2, boxY + boxHeight / 2 - 30, 17);
               }

               TextRenderer.drawNumber(g, this.images[20], this.ButtonState, boxX + boxWidth / 2 - 8, boxY + boxHeight / 2, 8, 10, 2, false);
               g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
               g.drawImage(this.images[22], boxX + 10, boxY + boxHeight - this.images[22].getHeight() - 10, 0);
               g.drawImage(this.images[23], boxX + boxWidth - 10 - this.images[23].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10, 0);
               if (this.CursorCol == 0) {
                  ImageUtil.drawTransformed(this.images[9], g, 2, boxX + boxWidth / 2 + 10, boxY + boxHeight / 2 - 2);
                  g.drawImage(this.images[9], boxX + boxWidth / 2 - 10 - this.images[9].getWidth(), boxY + boxHeight / 2 - 2, 0);
               } else if (this.CursorCol == 1) {
                  ImageUtil.drawTransformed(this.images[9], g, 2, boxX + boxWidth - 10 - this.images[23].getWidth() - this.images[9].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10);
                  g.drawImage(this.images[9], boxX + boxWidth - 10, boxY + boxHeight - this.images[23].getHeight() - 10, 0);
               } else if (this.CursorCol == 2) {
                  ImageUtil.drawTransformed(this.images[9], g, 2, boxX + 10 - this.images[9].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10);
                  g.drawImage(this.images[9], boxX + 10 + this.images[22].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10, 0);
               }

               return;
            }

            if (this.CursorRow == 7 || this.CursorRow == 8) {
               boxWidth = 128;
               boxHeight = 50;
               boxX = (GameCanvas.screenWidth - boxWidth) / 2;
               boxY = (GameCanvas.screenHeight - boxHeight) / 2;
               String[] messages = new String[]{"Mua\u00a0th\u00e0nh\u00a0c\u00f4ng", "Kh\u00f4ng\u00a0\u0111\u1ee7\u00a0ti\u1ec1n", "Full\u00a0r\u01b0\u01a1ng\u00a0r\u1ed3i\u00a0k\u00eca", "B\u00e1n\u00a0th\u00e0nh\u00a0c\u00f4ng"};
               this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
               g.setColor(16777215);
               // CursorCol picks the message as showTradeResult and handleKey3 set it: 0 bought, 1
               // too little money, 2 bag full, 3 sold.
               g.drawString(messages[this.CursorCol], boxX + boxWidth / 2, boxY + boxHeight / 2 - 20, 17);
               g.drawImage(this.images[22], boxX + boxWidth / 2, boxY + boxHeight - this.images[22].getHeight() - 5, 17);
               return;
            }
         } else {
            boxWidth = 128;
            boxHeight = 50;
            boxX = (GameCanvas.screenWidth - boxWidth) / 2;
            boxY = (GameCanvas.screenHeight - boxHeight) / 2;
            this.drawFrame(g, boxX, boxY, boxWidth, boxHeight);
            g.setColor(16777215);
            if (this.CursorRow == 3) {
               g.drawString("Mua", boxX + boxWidth / 2, boxY + boxHeight / 2 - 15, 17);
            }

            if (this.CursorRow == 5) {
               g.drawString("B\u00e1n", boxX + boxWidth / 2, boxY + boxHeight / 2 - 15, 17);
            }

            g.drawImage(this.images[22], boxX + 10, boxY + boxHeight - this.images[22].getHeight() - 10, 0);
            g.drawImage(this.images[23], boxX + boxWidth - 10 - this.images[23].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10, 0);
            if (this.CursorCol == 0) {
               ImageUtil.drawTransformed(this.images[9], g, 2, boxX + boxWidth - 10 - this.images[23].getWidth() - this.images[9].getWidth(), boxY + boxHeight - this.images[23].getHeight() - 10);
               g.drawImage(this.images[9], boxX + boxWidth - 10, boxY + boxHeight - this.images[23].getHeight() - 10, 0);
            } else if (this.CursorCol == 1) {
               ImageUtil.drawTransformed(this.images[9], g, 2, boxX + 10 - this.images[9].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10);
               g.drawImage(this.images[9], boxX + 10 + this.images[22].getWidth(), boxY + boxHeight - this.images[22].getHeight() - 10, 0);
            }

            return;
         }
      }

      GameCanvas.drawSoftKeys(g, (byte)-1, (byte)1, this.FrameCounter);
   }

   /**
    * Same layout as drawInventoryGrid for the shop's goods, with icons only and no counts.
    */
   private void drawGoodsGrid(Graphics g, int col, int row, boolean highlight) {
      int cellSize = 16;
      int originX = col * cellSize;
      int originY = row * cellSize;
      int lastCol = 0;
      int lastRow = 0;
      int lastItem = -1;

      for(int gridCol = 0; gridCol < this.board.cols; ++gridCol) {
         for(int gridRow = 0; gridRow < this.board.rows; ++gridRow) {
            int cellX = originX + gridCol * cellSize;
            int cellY = originY + gridRow * cellSize;
            int item = this.board.at(gridCol, gridRow);
            if (item >= 0) {
               this.drawIcon(g, cellX + 1, cellY + 1, ActiveLevel.valueAt(item, 4));
            }
         }
      }

      if (highlight) {
         int cursorX = originX + this.board.cursorCol() * cellSize;
         int cursorY = originY + this.board.cursorRow() * cellSize;
         g.setColor(16711680);
         g.drawRect(cursorX - 1, cursorY - 1, cellSize + 1, cellSize + 1);
         g.drawRect(cursorX - 2, cursorY - 2, cellSize + 3, cellSize + 3);
      }
   }

   // Sets the result dialog: 0 bought, 1 not enough money, 2 bag full
   private void showTradeResult(int quantity) {
      // Money is checked before board.isUnlocked, so a player short of money sees message 1 even
      // when the bag is full. The 100 here and the 10 that handleKey3 passes to refund match the
      // prices drawn: full price to buy, price * 10 / 100 to sell.
      if (this.board.affordable(quantity, 100)) {
         if (this.board.isUnlocked(this.board2, quantity)) {
            this.board.charge(this.board2, quantity, 100);
            this.CursorRow = 7;
            this.CursorCol = 0;
         } else {
            this.CursorRow = 7;
            this.CursorCol = 2;
         }
      } else {
         this.CursorRow = 7;
         this.CursorCol = 1;
      }
   }
   static final short CmdId19 = 19;
  /**
   * Shop state, as listed in drawShopScreen.
   */
  private byte CursorRow = (byte)0;  
  /**
   * Column or button inside the current shop state, or the message index in rows 7 and 8.
   */
  private byte CursorCol = (byte)0;  
  /**
   * Amount chosen in the shop amount dialogs, from 1 up to the limit.
   */
  private byte ButtonState = (byte)0;  
  /**
   * Sub-state shared by the skills tab and the settings tab. handleNavigation sets it to 0 when a
   * page gains focus.
   */
  private byte HeroState = (byte)0;   
  /**
   * Dialog cursor on the skills tab and chosen row on the settings tab.
   */
  private byte selectedIndex = (byte)0;
  
  /**
   * Row of the skills grid: 0 is the top row (skills 0 to 3) and 1 the bottom row (4 to 7).
   */
  private byte BattleState = (byte)0;
   /**
    * Banner state on pause page 6: 0 scrolls left, 1 scrolls right, 2 and 3 pause. PrevScene
    * counts the pause frames.
    */
   byte MapIndex=0;
   int PrevScene=0;
   private boolean enabled;

   /**
    * Handles keys for the item list and its confirmation dialogs.
    * @param key 
    */
 private void handleKey3(int key) {
        // Row 0 enters goods (CursorCol 0) or the bag (CursorCol 1) by setting the row to
        // CursorCol + 1; -7 closes the shop.
        if (CursorRow == 0) {
            if (key == 2 || key == 102) {
                CursorCol = (byte)(CursorCol == 0 ? 1 : 0);
            } else if (key == 5 || key == 104) {
                CursorCol = (byte)(CursorCol == 1 ? 0 : 1);
            } else if (key == 8 || key == 103) {
                CursorRow = (byte)(CursorCol + 1);
                CursorCol = 0;
            } else if (key == -7) {
                unloadShop();
            }
        } else if (CursorRow == 1) {
            if (key == 1 || key == 116) {
                board.moveBack(board.cols);
                game.textBox.reset();
            } else if (key == 6 || key == 98) {
                board.moveForward(board.cols);
                game.textBox.reset();
            } else if (key == 2 || key == 102) {
                board.moveBack(1);
                game.textBox.reset();
            } else if (key == 5 || key == 104) {
                board.moveForward(1);
                game.textBox.reset();
            } else if (key == 8 || key == 103) {
                // Goods whose stack limit (column 5) is 1 go to the single confirm, row 3. Others
                // go to the amount dialog, row 4, starting at 1.
                if (ActiveLevel.valueAt(board.current(), 5) == 1) {
                    CursorRow = 3;
                } else {
                    CursorRow = 4;
                    ButtonState = 1;
                }
                CursorCol = 0;
            } else if (key == -7) {
                CursorRow = 0;
                game.textBox.reset();
            }
        } else if (CursorRow == 2) {
            byte result = handleDialogKey(key);
            if (result == 0) {
                // A bag stack of exactly one uses the single-sell confirm, row 5; larger stacks
                // use the amount dialog, row 6.
                if (board2.selectedCount() == 1) {
                    CursorRow = 5;
                } else {
                    CursorRow = 6;
                    ButtonState = 1;
                }
                CursorCol = 0;
            } else if (result == 1) {
                CursorRow = 0;
                game.textBox.reset();
            }
        } else if (CursorRow == 3) {
            if (key == 2 || key == 102) {
                CursorCol = (byte)(CursorCol == 0 ? 1 : 0);
            } else if (key == 5 || key == 104) {
                CursorCol = (byte)(CursorCol == 1 ? 0 : 1);
            } else if (key == 8 || key == 103) {
                if (CursorCol == 0) {
                    CursorRow = 1;
                } else if (CursorCol == 1) {
                    showTradeResult(1);
                    game.textBox.reset();
                }
            }
        } else if (CursorRow == 4) {
            if (CursorCol == 0) {
                int cur = board.current();
                if (key == 2 || key == 102) {
                    // The amount wraps between 1 and the goods' stack limit, so with a limit of
                    // 10, left from 1 gives 10.
                    ButtonState = (byte)(--ButtonState < 1 ? ActiveLevel.valueAt(cur, 5) : (int)ButtonState);
                } else if (key == 5 || key == 104) {
                    ButtonState = ++ButtonState > ActiveLevel.valueAt(cur, 5) ? (byte)1 : ButtonState;
                } else if (key == 8 || key == 103 || key == 6 || key == 98) {
                    CursorCol = (byte)1;
                }
            } else if (CursorCol == 1 || CursorCol == 2) {
                if (key == 1 || key == 116) {
                    CursorCol = 0;
                } else if (key == 2 || key == 102) {
                    CursorCol = (byte)(CursorCol == 1 ? 2 : 1);
                } else if (key == 5 || key == 104) {
                    CursorCol = (byte)(CursorCol == 2 ? 1 : 2);
                } else if (key == 8 || key == 103) {
                    if (CursorCol == 1) {
                        CursorRow = 1;
                        CursorCol = 0;
                    } else if (CursorCol == 2) {
                        showTradeResult(ButtonState);
                        game.textBox.reset();
                    }
                }
            }
        } else if (CursorRow == 5) {
            if (key == 2 || key == 102) {
                CursorCol = (byte)(CursorCol == 0 ? 1 : 0);
            } else if (key == 5 || key == 104) {
                CursorCol = (byte)(CursorCol == 1 ? 0 : 1);
            } else if (key == 8 || key == 103) {
                if (CursorCol == 0) {
                    CursorRow = 2;
                } else if (CursorCol == 1) {
                    // Sells one item at a rate of 10 and shows message 3 in row 8, which returns
                    // to the bag.
                    board.refund(board2, 1, 10);
                    CursorRow = 8;
                    CursorCol = 3;
                    game.textBox.reset();
                }
            }
        } else if (CursorRow == 6) {
            if (CursorCol == 0) {
                if (key == 2 || key == 102) {
                    // Same wrap as the row-4 count, bounded by board2.selectedCount() instead of the
                    // level value.
                    ButtonState = (byte)(--ButtonState < 1 ? board2.selectedCount() : (int)ButtonState);
                } else if (key == 5 || key == 104) {
                    ButtonState = ++ButtonState > board2.selectedCount() ? (byte)1 : ButtonState;
                } else if (key == 8 || key == 103 || key == 6 || key == 98) {
                    CursorCol = (byte)1;
                }
            } else if (CursorCol == 1 || CursorCol == 2) {
                if (key == 1 || key == 116) {
                    CursorCol = 0;
                } else if (key == 2 || key == 102) {
                    CursorCol = (byte)(CursorCol == 1 ? 2 : 1);
                } else if (key == 5 || key == 104) {
                    CursorCol = (byte)(CursorCol == 2 ? 1 : 2);
                } else if (key == 8 || key == 103) {
                    if (CursorCol == 1) {
                        CursorRow = 2;
                        CursorCol = 0;
                    } else if (CursorCol == 2) {
                        board.refund(board2, ButtonState, 10);
                        CursorRow = 8;
                        CursorCol = 3;
                        game.textBox.reset();
                    }
                }
            }
        } else if ((CursorRow == 7 || CursorRow == 8) && (key == 8 || key == 103)) {
            if (CursorRow == 7) {
                CursorRow = 1;
            } else if (CursorRow == 8) {
                CursorRow = 2;
            }
            CursorCol = 0;
        }
    }
    /**
     * Ignores its rectangle and always fills the whole screen teal (26, 110, 104).
     */
    private void fillBackground(Graphics graphics, int sx, int sy, int sw, int sh) {
        
        graphics.setColor(26, 110, 104);
        graphics.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    /**
     * Draws a resizable frame from corner and edge images, filled inside.
     * 
     * @param graphics   
     * @param x   
     * @param y     
     * @param width  
     * @param height 
     */
  public void drawFrame(Graphics graphics, int x, int y, int width, int height) {
        // corners
        ImageUtil.drawTransformed(images[1], graphics, 0, x, y);                                   // top-left
        // Corners use transforms 1, 2 and 3 of the top-left image to get the bottom-left,
        // top-right and bottom-right corners.
        ImageUtil.drawTransformed(images[1], graphics, 1, x, y + height - images[1].getHeight());      // bottom-left
        ImageUtil.drawTransformed(images[1], graphics, 2, x + width - images[1].getWidth(), y);       // top-right
        ImageUtil.drawTransformed(images[1], graphics, 3, x + width - images[1].getWidth(), y + height - images[1].getHeight()); // bottom-right

        // top and bottom edges
        graphics.setClip(x + images[1].getWidth(), y, width - (images[1].getWidth() << 1), height);
        for (int k = 0; k < width - (images[1].getWidth() << 1) / images[3].getWidth(); k++) {
            graphics.drawImage(images[3], x + images[1].getWidth() + k * images[3].getWidth(), y, 0);
            ImageUtil.drawTransformed(images[3], graphics, 1, x + images[1].getWidth() + k * images[3].getWidth(), y + height - images[3].getHeight());
        }

        // left and right edges
        graphics.setClip(x, y + images[1].getHeight(), width, height - (images[1].getHeight() << 1));
        for (int k = 0; k < width - (images[1].getWidth() << 1) / images[3].getWidth(); k++) {
            graphics.drawImage(images[4], x, y + images[1].getHeight() + k * images[4].getHeight(), 0);
            ImageUtil.drawTransformed(images[4], graphics, 2, x + width - images[4].getWidth(), y + images[1].getHeight() + k * images[4].getHeight());
        }

        // inner fill
        graphics.setClip(x + images[1].getWidth() / 2, y + images[1].getHeight() / 2,
                         width - images[1].getWidth(), height - images[1].getHeight());
        // The fill starts half a corner in from each side, so it lies under the inner half of the
        // border.
        graphics.setColor(5539397);
        graphics.fillRect(x + images[1].getWidth() / 2, y + images[1].getHeight() / 2,
                          width - images[1].getWidth(), height - images[1].getHeight());

        graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }
    
    
    /** 画地板块 */
    private void drawTileGrid(Graphics graphics, int col, int row, int cols, int rows, int kind) {
        // Draws a block of 16 px tiles starting at tile col, row. kind 1 uses images[5]
        // everywhere. kind 2 uses images[5] on the outer columns and images[6] inside. kind 3 adds
        // images[12] for the middle, with images[6] on the columns next to the outer ones.
        int s = 16; // tile size
        int offsetX = 0;
        int offsetY = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
              int px = col * s + c * s;
              int py = row * s + r * s;
                if (kind == 1) {
                  graphics.drawImage(images[5], px, py, 0);
                } else if (kind == 2) {
                 if (c == 0 || c == cols - 1) {
                    graphics.drawImage(images[5], px, py, 0);
                  } else {
                    graphics.drawImage(images[6], px, py, 0);
                  }
                } else if (kind == 3) {
                    if (c == 0 || c == cols - 1) {
                        graphics.drawImage(images[5], px, py, 0);
                    } else if (c == 1 || c == cols - 2) {
                        graphics.drawImage(images[6], px, py, 0);
                    } else {
                        graphics.drawImage(images[12], px, py, 0);
                    }
                }
            }
        }
    }
    
    
     /** 画地板块 */
    private void drawFloor(Graphics graphics, int col, int row, int cols, int rows) {
        // Fills a block of 16 px tiles with images[11].
        int s = 16; // tile size
        int offsetX = 0;
        int offsetY = 0;
        for (int c = 0; c < cols; c++) {
            for (int r = 0; r < rows; r++) {
                graphics.drawImage(images[11], col * s + c * s, row * s + r * s, 0);
            }
        }
    }

    /**
     * Draws the tab row and stores the tab count in ClickState, which handleNavigation wraps on.
     * Tabs after the current one are drawn mirrored from the right, tabs before it from the left,
     * and the current tab with its label. With a 37 px images[7] on a 240 px screen, itemWidth is
     * 32 and startX is (240 - 64 - 128) / 2 = 24.
     */
    private void drawOptionRow(Graphics graphics, int sx, int sy, int[] labels, boolean animate) {
        this.ClickState = (byte) labels.length;
        int extraOffset = 0;
        int bgTotalWidth = (images[7].getWidth() - 5) * 2;
        int itemWidth = images[7].getWidth() - 5;
        int startX = (GameCanvas.screenWidth - bgTotalWidth - itemWidth * 4) / 2;
        
        for (int k = labels.length - 1; k >= 0; k--) {
            if (screenState < k) {
                int px = startX + k * itemWidth + bgTotalWidth;
                ImageUtil.drawTransformed(images[8], graphics, 2, px - itemWidth, sy);
                ImageUtil.drawTransformed(images[8], graphics, 3, px - itemWidth, sy + images[8].getHeight());
            }
        }

        for (int k = 0; k < labels.length; k++) {
            if (screenState > k) {
                int px = startX + k * itemWidth;
                graphics.drawImage(images[8], px, sy, 0);
                ImageUtil.drawTransformed(images[8], graphics, 1, px, sy + images[8].getHeight());
            }
        }

        int cursorX = startX + screenState * itemWidth;
        graphics.drawImage(images[7], cursorX, sy, 0);
        ImageUtil.drawTransformed(images[7], graphics, 1, cursorX, sy + images[7].getHeight());
        ImageUtil.drawTransformed(images[7], graphics, 2, cursorX + itemWidth, sy);
        ImageUtil.drawTransformed(images[7], graphics, 3, cursorX + itemWidth, sy + images[7].getHeight());
        // labels[screenState] indexes images, so the label of the current tab is images[13] to
        // [17] here. Anchor 3 is VCENTER | HCENTER.
        graphics.drawImage(images[labels[screenState]], cursorX + itemWidth + 3, sy + images[7].getHeight(), 3);

        // When the row has focus, arrows on both sides of the current tab move by 1 px on odd
        // frames.
        if (animate) {
            ImageUtil.drawTransformed(images[9], graphics, 2, cursorX + bgTotalWidth - 4 - frameCounter % 2, sy + 3);
            graphics.drawImage(images[9], cursorX + frameCounter % 2, sy + 3, 0);
        }
    }

   
   
   /**
    * Returns the status menu to tab 0 with the page focused.
    */
   private void resetSelection() {
        this.screenState = (byte) 0;
        this.ClickState = (byte) 0;
        this.exiting = false;
    }

    /**
     * Opens the status menu with the tab row focused.
     */
    private void activate() {
        this.exiting = true;
        LastTaskType = (byte) 1;
    }

    private void deactivate() {
        LastTaskType = (byte) 0;
    }

    /**
     * Handles keys while the option row is shown.
     */
    private void handleNavigation(int key) {
        // Left and right wrap over the ClickState tabs; with 5 tabs, left from 0 gives 4. Entering
        // the last tab sets the board2 indicator to 2, and any other tab sets -1.
        if (key == 2 || key == 102) {
            this.screenState = --this.screenState < 0 ? (byte)(this.ClickState - 1) : this.screenState;
            this.game.textBox.reset();
            if (this.screenState == this.ClickState - 1) {
                this.board2.setIndicator(2);
            } else {
                this.board2.setIndicator(-1);
            }
        } else if (key == 5 || key == 104) {
            this.screenState = ++this.screenState > (byte)(this.ClickState - 1) ? (byte)0 : this.screenState;
            this.game.textBox.reset();
            if (this.screenState == this.ClickState - 1) {
                this.board2.setIndicator(2);
            } else {
                this.board2.setIndicator(-1);
            }
        } else if (key == -6 || key == 98 || key == 6 || key == 8 || key == 103) {
            // Tabs 0 and 3 have no controls of their own, so fire leaves focus on the tab row.
            // Other tabs get focus with their sub-state reset.
            if (this.screenState == 0 || this.screenState == 3) return;
            this.exiting = false;
            this.HeroState = 0;
            this.selectedIndex = 0;
            this.BattleState = 0;
            this.game.textBox.reset();
        } else if (key == -7) {
            this.game.textBox.reset();
            this.resetSelection();
            this.deactivate();
            this.board2.setIndicator(-1);
        }
    }

    /**
     * Draws the pause menu page selected by PausePage.
     */
    private void paintScreen2(Graphics graphics) {
        fillBackground(graphics, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        drawFrame(graphics, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32);

        if (PausePage == 0) {
            // Page 0 has five rows, each a one-tile strip two tiles below the previous one. The
            // selected row is framed by the four quarters of images[42], and its glyphs come from
            // images[43]; the other rows use images[44].
            int[][] noRows = null;
            int[][] rowLabels = {{4, 5, 2, 3}, {19, 20, 2, 3}, {6, 7}, {10, 11}, {14, 15, 16, 17}};
            int rowX = 0;
            int rowY = 0;
            for (int k = 0; k < rowLabels.length; k++) {
                int highlightX = GameCanvas.screenWidth / 2 - images[42].getWidth();
                int highlightY = (2 + k * 2) * 16 - 3;
                drawTileGrid(graphics, 3, 2 + k * 2, 14, 1, 3);
                if (ScrollRows == k) {
                    graphics.drawImage(images[42], highlightX, highlightY, 0);
                    ImageUtil.drawTransformed(images[42], graphics, 1, highlightX, highlightY + images[42].getHeight());
                    ImageUtil.drawTransformed(images[42], graphics, 2, highlightX + images[42].getWidth(), highlightY);
                    ImageUtil.drawTransformed(images[42], graphics, 3, highlightX + images[42].getWidth(), highlightY + images[42].getHeight());
                    drawSlotRow(graphics, GameCanvas.screenWidth / 2, highlightY + 2, rowLabels[k], 0);
                } else {
                    drawSlotRow(graphics, GameCanvas.screenWidth / 2, highlightY + 2, rowLabels[k], 1);
                }
            }
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0);
        } else if (PausePage == 1) {
            TextRenderer.drawText(graphics, "L\u01b0u\u00a0th\u00e0nh\u00a0c\u00f4ng", GameCanvas.screenWidth / 2,
                    GameCanvas.screenHeight / 2, 16777215, 16776960, 17);
            GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, 0);
        } else if (PausePage == 2) {
            // The third glyph, 8 or 18, shows the sound setting that updateState toggles.
            if (!GameCanvas.soundOn) {
                drawSlotRow(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, new int[]{6, 7, 8}, 0);
            } else {
                drawSlotRow(graphics, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, new int[]{6, 7, 18}, 0);
            }
            GameCanvas.drawSoftKeys(graphics, (byte) 6, (byte) 1, 0);
        } else if (PausePage == 3) {
            drawExtraPage(graphics);
        } else if (PausePage == 4) {
            TextRenderer.drawText(graphics, "Tr\u1edf\u00a0l\u1ea1i\u00a0menu\uff1f", GameCanvas.screenWidth / 2,
                    GameCanvas.screenHeight / 2, 16777215, 16776960, 17);
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0);
        } else if (PausePage == 5) {
            TextRenderer.drawText(graphics, "Kh\u00f4ng\u00a0th\u1ec3\u00a0l\u01b0u\u00a0\u1edf\u00a0\u0111\u00e2y",
                    GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 16777215, 16776960, 17);
            GameCanvas.drawSoftKeys(graphics, (byte) -1, (byte) 1, 0);
        } else if (PausePage == 6) {
            if (GameCanvas.serviceValue != 0) {
                String banner = new StringBuffer().append("D\u1ecbch\u00a0v\u1ee5\u00a0trong\u00a0tr\u00f2\u00a0ch\u01a1i")
                        .append(GameCanvas.serviceValue).append("V\u00e0ng\u00a0t\u1ed1i\u00a0\u0111a")
                        .append("D\u1ecbch\u00a0v\u1ee5\u00a0trong\u00a0tr\u00f2\u00a0ch\u01a1i").append(GameCanvas.serviceValue)
                        .append("V\u00e0ng\u00a0t\u1ed1i\u00a0\u0111a").toString();
                graphics.setColor(16777215);
                graphics.drawString(banner, 0 + LastTick, 0, 0);
                int bannerWidth = GameCanvas.font.stringWidth(banner);
                // scroll the banner back and forth, pausing at each end
                if (bannerWidth > GameCanvas.screenWidth) {
                    if (MapIndex == 0) {
                        LastTick--;
                        if (LastTick + bannerWidth < GameCanvas.screenWidth) {
                            MapIndex = 2;
                            PrevScene = 0;
                        }
                    } else if (MapIndex == 1) {
                        LastTick++;
                        if (LastTick > 0) {
                            MapIndex = 3;
                            PrevScene = 0;
                        }
                    } else if (MapIndex == 2 || MapIndex == 3) {
                        PrevScene++;
                        if (PrevScene > 50) {
                            // After the pause, state 2 switches to scrolling right (1) and state 3
                            // to scrolling left (0).
                            MapIndex = (byte) (MapIndex == 2 ? 1 : 0);
                        }
                    }
                }
            }
            String[] menuLabels = {"Mua\u00a0v\u00e0ng", "L\u1ec5\u00a0bao\u00a0trang\u00a0b\u1ecb",
                    "Nh\u00e2n\u00a0\u0111\u00f4i\u00a0kinh\u00a0nghi\u1ec7m"};
            for (int k = 0; k < menuLabels.length; k++) {
                if (k == ScrollRows) {
                    TextRenderer.drawHighlight(graphics,
                            GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(menuLabels[k]) / 2 - 10,
                            (GameCanvas.screenHeight - menuLabels.length * 25) / 2 + k * 25 + 5, 16777215, 986895, 5);
                    graphics.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
                }
                TextRenderer.drawText(graphics, menuLabels[k], GameCanvas.screenWidth / 2,
                        (GameCanvas.screenHeight - menuLabels.length * 25) / 2 + k * 25, 16777215, 986895, 17);
            }
            GameCanvas.drawSoftKeys(graphics, (byte) 0, (byte) 1, 0);
        }
    }

    /**
     * Handles keys for the pause menu page selected by PausePage.
     * @param key 
     */
    private void updateState(int key) {
        // On page 0, fire acts on the row: 0 resumes play and 1 saves, or opens page 5 while an
        // event is running. Row 2 opens the settings page, 3 the help pages and 4 the quit
        // confirm. -7 also resumes play.
        if (PausePage == 0) {
            if (key == 1 || key == 116) {
                // Five rows on page 0, wrapping between 0 and 4; this must match the length of
                // rowLabels in paintScreen2.
                ScrollRows = --ScrollRows < 0 ? (byte) 4 : ScrollRows;
            } else if (key == 6 || key == 98) {
                ScrollRows = ++ScrollRows > 4 ? (byte) 0 : ScrollRows;
            } else if (key == 8 || key == 103 || key == -6) {
                switch (ScrollRows) {
                    case 0:
                        LastTaskType = 0;
                        break;
                    case 1:
                        {
                            if (game.world.eventId != -1) {
                                PausePage = 5;
                                break;
                            }
                            game.saver.save();
                            PausePage = 1;
                            break;
                        }
                    case 2:
                        PausePage = 2;
                        break;
                    case 3:
                        PausePage = 3;
                        break;
                    case 4:
                        PausePage = 4;
                        break;
                    default:
                        break;
                }
            } else if (key == -7) {
                LastTaskType = 0;
            }
        } else if (PausePage == 1) {
            if (key == -7) {
                PausePage = 0;
            }
        } else if (PausePage == 2) {
            // On the settings page, soft key -6 flips the option; paintScreen2 shows label 8 or 18
            // as the third entry to match.
            if (key == -6) {
                GameCanvas.soundOn = !GameCanvas.soundOn;
            } else if (key == -7) {
                PausePage = 0;
            }
        } else if (PausePage == 3) {
            handleExtraPageKey(key);
        } else if (PausePage == 4) {
            if (key == 8 || key == 103 || key == -6) {
                // Confirming quit starts the fade that ends with changeState(2).
                beginFadeToGameOver();
            } else if (key == -7) {
                PausePage = 0;
            }
        } else if (PausePage == 5) {
            if (key == -7) {
                PausePage = 0;
            }
        } else if (PausePage == 6) {
            if (key == 1 || key == 116) {
                ScrollRows = --ScrollRows < 0 ? (byte) 2 : ScrollRows;
            } else if (key == 6 || key == 98) {
                ScrollRows = ++ScrollRows > 2 ? (byte) 0 : ScrollRows;
            } else if (key == 8 || key == 103 || key == -6) {
                // Opens the purchase screen with the highlighted row as the box id.
                setSelection(0, ScrollRows);
            } else if (key == -7) {
                // ScrollRows is shared between pages 0 and 6, so leaving page 6 resets it to 0.
                // The page is opened by talking to an NPC, so leaving it returns to play.
                PausePage = 0;
                ScrollRows = 0;
                LastTaskType = 0;
            }
        }
    }
	static final short CmdId3 = 17;
	static final short CmdId5 = 19;
	static final byte STATE_LIMIT = 5;
	byte choiceIndex = 0;
	/**
	 * Help view: 0 is the list of titles and 1 the body of PageIndex.
	 */
	private byte MenuTab = 0;

	/**
	 * Draws a row of 17 px glyphs centred on x: four glyphs at x 120 start at 120 - 34 = 86. type
	 * 0 takes cells from images[43] and type 1 from images[44]; other types set the clips but draw
	 * nothing.
	 */
	private void drawSlotRow(Graphics g, int x, int y, int[] slots, int type)
	{
		int rx = x - slots.length * 17 / 2;

		for(int i = 0; i < slots.length; ++i)
		{
			g.setClip(rx + i * 17, y, 17, 17);
			if(type == 0)
			{
				g.drawImage(images[43], rx + i * 17 - slots[i] * 17, y, 0);
			}
			else if(type == 1)
			{
				g.drawImage(images[44], rx + i * 17 - slots[i] * 17, y, 0);
			}
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Draws one slice of images[45]. Each gw row is {source x, source y, width, height, dx, dy},
	 * and wnumb is limited to the last row. For wnumb 1 the clip is (x, y + 11, 4, 4) and the
	 * image is placed at (x - 19, y + 8). Only the last, full 19x15 slice adds animation: fct 0
	 * shows up to three 4 px dots counted by frameCounter % 4, and fct 1 an 8x10 piece that bobs
	 * by 1 px.
	 */
	public void drawCursor(Graphics g, int x, int y, int fct, int wnumb)
	{
		int[][] gw = new int[][] {{19, 0, 3, 3, 0, 12}, {19, 3, 4, 4, 0, 11}, {19, 7, 5, 5, 0, 10}, {23, 0, 7, 7, 0, 8}, {0, 0, 19, 15, 0, 0}};

		if(wnumb >= gw.length)
			wnumb = gw.length - 1; 

		g.setClip(x + gw[wnumb][4], y + gw[wnumb][5], gw[wnumb][2], gw[wnumb][3] );
		g.drawImage(images[45], x + gw[wnumb][4] - gw[wnumb][0], y + gw[wnumb][5] - gw[wnumb][1], 0);

		if(wnumb == gw.length - 1)
		{
			switch(fct)
			{
			case 0:
				for(int l = 0; l < frameCounter % 4; ++l)
				{
					g.setClip(x + 3 + l * 5, y + 5, 4, 4 );
					g.drawImage(images[45], x + 3 - 24 + l * 5, y + 5 - 11, 0);
				}
				break;
			case 1:
				g.setClip(x + 6, y + 2 + frameCounter / 2 % 2, 8, 10);
				g.drawImage(images[45], x + 6 - 30, y + 2 +  frameCounter / 2 % 2, 0);
				break;
			default:
				break;
			}
		}

		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * While Dirty is set nothing is added and -1 is returned. Otherwise the effect goes into slot
	 * PendingAction, that slot number is returned, and the index moves on with wrap-around; with
	 * capacity 8, slot 7 is followed by 0.
	 */
	public int addButton(int x, int y, int type, int kind, boolean enabled, int action, int param)
	{
		if(Dirty)
			return -1;
		byte ret = PendingAction;
		game.effects.set(PendingAction, x, y, (short)type, (byte)kind, (byte)0, enabled, "", (byte)action, (byte)param, (byte)kind, (short)-1);
		PendingAction = ++PendingAction >= game.effects.getCapacity() ? (byte)0 : PendingAction;
		return ret;
	}

	/**
	 * Draws the help pages. MenuTab 0 lists the titles with a highlight on PageIndex, and 1 shows
	 * that entry's body in the text box with page numbers when there is more than one page.
	 */
	private void drawExtraPage(Graphics g)
	{
		final int borderSize = 20;
		final int lineHeight = 30;
		final int itemOffsetX = 20;
		final int itemOffsetY = 50;
		int rx = borderSize;
		int ry = borderSize;
		int rw = GameCanvas.screenWidth - borderSize * 2;
		int rh = GameCanvas.screenHeight - borderSize * 2;

		switch(MenuTab)
		{
		case 0:
			{
				g.setColor(0xffffff);

				drawSlotRow(g, GameCanvas.screenWidth / 2, ry + 2, new int[] {10, 11}, 0);

				for(int i = 0; i < HelpEntries.length; ++i)
				{
					g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
					TextRenderer.drawText(g, HelpEntries[i][0], GameCanvas.screenWidth / 2, ry + itemOffsetY + i * lineHeight, 0, 0xffffff, Graphics.TOP | Graphics.HCENTER);

					if(PageIndex == i)
					{
						TextRenderer.drawHighlight(g, GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth(HelpEntries[i][0]) / 2 - itemOffsetX, ry + itemOffsetY + 3 + i * lineHeight , 4467273, 0xffffff, 5);
					}
				}

				GameCanvas.drawSoftKeys(g, (byte)0, (byte)1, 0);
			}
			break;

		case 1:
			{
				g.setColor(0xffffff);
				g.drawString(HelpEntries[PageIndex][0], GameCanvas.screenWidth / 2, ry + 2, Graphics.TOP | Graphics.HCENTER);

				if(game.textBox.needsUpdate())
				{
					// The body height is cut to whole lines, as in drawPanel.
					game.textBox.setText(HelpEntries[PageIndex][1], rw - 20, (rh - 50) / game.textBox.lineHeight() * game.textBox.lineHeight(), false, 0, 0xffffff);
				}
				game.textBox.draw(g, rx + borderSize / 2, ry + lineHeight);

				if(game.textBox.pageCount() > 1)
				{
					g.drawString(game.textBox.pageIndex() + " / " + game.textBox.pageCount(), GameCanvas.screenWidth / 2, ry + rh - lineHeight * 5 / 6, Graphics.TOP | Graphics.HCENTER);

					GameCanvas.drawSoftKeys(g, (byte)-1, (byte)1, 0);
				}
				else
				{
					GameCanvas.drawSoftKeys(g, (byte)-1, (byte)1, 0);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * In the list, up and left keys go to the previous title and down and right keys to the next,
	 * with wrap-around. Fire opens the body and -7 returns to pause page 0. In a body, up and down
	 * scroll and -7 returns to the list.
	 */
	public void handleExtraPageKey(int fct)
	{
		switch(MenuTab)
		{
		case 0:
			if(fct == 116 || fct == 1 || fct == 102 || fct == 2)
			{
				PageIndex = --PageIndex < 0 ? (byte)(HelpEntries.length - 1) : PageIndex;
			}
			else if(fct == 98 || fct == 6 || fct == 98 || fct == 5)
			{
				PageIndex = ++PageIndex > HelpEntries.length - 1 ? (byte)0 : PageIndex;
			}
			else if(fct == -7)
			{
				game.textBox.reset();
				PausePage = 0;
			}
			else if(fct == 103 || fct == 8 || fct == -6)
			{
				MenuTab = 1;
				game.textBox.reset();
			}
			break;
		case 1:
			if(fct == 116 || fct == 1)
			{
				game.textBox.scrollUp();
			}
			else if(fct == 98 || fct == 6)
			{
				game.textBox.scrollDown();
			}
			else if(fct == -7)
			{
				game.textBox.reset();
				MenuTab = 0;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the canvas and resets the transition fields. Nothing is loaded here; initScene has to
	 * run before the scene is updated or drawn.
	 */
	public DeathScreen(GameCanvas game)
	{
		InitialState = 16;
		StartMode = 0;
		dirty = false;
		WaitTicks = 0;
		CycleTicks = 0;
		this.game = game;
	}

	/**
	 * Drops the canvas reference. No method that goes through game may run afterwards.
	 */
	public void release()
	{
		game = null;
	}

	/**
	 * Searches only the first 10 rows of the enemy table for one whose column 1 equals map.
	 * Returns that row, or -1 when none matches.
	 */
	public int findSlot(int map)
	{
		for(int i = 0; i < 10; ++i)
		{
			if(map == getFirstField(i))
				return i;
		}

		return -1;
	}

	/**
	 * Name column 0 of the row findSlot finds for map.
	 */
	public String getLabel(int map)
	{
		return mapLoader.nameAt(findSlot(map), 0);
	}

	public int getFirstField(int i)
	{
		return mapLoader.gridAt(i, 1);
	}

	public int getSecondField(int i)
	{
		return mapLoader.gridAt(i, 2);
	}

	public int getThirdField(int i)
	{
		return mapLoader.gridAt(i, 3);
	}

	public int getSeventhField(int i)
	{
		return mapLoader.gridAt(i, 7);
	}

	/**
	 * Fields come in pairs after column 7: pair j is column 8 + 2j for the key and 9 + 2j for the
	 * value, so j = 2 reads columns 12 and 13.
	 */
	public int getKeyField(int i, int j)
	{
		return mapLoader.gridAt(i, 8 + j * 2);
	}

	public int getValueField(int i, int j)
	{
		return mapLoader.gridAt(i, 9 + j * 2);
	}

	/**
	 * Draws a two-frame icon. x is first moved left by a quarter of images[38]'s width. Every
	 * fourth frame shows the second 16 px frame and lowers the overlay, column i of images[39] in
	 * 8 px cells, by 4 px.
	 */
	public void drawAnimatedIcon(Graphics g, int x, int y, int i)
	{
		int animOffset = 0;
		x -= images[38].getWidth() / 4;
		animOffset = frameCounter % 4 == 0 ? 16 : 0;

		g.setClip(x, y, 16, 22);
		g.drawImage(images[38], x - animOffset, y, 0);

		animOffset = animOffset != 0 ? 4 : 0;

		g.setClip(x + 4, y + animOffset + 2, 8, 12);
		g.drawImage(images[39], x + 4 - i * 8, y + animOffset + 2, 0);
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
	}

	/**
	 * Runs the death screen by TextScroll. Step 0 spawns four figures in one frame and moves to
	 * step 1. Step 1 moves a bubble over each figure in turn and shows the revive and quit
	 * choices. Step 2 asks whether to revive and shows the revives left.
	 */
	private void drawDeathScreen(Graphics g)
	{
		switch(TextScroll)
		{
		case 0:
			{
				game.effects.clear();
				// Adding the scroll offset turns the screen centre into map coordinates, the space
				// drawEffects converts back by subtracting it. The figures sit 20 px below centre
				// at x offsets +20, -20, +60 and -60.
				int cx = ScrollOffset.getX() + GameCanvas.screenWidth / 2;
				int cy = ScrollOffset.getY() + GameCanvas.screenHeight / 2 + 20;

				// four death animations placed in a row below the screen centre
				game.effects.add(cx + 20, cy, (short)100, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);
				game.effects.add(cx - 20, cy, (short)108, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);
				game.effects.add(cx + 60, cy, (short)109, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);
				game.effects.add(cx - 60, cy, (short)107, (byte)100, (byte)0, false, "", (byte)0, (byte)0, (byte)1, (short)0);

				TextScroll = 1;
				ListStart = 0;
			}
			break;
		case 1:
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				game.effects.draw(g);

				// An image is loaded only when the bubble changes, and none is loaded for step 5,
				// which ends the screen.
				if(HoverIndex != ListStart && ListStart != 5)
				{
					HoverIndex = ListStart;
					FrameImage = null;
					FrameImage = ImageUtil.loadImage("Dead_" + ListStart);
				}

				// the speech bubble moves over each of the four figures in turn
				if(ListStart == 0)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 - 60 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					// EffectTicks also counted the setup frame, so the first bubble can move on in
					// fewer than 20 frames. After that each bubble stays 20 frames, in the order
					// -60, -20, +60, +20.
					if(EffectTicks % 20 == 0)
						ListStart = 1;
				}
				else if(ListStart == 1)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 - 20 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 2;
				}
				else if(ListStart == 2)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 + 60 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 3;
				}
				else if(ListStart == 3)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 + 20 - 60, GameCanvas.screenHeight / 2 - 100, 120, 60);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 0;
				}
				else if(ListStart == 4)
				{
					drawFrame(g, GameCanvas.screenWidth / 2 - 5 * 20, GameCanvas.screenHeight / 2 - 100, 200, 60);
					g.drawImage(FrameImage, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 100 + 30, Graphics.VCENTER | Graphics.HCENTER);

					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 + 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 20, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);
					g.drawImage(images[46], GameCanvas.screenWidth / 2 - 60, GameCanvas.screenHeight / 2 - 100 + 60, Graphics.TOP | Graphics.HCENTER);

					if(EffectTicks % 20 == 0)
						ListStart = 5;
				}
				else if(ListStart == 5)
				{
					FrameImage = null;
					// Sets the task reload for the next updateScene and starts the fade that ends
					// with changeState(3).
					NeedTaskRefresh = true;
					beginFadeToRespawn();
					return;
				}

				int[][] sn = null;

				sn = new int[][] {{4, 5, 2, 3}, {14, 15, 16, 17}};
				{
					int rx = GameCanvas.screenWidth / 2 - images[42].getWidth();

					for(int i = 0; i < sn.length; ++i)
					{
						int ry = GameCanvas.screenHeight - 80 + i * 25;

						// The choice at HoverAction is framed by images[42] and drawn with
						// images[43] glyphs; the other uses images[44].
						if(HoverAction == i)
						{
							g.drawImage(images[42], rx, ry, 0);
							ImageUtil.drawTransformed(images[42], g, 1, rx, ry + images[42].getHeight());
							ImageUtil.drawTransformed(images[42], g, 2, rx + images[42].getWidth(), ry);
							ImageUtil.drawTransformed(images[42], g, 3, rx + images[42].getWidth(), ry + images[42].getHeight());

							drawSlotRow(g, GameCanvas.screenWidth / 2, ry + 2, sn[i], 0);
						}
						else
						{
							drawSlotRow(g, GameCanvas.screenWidth / 2, ry + 2, sn[i], 1);
						}
					}
				}

				GameCanvas.drawSoftKeys(g, (byte)0, (byte)-1, 0xffffff);
			}
			break;
		case 2:
			{
				g.setColor(0x000000);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);

				g.setColor(0xffffff);
				// ShopData[0] holds the remaining revive count; at zero the prompt offers to buy
				// more.
				if(ShopData[0] == 0)
				{
					TextRenderer.drawText(g, "Mua\u00a0thu\u1ed1c\u00a0h\u1ed3i\u00a0sinh\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER);
				}
				else
				{
					TextRenderer.drawText(g, "H\u1ed3i\u00a0sinh\u00a0t\u1ea1i\u00a0ch\u1ed7\uff1f", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 25, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER);
					TextRenderer.drawText(g, "\uff08C\u00f2n\u00a0l\u1ea1i" + ShopData[0] + "l\u1ea7n\uff09", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xffffff, 0x000000, Graphics.TOP | Graphics.HCENTER);
				}

				GameCanvas.drawSoftKeys(g, (byte)0, (byte)1, 0xffffff);

			}
			break;
		default:
			break;
		}

		// Counted after every step, so the bubble timing includes the setup frame.
		EffectTicks++;
	}

	/**
	 * Starts a wipe-in: cells from size 16, or columns from 32 when FlipResult is 1. WaitTicks is
	 * reset so the full cover holds for 11 frames before it shrinks.
	 */
	public void startTransition()
	{
		dirty = true;
		StartMode = 16;
		WaitTicks = 0;
		if(FlipResult == 1)
		{
			StartMode = 32;
		}
	}

	/**
	 * Switches paint to the fade-out, mode 3, which ends with changeState(2). handleKey2 ignores
	 * keys in mode 3.
	 */
	public void beginFadeToGameOver()
	{
		StartMode = 0;
		LastTaskType = 3;
		CycleTicks = 2;
	}

	/**
	 * Same fade as beginFadeToGameOver, but it ends with changeState(3).
	 */
	public void beginFadeToRespawn()
	{
		StartMode = 0;
		LastTaskType = 3;
		CycleTicks = 3;
	}

	/**
	 * Black squares of side StartMode are centred every 16 px at 8 + 16w, 8 + 16h; at 16 they
	 * cover the screen. Starting from 16, the squares hold for frames 0 to 10 and then shrink by 2
	 * per frame: 16, 14, …, 0, -2. At -2 the wipe ends, 20 frames in all.
	 */
	private void drawCircleWipeIn(Graphics g)
	{
		for(int w = 0; w <= GameCanvas.screenWidth / 16; ++w)
		{
			for(int h = 0; h <= GameCanvas.screenHeight / 16; ++h)
			{
				g.fillRect(8 + w * 16 - StartMode / 2, 8 + h * 16 - StartMode / 2, StartMode, StartMode );
			}
		}

		if(WaitTicks > 10)
			StartMode -= 2;
		if(StartMode < 0)
		{
			StartMode = 0;
			dirty = false;
		}
		WaitTicks++;
	}

	/**
	 * Column col, counted from the right, is drawn while StartMode - 8 > col, with a width of
	 * StartMode - col. At StartMode 20, columns 0 to 11 are drawn, from 20 px wide at the right
	 * edge down to 9 px. From 32 it holds for 10 frames, then loses 1 per frame until 0.
	 */
	private void drawBarWipeIn(Graphics g)
	{
		for (int col = 0; col < GameCanvas.screenWidth / 16; col++)
		{
			if (StartMode - 8 > col)
			{
				g.fillRect(GameCanvas.screenWidth - col * 16 - 16, 0, StartMode - col, GameCanvas.screenHeight);
			}
		}
		if(WaitTicks > 10)
			StartMode--;
		if(StartMode <= 0)
			dirty = false;

		WaitTicks++;
	}

	/**
	 * Drawn last in paint, over every mode, and only while a wipe-in is running.
	 */
	private void drawTransition(Graphics g)
	{
		if (!dirty)
			return;
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0x000000);

		switch (FlipResult)
		{
		case 0:
			drawCircleWipeIn(g);
			break;
		case 1:
			drawBarWipeIn(g);
			break;
		default:
			break;
		}
	}

	/**
	 * Squares grow by 2 per frame from 0. Sizes 0 to 16 are drawn over 9 frames. When the size
	 * reaches 18, CycleTicks goes to GameCanvas.changeState.
	 */
	private void drawCircleWipeOut(Graphics g)
	{
		for (int w = 0; w <= GameCanvas.screenWidth / 16; ++w)
		{
			for (int h = 0; h <= GameCanvas.screenHeight / 16; ++h)
			{
				g.fillRect(8 + w * 16 - StartMode / 2, 8 + h * 16 - StartMode / 2, StartMode, StartMode );
			}
		}

		StartMode += 2;

		if(StartMode > 16)
		{
			StartMode = 0;
			GameCanvas.changeState((byte)CycleTicks);
		}
	}

	/**
	 * Columns grow by 1 per frame from 0. When StartMode reaches 32, CycleTicks goes to
	 * GameCanvas.changeState.
	 */
	private void drawBarWipeOut(Graphics g)
	{
		for (int column = 0; column < GameCanvas.screenWidth / 16; column++)
		{
			if (StartMode - 8 > column)
			{
				g.fillRect(GameCanvas.screenWidth - column * 16 - 16, 0, StartMode - column, GameCanvas.screenHeight);
			}
		}

		StartMode++;

		if (StartMode >= 32)
		{
			StartMode = 0;
			GameCanvas.changeState((byte)CycleTicks);
		}
	}

	/**
	 * Drawn in mode 3 in place of the scene's content, over the frame paintScene has just drawn.
	 */
	private void drawTransitionOut(Graphics g)
	{
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		g.setColor(0x000000);

		switch (FlipResult)
		{
		case 0:
			drawCircleWipeOut(g);
			break;
		case 1:
			drawBarWipeOut(g);
			break;
		default:
			break;
		}
	}

	/**
	 * When gp is 1, places the marker on object n in screen coordinates. Its start and end frames
	 * come from the object's strings, and a value of 0 falls back to defaultFrame.
	 */
	public void updateCursor(byte gp, int n)
	{
		if(gp == 1)
		{
			game.marker.x = game.objects.getX(n) - ScrollOffset.getX();
			game.marker.y = game.objects.getY(n) - ScrollOffset.getY();
			game.marker.state = 1;
			game.marker.visible = 1;
			game.marker.startFrame = ImageUtil.parseNumber(game.objects.getStartFrame(n)) == 0 ? game.marker.defaultFrame : (byte)ImageUtil.parseNumber(game.objects.getStartFrame(n));
			game.marker.endFrame = ImageUtil.parseNumber(game.objects.getEndFrame(n)) == 0 ? game.marker.defaultFrame : (byte)ImageUtil.parseNumber(game.objects.getEndFrame(n));
		}
	}

	/**
	 * Draws the base scene, then the layer for the current mode, then any wipe-in. frameCounter
	 * goes up last so every layer in the frame sees the same value.
	 */
	public void paint(Graphics g)
	{
		game.paintScene(g);

		switch(LastTaskType)
		{
		case 0:
			paintContent(g);
			break;
		case 1:
			drawStatusMenu(g);
			break;
		case 2:
			paintScreen2(g);
			break;
		case 3:
			drawTransitionOut(g);
			break;
		case 4:
			drawShopScreen(g);
			break;
		case 5:
			drawDeathScreen(g);
			break;
		default:
			break;
		}

		drawTransition(g);
		frameCounter++;
	}

	/**
	 * In play, the HUD gets a key first. -7 stops the hero and opens the status menu, -6 stops the
	 * hero and opens the pause menu, and any other key goes to the hero. The other modes pass keys
	 * to their own handlers; mode 3 ignores them.
	 */
	public void handleKey2(int fct)
	{
		switch(LastTaskType)
		{
		case 0:
			if(game.screens.hud.handleKey(fct) )
			{
				return;
			}
			else if(fct == -7)
			{
				game.hero.stop();
				activate();
				return;
			}
			else if(fct == -6)
			{
				game.hero.stop();
				LastTaskType = 2;
				return;
			}
			game.hero.keyPressed(fct);
			break;
		case 1:
			handleDeathMenuKey(fct);
			break;
		case 2:
			updateState(fct);
			break;
		case 4:
			handleKey3(fct);
			break;
		case 5:
			handleDeathKey(fct);
			break;
		default:
			break;
		}
	}

	/**
	 * Key releases reach the hero only during play, so a key held while a menu opens does not send
	 * a late release.
	 */
	public void forwardKey(int fct)
	{
		switch(LastTaskType)
		{
		case 0:
			game.hero.keyReleased(fct);
			break;
		default:
			break;
		}
	}

	/**
	 * In step 1, two choices wrap around. Choice 0 shows the final bubble, ListStart 4, which then
	 * respawns. Choice 1 starts the game-over fade. In step 2, with revives left, one is spent, hp
	 * and mp are refilled, the hero is revived, play resumes and ShopData is saved. With none
	 * left, the purchase screen opens on box 3, which grantReward answers by setting the count to
	 * 5.
	 */
	private void handleDeathKey(int fct)
	{
		if(TextScroll == 1)
		{
			switch(fct)
			{
			case 116:
			case 1:
				HoverAction = --HoverAction < 0 ? (byte)1 : HoverAction;
				break;
			case 98:
			case 6:
				HoverAction = ++HoverAction > 1 ? (byte)0 : HoverAction;
				break;
			case 103:
			case 8:
			case -6:

				if(HoverAction == 0)
				{
					ListStart = 4;
				}
				else if(HoverAction == 1)
				{
					FrameImage = null;
					beginFadeToGameOver();
				}
				break;
			}
		}
		else if(TextScroll == 2)
		{
			switch(fct)
			{
			case 103:
			case 8:
			case -6:
				if(ShopData[0] == 0)
				{
					setSelection(0, 3);
				}
				else
				{
					game.effects.clear();
					FrameImage = null;
					ShopData[0]--;

					TextScroll = 0;

					LastTaskType = 0;
					game.hero.hp = game.hero.maxHp;
					game.hero.mp = game.hero.maxMp;
					game.hero.revive();
					game.hero.mp = game.hero.maxMp;
					SaveStore.save(ShopData, (byte)2);
				}
				break;
			case -7:
				// Declining goes to the choices through step 0, which places the four figures.
				TextScroll = 0;
				break;
			}
		}
	}

	public void handleKeyRelease(int keyCode)
	{
		forwardKey(keyCode);
	}
	/**
	 * Key repeats and pointer events are accepted here and ignored.
	 */
	public void onKeyRepeat(int fct)
	{
	}
	public void onPointerDrag(int x, int y)
	{
	}
	public void onPointerRelease(int x, int y)
	{
	}
	public void onPointerMove(int x, int y)
	{
	}
	public void onPointerPress(int x, int y)
	{
	}
}
