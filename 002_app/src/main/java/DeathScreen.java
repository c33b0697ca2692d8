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
    private byte FlipResult = (byte) 1;

    // ── actor ids ─────────────────────────────────────────────────────────
    static final byte IdSwk = (byte) 100;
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
    public short PanelY;
    public short PanelWidth;
    public short PanelHeight;

    private byte keyState = (byte) 0;
    public boolean Dirty = false;
    public static byte SceneId = (byte) 0;
    public static byte SceneCondition = (byte) 0;
    public static byte DoorId = (byte) 0;
    public Image[] images;
    private byte ClickState = (byte) 0;
    private byte screenState = (byte) 0;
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
    public short[][] MapTiles;
    public byte NextScene = 0;
    public byte TurnCount = 0;
    public byte ViewMode = (byte) 0;
    public short[][] AttrTable;
    public byte ScrollPhase = 0;
    TileTable mapLoader;
    private boolean NeedReload;
    private byte PendingAction = (byte) 0;
    private int FrameCounter = 0;
    private int DelayTicks = 0;
    public boolean Ready = false;
    public byte SelectedIndex = (byte) -1;

    /** When true, a new game is set up and the help screen is shown on init. */
    public static boolean ContinueFromSave = false;
    public static byte LastTaskType = (byte) 0;
    public static byte TaskStep = (byte) 0;
    public boolean slot0Active = false;
    public boolean slot1Active = false;
    public boolean slot2Active = false;
    public boolean slot3Active = false;
    public boolean slot4Active = false;
    public boolean slot5Active = false;
    public String[][] TextLines;
    private byte ScrollRows = 0;
    private byte ShakeTicks = 0;

    /** When true, the next update reloads the saved or new game state. */
    public static boolean NeedTaskRefresh = false;
    private int EffectTicks = 0;
    private Image BackgroundImage = null;
    TaskPath statusPanel;
    private Image[] cachedImages = null;
    byte[] ItemCounts;
    byte SelectedSlot = 0;
    byte EquipSlot = 0;
    byte SkillSlot = 0;
    byte[] ShopData = null;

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
    private byte PageIndex = 0;
    private byte TextScroll = 0;
    private byte ListStart = 0;
    private Image FrameImage = null;
    private byte HoverIndex = (byte) -1;
    private byte HoverAction = (byte) 0;
    int LastTick = 0;
    byte TickPhase = 0;
    int TickCount = 0;
    GameCanvas game;
    static byte StepIndex = 0;
    public static int frameCounter = 0;
    static final byte RoleNone      = 0;
    static final byte RolePlayer    = 1;
    static final byte RoleGuest     = 2;
    static final byte RoleSpectator = 3;

    private final byte InitialState;
    private byte StartMode;
    private boolean dirty;
    private int WaitTicks;
    private int CycleTicks;

    public void loadAssets() {
        BackgroundImage = ImageUtil.loadImage("load");
        GameCanvas.setSoftKeys("soft_0", "soft_1");
    }

    public void onEnter() {
    }

    public void initScene() {
        // The panel is 1×1, so it is centred as ((screen - 1) / 2), e.g. (240 - 1) / 2 = 119 on a
        // 240-wide screen.
        game.objects.setTimeout(20);
        PanelWidth = (short) 1;
        PanelHeight = (short) 1;
        PanelX = (short) ((GameCanvas.screenWidth - this.PanelWidth) / 2);
        PanelY = (short) ((GameCanvas.screenHeight - this.PanelHeight) / 2);
        // Each id in this list matches one of the actor id constants above, and the third argument
        // runs 0 to 21 without gaps. Adding an entry means using the next index.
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

        // This array is sized for the images UI_0 to UI_46. Changing the count means the resource
        // names have to exist for every index in the new range.
        images = new Image[47];
        for (int i = 0; i < this.images.length; i++) {
            images[i] = ImageUtil.loadImage("UI_" + i);
        }
        // Load failures are only printed. If ActiveLevel.load throws, board2 stays null, and the
        // later reset calls on it will fail.
        try {
            ActiveLevel.load("/goods/xy_goods.dat");
            board2 = new Board2(100, 6);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The reader is only closed on the success path, since close sits inside the try.
        DataReader reader = new DataReader("/xy_enemy.dat");
        this.mapLoader = new TileTable();
        try {
            this.mapLoader.load(reader);
            reader.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // These are fixed-size 10×5 and 10×4 tables. resetState zeroes them in place, so it needs
        // initScene to have run first and releaseResources not to have run yet.
        this.MapTiles = new short[10][5];
        this.AttrTable = new short[10][4];
        try {
            DataTable.loadRows(52, 5, 1); // 初始化动态变量表
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // The flag is cleared before the scene fields are reset, so the new-game branch runs at
        // most once per set; SceneId, SceneCondition and DoorId all go to 0 before the help screen
        // is opened and closed again.
        if (ContinueFromSave) { // 判断是开启新游戏,还是载入数据
                ContinueFromSave = false;
                // Start New Game
                SceneId = 0;
                SceneCondition = 0;
                DoorId = 0;
                game.screens.open("GameHelp");
                game.screens.close("GameHelp");
            }
        this.TextLines = new String[5][2];
        statusPanel = new TaskPath();
        cachedImages = new Image[3];

        cachedImages[0] = ImageUtil.loadImage("TaskWay_0");
        cachedImages[1] = ImageUtil.loadImage("TaskWay_1");
        cachedImages[2] = ImageUtil.loadImage("TaskWay_2");
        ItemCounts = new byte[3];
        ShopData = new byte[3];
        // A first byte of -1 in record store 2 slot 1 marks "no shop save". Only then is slot 3
        // read into ShopData, replacing the three zeroed bytes allocated just above.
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
     * The inner loops null out each row before the outer array itself is dropped. After this runs,
     * resetState and a second releaseResources would hit null fields, so initScene has to run
     * again before either is used.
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
        if (this.MapTiles != null) {
            for (int i = 0; i < this.MapTiles.length; i++) {
                if (this.MapTiles[i] != null) {
                    this.MapTiles[i] = null;
                }
            }
            this.MapTiles = null;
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
        // board2 is reset both before and after the level, tile table and data table are released.
        // Both calls assume initScene built board2, and if the goods file failed to load, board2
        // is still null here and this line throws.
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
        this.slot0Active = false;
        this.slot1Active = false;
        this.slot2Active = false;
        this.slot3Active = false;
        this.slot4Active = false;
        this.slot5Active = false;
        this.Ready = false;
        this.SelectedIndex = -1;
        this.EffectTicks = 0;
        this.ScrollRows = (byte) 0;
        this.ShakeTicks = (byte) 0;
        this.statusPanel.clear();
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

    public void updateScene() {
        selectMusic();
        // While NeedTaskRefresh is set, audio, the HUD and the dynamic variable table are all
        // cleared, and the table is then reloaded with the same (52, 5, 1) arguments as initScene.
        // The flag is only cleared after the world has been rebuilt.
        if (NeedTaskRefresh) {
            // 每次加载新任务时，清除所有事件
            game.audio.stopAll();
            game.screens.hud.clear();
            DataTable.clear();
            try {
                DataTable.loadRows(52, 5, 1); // 初始化动态变量表
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Record store 1 slot 1 decides new game against continue, using the same -1 sentinel
            // as the shop save. A new game also resets the scene, condition and door to 0 and
            // cycles the help screen, the same way initScene does.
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
            NeedTaskRefresh = false;
        }
        tickTransition();
        // 加载任务进度面板
        if (SceneId >= 21
                && SceneId <= 25 || SceneId == 19) {
            game.world.showPanel = true;
        }
        System.out.println("SceneID:" + SceneId + " Conditions:" + SceneCondition + " DoorID:" + DoorId);
        // The camera must be set to the scene before enterDoor runs, because the door is placed
        // within the scene that was just loaded.
        game.camera.setScene(SceneId, SceneCondition, true);

        enterDoor(DoorId);
        // 动态改变某些格子内容
        if (game.world.pendingCol
                != 0
                && game.world.pendingRow != 0) {
            game.world.setCell(0, game.world.pendingCol, game.world.pendingRow);
            game.camera.centerOn(game.world.pendingCol
                    / GameCanvas.tileSize, game.world.pendingRow
                    / GameCanvas.tileSize, GameCanvas.tileSize);
            game.world.pendingCol = 0;
            game.world.pendingRow = 0;
        }
        game.effects.update();

        // nextInt() % 2 can come out as -1, 0 or 1, because a negative int keeps its sign under %.
        this.FlipResult = (byte) ImageUtil.coinFlip(GameCanvas.random.nextInt() % 2);
        startTransition();
    }

    /**
     * This mirrors the flag resets in releaseResources, but it keeps the arrays and only zeroes
     * their contents. It also clears paging, hover and reload state that the release path leaves
     * alone.
     */
    public void resetState() {
        this.Dirty = false;
        this.ClickState = 0;
        this.screenState = 0;
        this.exiting = false;
        this.NextScene = 0;
        this.ScrollPhase = 0;
        this.slot0Active = false;
        this.slot1Active = false;
        this.slot2Active = false;
        this.slot3Active = false;
        this.slot4Active = false;
        this.slot5Active = false;
        this.Ready = false;
        this.SelectedIndex = -1;
        this.EffectTicks = 0;
        this.ScrollRows = (byte) 0;
        this.ShakeTicks = (byte) 0;
        for (int i = 0; i < this.MapTiles.length; i++) {
            for (int j = 0; j < this.MapTiles[i].length; j++) {
                this.MapTiles[i][j] = (short) 0;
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
    /**
     * Scenes 2, 9 and 22 share track 1, scenes 6, 13 and 23 share track 2, and every other scene
     * id falls back to track 3. This only sets the name, and updateScene calls it first on every
     * update.
     */
    public void selectMusic() { // 选择背景音乐
        if ((SceneId == 2) || (SceneId == 9) || (SceneId == 22)) {
            GameCanvas.currentMusic = "1.mid";
        } else if ((SceneId == 6) || (SceneId == 13) || (SceneId == 23)) {
            GameCanvas.currentMusic = "2.mid";
        } else {
            GameCanvas.currentMusic = "3.mid";
        }
    }


}
