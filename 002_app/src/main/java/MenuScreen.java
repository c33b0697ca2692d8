/*
 * Drives the game's front-end menus as a state machine keyed by a byte: the state field picks
 * which draw method paint calls and which branch handleKey runs. Key handlers move between states
 * or hand control to GameCanvas.changeState. load must run before the first paint, since it stores
 * the canvas and midlet, builds the logo dialog, loads the menu images and reads save slot 1 to
 * decide what the continue row does. Each paint lets the engine paint its scene first, then draws
 * the current screen over it and advances frameCounter, which times the bobbing art and the
 * blinking prompt. release drops the images and references and disposes the dialog, so paint and
 * handleKey must not run after it.
 */
import app.ui.text.TextRenderer;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {
   /**
    * Position in menuCodes of the highlighted main-menu row; up and down wrap it within
    * menuCodes.length.
    */
   private int selectedIndex;
   private Image backImage = null;
   /**
    * Two images for the sound screen, loaded lazily by drawSoundLogo on its first draw rather than
    * in load.
    */
   private Image[] soundImages;
   /**
    * Slots 0 to 2 are frame corner and edge pieces, 6 to 8 the menu box piece and icon strips, and
    * 9 to 16 the title artwork; the drawing code relies on these exact slots.
    */
   private Image[] menuImages;
   private boolean pending;
   private boolean exitOnDone;
   /**
    * Action codes for the main-menu rows, matched by the inner switch in handleMainKey and
    * parallel by index to the menuIcons rows in drawMainMenu.
    */
   private byte[] menuCodes;
   /**
    * True when the first byte read from save slot 1 is not -1; decides whether code 9 enters the
    * game or shows the no-save notice.
    */
   private boolean hasSave;
   /**
    * Help screen sub-page: 0 shows the entry list and 1 shows the selected entry's body; it keeps
    * its value between visits.
    */
   private byte subMode;
   /**
    * Selected row in DeathScreen.HelpEntries; it is a byte, so it can index at most 128 entries.
    */
   private byte listIndex;
   Image noneImage;
   /**
    * Sound choice returned by the intro dialog, applied to GameCanvas.soundOn once the intro
    * animation ends.
    */
   boolean soundEnabled;
   private byte state;
   /**
    * Incremented once per paint; the animation phases divide it by 2, 3 or 5.
    */
   private int frameCounter;
   /**
    * State codes that paint and handleKey switch on; states 8, 11 and 13 draw nothing of their own
    * and take no keys.
    */
   private final byte stateIntro     = (byte) 0;
   private final byte stateSound     = (byte) 1;
   private final byte stateTitle     = (byte) 2;
   private final byte stateList      = (byte) 3;
   private final byte stateOptions   = (byte) 4;
   private final byte stateHelp      = (byte) 5;
   private final byte stateCredits   = (byte) 6;
   private final byte stateInfo      = (byte) 7;
   private final byte stateStory     = (byte) 8;
   private final byte stateNoSave    = (byte) 9;
   private final byte stateNewGame   = (byte) 10;
   private final byte stateIdle      = (byte) 11;
   private final byte stateExit      = (byte) 12;
   private final byte stateBlank     = (byte) 13;
   private final byte stateAbout     = (byte) 14;
   private GameCanvas engine;
   private CMidlet midlet;
   private ShowLogo dialog;
   private boolean introDone = false;
   /**
    * Static, so only the first MenuScreen created in the running program starts at the intro;
    * later instances open directly on the main list.
    */
   private static boolean firstRun = true;

   public void load( GameCanvas canvas, CMidlet app ) {
       // The dialog is sized to the full screen and plays the intro that drawIntro renders and
       // that the intro branch of handleKey queries.
       this.dialog = new ShowLogo( GameCanvas.screenWidth, GameCanvas.screenHeight, 3, true, true );
       this.engine = canvas;
       this.midlet = app;
       this.menuImages = new Image[17];
       this.selectedIndex = 0;
       this.backImage = null;
       this.menuImages[0] = ImageUtil.loadImage( "UI_1" );
       this.menuImages[1] = ImageUtil.loadImage( "UI_3" );
       this.menuImages[2] = ImageUtil.loadImage( "UI_4" );
       this.menuImages[3] = ImageUtil.loadImage( "UI_5" );
       this.menuImages[4] = ImageUtil.loadImage( "UI_6" );
       this.menuImages[5] = ImageUtil.loadImage( "UI_12" );
       this.menuImages[6] = ImageUtil.loadImage( "UI_42" );
       this.menuImages[7] = ImageUtil.loadImage( "UI_43" );
       this.menuImages[8] = ImageUtil.loadImage( "UI_44" );
       this.menuImages[9] = ImageUtil.loadImage( "Menu_0" );
       this.menuImages[10] = ImageUtil.loadImage( "Menu_1" );
       this.menuImages[11] = ImageUtil.loadImage( "Menu_2" );
       this.menuImages[12] = ImageUtil.loadImage( "Menu_3" );
       this.menuImages[13] = ImageUtil.loadImage( "Menu_4" );
       this.menuImages[14] = ImageUtil.loadImage( "Menu_5" );
       this.menuImages[15] = ImageUtil.loadImage( "Menu_6" );
       this.menuImages[16] = ImageUtil.loadImage( "Menu_7" );
       this.engine.hasExtraMenu = true;

       if ( this.engine.hasExtraMenu ) {
           // Codes: 10 opens the new-game confirmation, 9 enters state 3 when a save exists, 7 the
           // info screen, 4 sound options, 5 help, 6 credits and 12 the exit prompt. Both arrays
           // keep code 9 at index 1, which the row preselection relies on.
           this.menuCodes = new byte[] { 10, 9, 7, 4, 5, 6, 12 };
           // Shown by drawMainMenu in place of an icon row for the menu row whose icons are {-1}.
           this.noneImage = ImageUtil.loadImage( "Menu_8" );
       } else {
           this.menuCodes = new byte[] { 10, 9, 4, 5, 6, 12 };
       }
       // Cleared on each load; the continue and new-game paths set it again just before leaving
       // for state 3.
       DeathScreen.NeedTaskRefresh = false;

       // A slot whose first byte is -1 counts as empty; any other first byte counts as a save.
       if ( SaveStore.read( (byte) 1, 1 )[ 0 ] != (byte) -1 ) {
           this.hasSave = true;             // 有存档
           // When the screen is rebuilt straight onto the list and a save exists, row 1 (code 9)
           // is preselected.
           if ( this.state == this.stateList ) {
               this.selectedIndex = 1;
           }
       } else {
           this.hasSave = false;            // 无存档(-1)
       }
       if ( this.state == this.stateIntro ) {
           reset();
       }
       // Only records the track name on GameCanvas; nothing here starts playback.
       GameCanvas.currentMusic = "0.mid";
   }


   /**
    * Nulls every image slot and then each array so the images can be collected. The dialog is
    * disposed last and is not nulled, so release must only follow a load.
    */
   public void release() {
       this.engine = null;
       this.midlet = null;
       if ( this.soundImages != null ) {
           for ( int i = 0; i < this.soundImages.length; i++ ) {
               if ( this.soundImages[i] != null ) {
                   this.soundImages[i] = null;
               }
           }
           this.soundImages = null;
       }
       if ( this.menuImages != null ) {
           for ( int i = 0; i < this.menuImages.length; i++ ) {
               if ( this.menuImages[i] != null ) {
                   this.menuImages[i] = null;
               }
           }
           this.menuImages = null;
       }
       this.backImage = null;
       this.menuCodes = null;
       if ( this.noneImage != null ) {
           this.noneImage = null;
       }
       this.dialog.dispose();
   }


   /**
    * Called by load while in the intro state; it has no body.
    */
   public void reset() {}


   public void onResume() {}


   /**
    * Renders the intro dialog each frame. Once its animation reports done, it moves to the title
    * screen and applies the sound choice that handleKey captured.
    */
   private void drawIntro( Graphics g ) {
       this.dialog.render( g );
       if ( this.dialog.done_animation ) {
           this.state = this.stateTitle;
           this.introDone = false;
           GameCanvas.soundOn = this.soundEnabled;
       }
   }


   /**
    * Clears to black, then centres both sound images horizontally around the vertical midline: the
    * first ends at screenHeight/2 and the second begins one pixel below it.
    */
   private void drawSoundLogo( Graphics g ) {
       g.setColor( 0 );
       g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       if ( this.soundImages == null ) {
           this.soundImages = new Image[ 2 ];
           this.soundImages[0] = ImageUtil.loadImage( "sound_0" );
           this.soundImages[1] = ImageUtil.loadImage( "sound_1" );
       }
       g.drawImage( this.soundImages[0], ( GameCanvas.screenWidth - this.soundImages[0].getWidth() ) / 2, GameCanvas.screenHeight / 2 - this.soundImages[0].getHeight(), 0 );
       g.drawImage( this.soundImages[1], ( GameCanvas.screenWidth - this.soundImages[1].getWidth() ) / 2, GameCanvas.screenHeight / 2 + 1, 0 );
       GameCanvas.drawSoftKeys( g, (byte) 2, (byte) 3, 0xFFFFFF );
   }


   /**
    * Derives two bob offsets from frameCounter. bobV runs 0,1,2,1, changing every 2 frames in an
    * 8-frame cycle. bobH runs 0,1,2,3,2,1, changing every 3 frames in an 18-frame cycle. Example:
    * frameCounter 5 gives 5/2=2 and 2%4=2, so bobV is 2, and 5/3=1, so bobH is 1.
    */
   private void drawAnimatedMenu( Graphics g ) {
       int bobV = 0;
       if ( ( this.frameCounter / 2 ) % 4 == 0 ) {
           bobV = 0;
       } else if ( ( this.frameCounter / 2 ) % 4 == 1 ) {
           bobV = 1;
       } else if ( ( this.frameCounter / 2 ) % 4 == 2 ) {
           bobV = 2;
       } else if ( ( this.frameCounter / 2 ) % 4 == 3 ) {
           bobV = 1;
       }
       int bobH = 0;
       if ( ( this.frameCounter / 3 ) % 6 == 0 ) {
           bobH = 0;
       } else if ( ( this.frameCounter / 3 ) % 6 == 1 ) {
           bobH = 1;
       } else if ( ( this.frameCounter / 3 ) % 6 == 2 ) {
           bobH = 2;
       } else if ( ( this.frameCounter / 3 ) % 6 == 3 ) {
           bobH = 3;
       } else if ( ( this.frameCounter / 3 ) % 6 == 4 ) {
           bobH = 2;
       } else if ( ( this.frameCounter / 3 ) % 6 == 5 ) {
           bobH = 1;
       }
       // Anchor 17 is Graphics.HCENTER|TOP, so each layer is centred on x. Layers 14 and 13 sway
       // opposite ways by bobH, layers 12 and 16 move down with bobV, and layer 15 moves against
       // it.
       g.drawImage( this.menuImages[9], 0, 0, 0 );
       g.drawImage( this.menuImages[14], GameCanvas.screenWidth / 2 - bobH, 5, 17 );
       g.drawImage( this.menuImages[12], GameCanvas.screenWidth / 2, 10 + bobV, 17 );
       g.drawImage( this.menuImages[13], GameCanvas.screenWidth / 2 + bobH, 56, 17 );
       g.drawImage( this.menuImages[16], GameCanvas.screenWidth / 2, 222 + bobV, 17 );
       g.drawImage( this.menuImages[15], GameCanvas.screenWidth / 2, 69 - bobV, 17 );
   }


   /**
    * Title screen: the animated art plus the bottom banner. The prompt is skipped on every frame
    * where frameCounter is a multiple of 5, so it blinks off one frame in five.
    */
   private void drawStart( Graphics g ) {
       drawAnimatedMenu( g );
       // The top is placed at screenHeight - 1 - height, so the banner's bottom edge sits one
       // pixel above the screen bottom.
       g.drawImage( this.menuImages[10], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 1 - this.menuImages[10].getHeight(), 17 );
       g.setColor( 0xFFFFFF );
       if ( this.frameCounter % 5 != 0 ) {
           TextRenderer.drawText( g, "Phím\u00A0bất\u00A0kì", GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 50, 0xFFFFFF, 0, 0x11 );
       }
   }


   private void drawMainMenu( Graphics g ) {
       drawAnimatedMenu( g );
       g.drawImage( this.menuImages[10], GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 1 - this.menuImages[10].getHeight(), 17 );
       // One icon row per menuCodes entry, at the same index. Each number is a cell in the
       // menuImages[7] strip, and {-1} marks the row drawn with noneImage instead.
       int[][] menuIcons;
       if ( this.engine.hasExtraMenu ) {
           menuIcons = new int[][] { { 0, 1, 2, 3 }, { 4, 5, 2, 3 }, { -1 }, { 6, 7 }, { 10, 11 }, { 8, 9 }, { 12, 13 } };
       } else {
           menuIcons = new int[][] { { 0, 1, 2, 3 }, { 4, 5, 2, 3 }, { 6, 7 }, { 10, 11 }, { 8, 9 }, { 12, 13 } };
       }
       // The box is four copies of menuImages[6] covering twice its width and height. Starting at
       // screenWidth/2 minus one width centres it horizontally, and its top is 50 pixels above the
       // screen bottom.
       int frameX = GameCanvas.screenWidth / 2 - this.menuImages[6].getWidth();
       int frameY = GameCanvas.screenHeight - 50;
       g.drawImage( this.menuImages[6], frameX, frameY, 0 );
       ImageUtil.drawTransformed( this.menuImages[6], g, 1, frameX, frameY + this.menuImages[6].getHeight() );
       ImageUtil.drawTransformed( this.menuImages[6], g, 2, frameX + this.menuImages[6].getWidth(), frameY );
       ImageUtil.drawTransformed( this.menuImages[6], g, 3, frameX + this.menuImages[6].getWidth(), frameY + this.menuImages[6].getHeight() );
       // selectedIndex stays within menuCodes, so this lookup holds only while menuIcons keeps one
       // row per code.
       if ( menuIcons[ this.selectedIndex ][0] == -1 ) {
           g.drawImage( this.noneImage, GameCanvas.screenWidth / 2, frameY + 2, 17 );
       } else {
           drawIconRow( g, GameCanvas.screenWidth / 2, frameY + 2, menuIcons[ this.selectedIndex ], 0 );
       }
       // Same 0,1,2,1 two-frame cycle as bobV in drawAnimatedMenu.
       int bobIcon = 0;
       if ( ( this.frameCounter / 2 ) % 4 == 0 ) {
           bobIcon = 0;
       } else if ( ( this.frameCounter / 2 ) % 4 == 1 ) {
           bobIcon = 1;
       } else if ( ( this.frameCounter / 2 ) % 4 == 2 ) {
           bobIcon = 2;
       } else if ( ( this.frameCounter / 2 ) % 4 == 3 ) {
           bobIcon = 1;
       }
       // Side markers: the left copy moves right by bobIcon and the right copy moves left by the
       // same amount, so both pulse toward the centre.
       g.drawImage( this.menuImages[11], frameX + bobIcon, frameY + 1, 0 );
       ImageUtil.drawTransformed( this.menuImages[11], g, 2, frameX + this.menuImages[6].getWidth() * 2 - this.menuImages[11].getWidth() - bobIcon, frameY + 1 );
   }


   /**
    * Up and down wrap the highlight, the select keys act on menuCodes[selectedIndex], and any
    * other key is ignored.
    */
   private void handleMainKey( int keyCode ) {
       switch ( keyCode ) {
           case 102:
           case 2:
               // UP
               this.selectedIndex = ( this.selectedIndex - 1 ) < 0 ? (byte) ( this.menuCodes.length - 1 ) : this.selectedIndex - 1;
               break;
           case 104:
           case 5:
               // DOWN
               this.selectedIndex = ( this.selectedIndex + 1 ) > this.menuCodes.length - 1 ? 0 : this.selectedIndex + 1;
               break;
           case 8:      // FIRE
           case 103:
           case -6:
               // L SOFT
               switch ( this.menuCodes[ this.selectedIndex ] ) {
                   case 4:
                       this.state = stateOptions;
                       break;
                   case 5:
                       this.state = stateHelp;
                       // Resetting the shared text box makes the help and credits screens lay
                       // their text out afresh instead of reusing the last page shown.
                       this.engine.textBox.reset();
                       break;
                   case 6:
                       this.state = stateCredits;
                       this.engine.textBox.reset();
                       break;
                   case 7:
                       this.state = stateInfo;
                       break;
                   case 9:
                       // With a save, it leaves the menu for state 3 with a task refresh
                       // requested; without one, it shows the no-save notice.
                       if ( this.hasSave ) {
                           DeathScreen.NeedTaskRefresh = true;
                           GameCanvas.changeState( (byte) 3 );
                       } else {
                           this.state = stateNoSave;
                       }
                       break;
                   case 10:
                       this.state = stateNewGame;
                       break;
                   case 12:
                       this.state = stateExit;
                       break;
               }
               break;
       }
   }


   /**
    * Fills the whole screen with one flat RGB colour, whatever rectangle is passed; callers then
    * draw their frame on top.
    */
   private void drawBackground( Graphics g, int x, int y, int w, int h ) {
       g.setColor( 26, 110, 104 );
       g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
   }


   /**
    * Draws a bordered panel at (x, y, w, h). Corners come from menuImages[0], top and bottom edges
    * are tiled from menuImages[1] and the sides from menuImages[2]. The interior is then filled,
    * inset by half a corner on each side, and the clip is restored to full screen.
    */
   public void drawFrame( Graphics g, int x, int y, int w, int h ) {
       ImageUtil.drawTransformed( this.menuImages[0], g, 0, x, y );
       ImageUtil.drawTransformed( this.menuImages[0], g, 1, x, y + h - this.menuImages[0].getHeight() );
       ImageUtil.drawTransformed( this.menuImages[0], g, 2, x + w - this.menuImages[0].getWidth(), y );
       ImageUtil.drawTransformed( this.menuImages[0], g, 3, x + w - this.menuImages[0].getWidth(), y + h - this.menuImages[0].getHeight() );
       // Clips to the band between the left and right corners, so the tiled top and bottom pieces
       // cannot overdraw them.
       g.setClip( x + this.menuImages[0].getWidth(), y, w - ( this.menuImages[0].getWidth() << 1 ), h );
       for ( int i = 0; i < w - ( this.menuImages[0].getWidth() << 1 ) / this.menuImages[1].getWidth(); i++ ) {
           g.drawImage( this.menuImages[1], x + this.menuImages[0].getWidth() + i * this.menuImages[1].getWidth(), y, 0 );
           ImageUtil.drawTransformed( this.menuImages[1], g, 1, x + this.menuImages[0].getWidth() + i * this.menuImages[1].getWidth(), y + h - this.menuImages[1].getHeight() );
       }
       // Clips to the span between the top and bottom corners for the side pieces.
       g.setClip( x, y + this.menuImages[0].getHeight(), w, h - ( this.menuImages[0].getHeight() << 1 ) );
       for ( int i = 0; i < w - ( this.menuImages[0].getWidth() << 1 ) / this.menuImages[1].getWidth(); i++ ) {
           g.drawImage( this.menuImages[2], x, y + this.menuImages[0].getHeight() + i * this.menuImages[2].getHeight(), 0 );
           ImageUtil.drawTransformed( this.menuImages[2], g, 2, x + w - this.menuImages[2].getWidth(), y + this.menuImages[0].getHeight() + i * this.menuImages[2].getHeight() );
       }
       g.setClip( x + this.menuImages[0].getWidth() / 2, y + this.menuImages[0].getHeight() / 2, w - this.menuImages[0].getWidth(), h - this.menuImages[0].getHeight() );
       g.setColor( 0x548645 );
       g.fillRect( x + this.menuImages[0].getWidth() / 2, y + this.menuImages[0].getHeight() / 2, w - this.menuImages[0].getWidth(), h - this.menuImages[0].getHeight() );
       // Callers draw text after this, so the clip has to be back to full screen.
       g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
   }


   /**
    * menuImages[7] (mode 0) or menuImages[8] (mode 1) is a horizontal strip of 17-pixel cells. For
    * each slot the clip is set to one 17x17 cell, and the strip is shifted left by icons[i]*17 so
    * only that cell shows. Example: icons {6,7} at cx=120 give startX=103; slot 0 clips x 103..119
    * and draws the strip at 103-102=1, exposing cell 6. Any other mode draws nothing but still
    * resets the clip.
    */
   private void drawIconRow( Graphics g, int cx, int cy, int[] icons, int mode ) {
       // A leading -1 means the row has no icons.
       if ( icons[0] == -1 ) return;
       int startX = cx - ( icons.length * 17 / 2 );
       for ( int i = 0; i < icons.length; i++ ) {
           g.setClip( startX + i * 17, cy, 17, 17 );
           if ( mode == 0 ) {
               g.drawImage( this.menuImages[7], startX + i * 17 - icons[i] * 17, cy, 0 );
           } else if ( mode == 1 ) {
               g.drawImage( this.menuImages[8], startX + i * 17 - icons[i] * 17, cy, 0 );
           }
       }
       g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
   }


   /**
    * Dispatches a key to the current state. Arrow-form cases do not fall through, so exactly one
    * branch runs per key, and states 8, 11 and 13 ignore keys.
    */
   public void handleKey( int keyCode ) {
       switch ( this.state ) {
           case stateIntro ->
               {
                   // The dialog takes a key only once its menu is ready and input is unlocked.
                   // Locking input afterwards makes later keys skip this branch until the lock is
                   // cleared, while drawIntro waits for the animation to finish.
                   if ( !GameCanvas.inputLocked && this.dialog.menu_ready ) {
                       this.soundEnabled = this.dialog.handleSoftKey( keyCode, -6, -7, 8, 103 );
                       GameCanvas.inputLocked = true;
                   }
               }
           case stateSound ->
               {
                   // Both soft keys leave the sound screen; any other key leaves the state
                   // unchanged.
                   if ( keyCode == -6 ) {
                       GameCanvas.soundOn = true;
                       this.state = stateTitle;
                       if ( this.exitOnDone ) {
                           this.state = stateStory;
                       }
                   } else if ( keyCode == -7 ) {
                       GameCanvas.soundOn = false;
                       this.state = stateTitle;
                       if ( this.exitOnDone ) {
                           this.state = stateStory;
                       }
                   }
               }
           case stateTitle ->
               {
                   // Any key leaves the title. With a save, the highlight starts on row 1 (code 9)
                   // rather than row 0.
                   this.state = stateList;
                   this.selectedIndex = 0;
                   if ( this.hasSave ) {
                       this.selectedIndex = 1;
                   }
                   if ( this.exitOnDone ) {
                       onResume();
                   }
               }
           case stateList ->
               {
                   handleMainKey( keyCode );
               }
           case stateOptions ->
               {
                   // The left soft key only toggles sound and stays on this screen, so drawConfirm
                   // shows the new icon on the next paint.
                   if ( keyCode == -6 ) {
                       GameCanvas.soundOn = !GameCanvas.soundOn;
                   } else if ( keyCode == -7 ) {
                       this.state = stateList;
                   }
               }
           case stateHelp ->
               {
                   handleOptionKey( keyCode );
               }
           case stateCredits ->
               {
                   switch ( keyCode ) {
                       case 116:
                       case 1:
                           // UP
                           this.engine.textBox.scrollUp();
                           break;
                       case 98:
                       case 6:
                           // DOWN
                           this.engine.textBox.scrollDown();
                           break;
                       case -7:
                           this.state = stateList;
                           break;
                   }
               }
           case stateInfo ->
               {
                   // Returns to the list when the helper returns 0; any other result keeps the
                   // info screen.
                   int result = ShowLogo.handleSimpleKey( keyCode, -6, -7, 8, 103, midlet );
                   if ( result == 0 ) {
                       this.state = stateList;
                   }
               }
           case stateNoSave ->
               {
                   // Only the back key leaves; the notice reacts to no other key.
                   if ( keyCode == -7 ) {
                       this.state = stateList;
                   }
               }
           case stateNewGame ->
               {
                   if ( keyCode == -6 ) {
                       // StartNewGame is set before the save is loaded and the scene changes,
                       // so scene 3 can see how it was entered.
                       DeathScreen.StartNewGame = true;
                       SaveStore.loadSave( (byte) 1 );
                       DeathScreen.NeedTaskRefresh = true;
                       GameCanvas.changeState( (byte) 3 );
                   } else if ( keyCode == -7 ) {
                       this.state = stateList;
                   }
               }
           case stateExit ->
               {
                   // Same rule as the info screen (0 means return to the list), but using the
                   // menu-key helper.
                   int result = ShowLogo.handleMenuKey( keyCode, -6, -7, 8, 103, midlet );
                   if ( result == 0 ) {
                       this.state = stateList;
                   }
               }
           case stateAbout ->
               {
                   handleAboutKey( keyCode );
               }
       }
   }


   /**
    * Delegates entirely to the static menu drawing in ShowLogo.
    */
   private void drawInfo( Graphics g ) {
       ShowLogo.drawMenu( g );
   }


   /**
    * Sound options panel: icon row {6,7} followed by cell 8 when sound is off or cell 18 when it
    * is on, centred at mid-screen.
    */
   private void drawConfirm( Graphics g ) {
       drawBackground( g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       drawFrame( g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32 );
       if ( !GameCanvas.soundOn ) {
           drawIconRow( g, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, new int[] { 6, 7, 8 }, 0 );
       } else {
           drawIconRow( g, GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, new int[] { 6, 7, 18 }, 0 );
       }
       GameCanvas.drawSoftKeys( g, (byte) 6, (byte) 1, 0 );
   }


   /**
    * Help screen, drawn according to subMode. In 0 it lists every HelpEntries title 30 pixels
    * apart and marks the selected one. In 1 it shows the selected entry's body, paged in the
    * shared text box.
    */
   private void drawOptionList( Graphics g ) {
       drawBackground( g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       drawFrame( g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32 );
       int contentX = 20;
       int contentY = 20;
       int contentW = GameCanvas.screenWidth - 40;
       int contentH = GameCanvas.screenHeight - 40;
       switch ( this.subMode ) {
           case 0:
               g.setColor( 0xFFFFFF );
               drawIconRow( g, GameCanvas.screenWidth / 2, contentY + 2, new int[] { 10, 11 }, 0 );
               int idx = 0;
               while ( idx < DeathScreen.HelpEntries.length ) {
                   // Resets the clip before each title so nothing drawn earlier can cut the text
                   // off.
                   g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
                   TextRenderer.drawText( g, DeathScreen.HelpEntries[idx][0], GameCanvas.screenWidth / 2, contentY + 50 + idx * 30, 0, 0xFFFFFF, 17 );
                   if ( this.listIndex == idx ) {
                       // The marker sits 20 pixels left of the centred title, using the font width
                       // to find the title's left edge, and 3 pixels lower than the text.
                       TextRenderer.drawHighlight( g, GameCanvas.screenWidth / 2 - GameCanvas.font.stringWidth( DeathScreen.HelpEntries[idx][0] ) / 2 - 20, contentY + 53 + idx * 30, 0x442A49, 0xFFFFFF, 5 );
                   }
                   idx++;
               }
               GameCanvas.drawSoftKeys( g, (byte) 0, (byte) 1, 0 );
               break;
           case 1:
               g.setColor( 0xFFFFFF );
               g.drawString( DeathScreen.HelpEntries[ this.listIndex ][0], GameCanvas.screenWidth / 2, contentY + 2, 17 );
               // Lays the body out only when the box reports it needs it, not on every frame.
               if ( this.engine.textBox.needsUpdate() ) {
                   // Page height is rounded down to whole lines: with contentH 280 and a 16-pixel
                   // line, (280-50)/16 gives 14 lines, so 224 pixels.
                   this.engine.textBox.setText( DeathScreen.HelpEntries[ this.listIndex ][1], contentW - 20, ( contentH - 50 ) / this.engine.textBox.lineHeight() * this.engine.textBox.lineHeight(), false, 0, 0xFFFFFF );
               }
               this.engine.textBox.draw( g, contentX + 10, contentY + 30 );
               // Adds a "current / total" page counter only when the text spans more than one
               // page.
               if ( this.engine.textBox.pageCount() > 1 ) {
                   g.drawString( this.engine.textBox.pageIndex() + " / " + this.engine.textBox.pageCount(), GameCanvas.screenWidth / 2, contentY + contentH - 25, 17 );
                   GameCanvas.drawSoftKeys( g, (byte) -1, (byte) 1, 0 );
               } else {
                   GameCanvas.drawSoftKeys( g, (byte) -1, (byte) 1, 0 );
               }
               break;
           default:
               break;
       }
   }


   /**
    * Handles keys for the help screen according to subMode. In the list, up and down wrap
    * listIndex and select opens the body. In the body, up and down page the text. Back from the
    * list resets the text box and returns to the main menu with subMode still 0.
    */
   public void handleOptionKey( int keyCode ) {
       switch ( this.subMode ) {
           case 0:
               switch ( keyCode ) {
                   case 116:   case 102:
                   case 1:   case 2:
                       // SCROLL UP
                       this.listIndex = ( this.listIndex - 1 ) < 0 ? (byte) ( DeathScreen.HelpEntries.length - 1 ) : (byte) ( this.listIndex - 1 );
                       break;
                   case 98:   case 104:
                   case 6:   case 5:
                       // SCROLL DOWN
                       this.listIndex = ( this.listIndex + 1 ) > DeathScreen.HelpEntries.length - 1 ? 0 : (byte) ( this.listIndex + 1 );
                       break;
                   case -6:   case 8:   case 103:
                       // 确认选择
                       this.subMode = 1;
                       // Resets the box so the body for the current listIndex is laid out instead
                       // of the previous entry's text.
                       this.engine.textBox.reset();
                       break;
                   case -7:
                       this.engine.textBox.reset();
                       this.state = stateList;
                       break;
               }
               break;
           case 1:
               switch ( keyCode ) {
                   case 116:   case 1:
                       // 内容 SCROLL UP
                       this.engine.textBox.scrollUp();
                       break;
                   case 98:   case 6:
                       // 内容 SCROLL DOWN
                       this.engine.textBox.scrollDown();
                       break;
                   case -7:
                       // 返回选项列表
                       this.engine.textBox.reset();
                       this.subMode = 0;
                       break;
               }
               break;
       }
   }


   /**
    * Credits page: fixed text is laid out into the shared text box when it needs it, then paged
    * like the help body, under the cell 8 and 9 icon row.
    */
   private void drawCredits( Graphics g ) {
       g.setClip( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       drawBackground( g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       drawFrame( g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32 );
       g.setColor( 0xFFFFFF );
       int contentX = 20;
       int contentY = 20;
       int contentW = GameCanvas.screenWidth - 40;
       int contentH = GameCanvas.screenHeight - 40;
       drawIconRow( g, GameCanvas.screenWidth / 2, contentY + 2, new int[] { 8, 9 }, 0 );
       if ( this.engine.textBox.needsUpdate() ) {
           String creditText = "Trò chơi tên:#r#r phát triển Hành trình cay:#r Công ty TNHH Acme#r nhà xuất bản:#r Northwind Media#r khách hàng dịch vụ điện thoại:#r0000000000#r Dịch vụ E-mail:#rsupport@acme.example";
           // Same whole-line page height as the help body, so no line is cut off at the page foot.
           this.engine.textBox.setText( creditText, contentW - 20, ( contentH - 50 ) / this.engine.textBox.lineHeight() * this.engine.textBox.lineHeight(), false, 0, 0xFFFFFF );
       }
       this.engine.textBox.draw( g, contentX + 10, contentY + 30 );
       if ( this.engine.textBox.pageCount() > 1 ) {
           g.drawString( this.engine.textBox.pageIndex() + " / " + this.engine.textBox.pageCount(), GameCanvas.screenWidth / 2, contentY + contentH - 25, 17 );
       }
       GameCanvas.drawSoftKeys( g, (byte) -1, (byte) 1, 0 );
   }


   private void drawPlaceholder( Graphics g ) {}

   // 新游戏选项界面
   private void drawNewGame( Graphics g ) {
       // Confirmation panel for code 10: two centred lines of text at mid-screen. In handleKey,
       // the left soft key then loads slot 1 and leaves for state 3, and back returns to the list.
       drawBackground( g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       drawFrame( g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32 );
       TextRenderer.drawText( g, "Trò\u00A0chơi\u00A0mới", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, 0xB4A77D, 0x231B12, 0x11 );
       TextRenderer.drawText( g, "Ghi\u00A0đè\u00A0lên\u00A0lưu\u00A0trữ\u00A0cũ", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2, 0xB4A77D, 0x231B12, 0x11 );
       GameCanvas.drawSoftKeys( g, (byte) 0, (byte) 1, 0 );
   }


   private void drawBlank( Graphics g ) {}


   private void drawIdle( Graphics g ) {}


   /**
    * Notice shown when code 9 is chosen with no save; only the back key leaves it.
    */
   private void drawNoSave( Graphics g ) {
       drawBackground( g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       drawFrame( g, 16, 16, GameCanvas.screenWidth - 32, GameCanvas.screenHeight - 32 );
       TextRenderer.drawText( g, "Không\u00A0có\u00A0lưu\u00A0trữ", GameCanvas.screenWidth / 2, GameCanvas.screenHeight / 2 - 30, 0xB4A77D, 0x231B12, 0x11 );
       GameCanvas.drawSoftKeys( g, (byte) -1, (byte) 1, 0 );
   }


   public void onKeyRepeat( int keyCode ) {}


   /**
    * The engine scene is painted first and the current state's screen is drawn over it.
    * frameCounter goes up once per paint in every state, including the ones that draw nothing.
    */
   public void paint( Graphics g ) {
       this.engine.paintScene( g );
       switch ( this.state ) {
           case stateIntro: drawIntro( g ); break;
           case stateSound: drawSoundLogo( g ); break;
           case stateTitle: drawStart( g ); break;
           case stateList: drawMainMenu( g ); break;
           case stateOptions: drawConfirm( g ); break;
           case stateHelp: drawOptionList( g ); break;
           case stateCredits: drawCredits( g ); break;
           case stateInfo: drawInfo( g ); break;
           case stateStory: drawPlaceholder( g ); break;
           case stateNoSave: drawNoSave( g ); break;
           case stateNewGame: drawNewGame( g ); break;
           case stateIdle: drawIdle( g ); break;
           // The exit prompt is drawn by ShowLogo, matching the handleMenuKey call in handleKey.
           case stateExit: ShowLogo.drawExitScreen( g ); break;
           case stateBlank: drawBlank( g ); break;
           case stateAbout: drawAbout( g ); break;
       }
       this.frameCounter++;
   }


   /**
    * State starts at intro (0). The static firstRun flag keeps that only for the first instance,
    * so any later one starts on the list, where load may preselect row 1.
    */
   public MenuScreen() {
       this.selectedIndex = 0;
       this.backImage = null;
       this.pending = false;
       this.menuImages = null;
       this.soundEnabled = false;
       this.state = (byte) 0;
       this.frameCounter = 0;
       this.introDone = false;
       if ( firstRun ) {
           this.state = (byte) 0;
           firstRun = false;
       } else {
           this.state = stateList;
       }
   }
   /**
    * Licence page on black, laid out once into the shared text box with a page height rounded down
    * to a multiple of 25. Example: with screenHeight 320, (320-50)/25 gives 10, so the page is 250
    * pixels.
    */
   public void drawAbout( Graphics g ) {
       g.setColor( 0 );
       g.fillRect( 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight );
       g.setColor( 0xFFFFFF );
       g.drawString( "Bản\u00A0quyền", GameCanvas.screenWidth >> 1, 10, 17 );
       if ( this.engine.textBox.needsUpdate() ) {
           String licenseText = "Bạn đang sử dụng một ứng dụng của Công ty TNHH Acme, và có tất cả quyền sở hữu trí tuệ và bản quyền. Ứng dụng này là một phiên bản demo chỉ có sẵn cho các đối tác chứng minh việc sử dụng bất kỳ trách nhiệm pháp lý không được ủy quyền việc phổ biến và sử dụng các hành vi của công ty, công ty sẽ theo đuổi sự liên quan của nó.";
           this.engine.textBox.setText( licenseText, GameCanvas.screenWidth - 20, ( GameCanvas.screenHeight - 50 ) / 25 * 25, false, 0, 0xFFFFFF );
       }
       this.engine.textBox.draw( g, 10, 30 );
       if ( this.engine.textBox.pageCount() > 1 ) {
           g.drawString( this.engine.textBox.pageIndex() + " / " + this.engine.textBox.pageCount(), GameCanvas.screenWidth / 2, GameCanvas.screenHeight - 25, 17 );
       }
       GameCanvas.drawSoftKeys( g, (byte) 0, (byte) 5, 0xFFFFFF );
   }


   /**
    * Up and down page the licence text. Select moves on to the sound screen after resetting the
    * text box, so the next text screen starts fresh. Back asks the midlet to exit the game.
    */
   public void handleAboutKey( int keyCode ) {
       switch ( keyCode ) {
           case 116:
           case 1:
               this.engine.textBox.scrollUp();
               break;
           case 98:
           case 6:
               this.engine.textBox.scrollDown();
               break;
           case -6:
           case 8:
           case 103:
               this.state = stateSound;
               this.engine.textBox.reset();
               break;
           case -7:
               this.midlet.exitGame();
               break;
       }
   }
}
