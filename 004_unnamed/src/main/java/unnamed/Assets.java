package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import config.ServerConfig;

/**
 * Shared layout metrics and images, set up once in the static block and in loadResources.
 */
public final class Assets {
  public static Rect padding;
  
  public static final Rect outerRect;
  
  public static final Rect innerRect;
  
  public static Rect menuRect;
  
  private static Rect listRect;
  
  public static Rect titleRect;
  
  public static Rect boxRect;
  
  public static int gap;
  
  public static int headerHeight;
  
  public static String separator;
  
  public static int itemHeight;
  
  public static int contentWidth;
  
  public static int lineY;
  
  public static int leftIconX;
  
  public static int iconX;
  
  public static int barHeight;
  
  public static int contentTop;
  
  public static int scrollOffset;
  
  public static Image loadingBar;
  
  public static Image rightIcon;
  
  public static Image leftIcon;
  
  public static int centerX;
  
  public static int labelX;
  
  public static int bottomY;
  
  public static Image leftBtn;
  
  public static Image rightBtn;
  
  public static int listHeight;
  
  public static Image softkeyBg;
  
  public static Image menuTop;
  
  private static Image logoImage;
  
  public static Image[] digits;
  
  public static Image background;
  
  public static Image nextIcon;
  
  public static Image callIcon;
  
  public static Image buttonCenterHover;
  
  public static Image buttonLeftHover;
  
  public static Image buttonRightHover;
  
  public static Image buttonCenter;
  
  public static Image buttonLeft;
  
  public static Image buttonRight;
  
  public static Image loseEmo;
  
  public static Image buttonCenterBottom;
  
  public static Image buttonCenterTop;
  
  public static Image splashLogo;
  
  public static Rect iconMargin;
  
  public static Rect textPadding;
  
  public static Rect insets;
  
  public static Rect itemPadding;
  
  public static Rect rowInsets;
  
  public static int logoHeight;
  
  /** The band behind the promotion line. */
  public static Image bgrTile;
  
  /** Row backgrounds, chosen by a table row's "bg" index. */
  public static int[] colors;
  
  static {
    colors = new int[] { 5346816, 5214720, 5082624, 4884736, 4752640, 4620544, 4422912, 4290560, 4158464, 3960832, 3828736 };
    outerRect = new Rect(6, 4, 8, 4);
    innerRect = new Rect(3, 3, 3, 3);
    iconMargin = new Rect(1, 1, 1, 1);
    textPadding = new Rect(1, 2, 2, 2);
    padding = new Rect(1, 10, 2, 10);
    itemPadding = new Rect(3, 4, 5, 4);
    insets = new Rect(0, 5, 0, 5);
    rowInsets = new Rect(0, 2, 0, 3);
    menuRect = new Rect(1, 5, 1, 5);
    listRect = new Rect(0, 5, 0, 5);
    titleRect = new Rect(3, 5, 3, 5);
    boxRect = new Rect(3, 7, 3, 5);
    gap = 4;
    headerHeight = 26;
    separator = " ";
    itemHeight = 20;
    // The static block reads Ui.width, so Ui must know the screen size before this class is first
    // used.
    contentWidth = Ui.width - (menuRect.right + menuRect.left + titleRect.left + titleRect.right);
    lineY = 0;
    leftIconX = 0;
    iconX = 0;
    barHeight = 20;
    // 26 + 20 gives a content top of 46.
    contentTop = headerHeight + barHeight;
    listHeight = 66;
    digits = new Image[10];
  }
  
  public static void loadResources() {
    // One try covers every load, so the first failure leaves all later fields null.
    try {
      splashLogo = Image.createImage("/splash_logo_mini.png");
      buttonCenterBottom = Image.createImage("/button_cenb.png");
      buttonCenterTop = Image.createImage("/button_cent.png");
      buttonCenterHover = Image.createImage("/button_center_hover.png");
      buttonLeftHover = Image.createImage("/button_left_hover.png");
      buttonRightHover = Image.createImage("/button_right_hover.png");
      buttonCenter = Image.createImage("/button_center.png");
      buttonLeft = Image.createImage("/button_left.png");
      buttonRight = Image.createImage("/button_right.png");
      loseEmo = Image.createImage("/lose_emo.png");
      // Packed resource blob; images and labels are sliced out of it by offset.
      int size = 6171;
      byte[] packed = new byte[6171];
      // A missing resource gives a null stream; the read then throws and the rest of loading
      // stops.
      InputStream inputStream = Assets.class.getResourceAsStream("/rexo.clasz");
      int read;
      // Reads until 6171 bytes or end of stream; a shorter resource leaves the tail of packed
      // zero.
      for (int offset = 0; offset < size && (read = inputStream.read(packed, offset, size - offset)) != -1; offset += read);
      inputStream.close();
      background = Image.createImage("/bg.png");
      nextIcon = Image.createImage("/next.png");
      callIcon = Image.createImage("/call.png");
      for (int index = 0; index < 10; index++)
        digits[index] = Image.createImage("/n" + index + ".png"); 
      // Slices 0 to 2 of the blob are images; slice 4 holds the labels.
      leftIcon = extractImage(1, packed);
      rightIcon = extractImage(2, packed);
      Image loadBackground = Image.createImage("/loadbg.png");
      (logoImage = extractImage(0, packed)).getWidth();
      logoHeight = logoImage.getHeight();
      softkeyBg = Image.createImage("/sfkbg.png");
      menuTop = Image.createImage("/menu_top.png");
      bgrTile = tileImage(Image.createImage("/bgr.png"), 10, Ui.width, 11);
      // This centres a 32px item: width 240 gives 104. labelX starts at 0, so one call makes it
      // 122.
      centerX = (Ui.width - 32) / 2;
      labelX += centerX + 14 + 4;
      // With barHeight 20 this is Ui.height - 16, e.g. 304 on a 320px screen.
      bottomY = Ui.height - (barHeight - 12) / 2 - 12;
      loadingBar = tileImage(loadBackground, 23, Ui.width, 22);
      leftBtn = leftIcon;
      rightBtn = rightIcon;
      ServerConfig.setParams("&w=" + Ui.width + "&h=" + Ui.height + "&sex=" + "YOUR_APP_ID");
      // Relies on leftIcon decoded above. It centres the icon vertically in a row of one text line
      // plus titleRect.width.
      lineY = (Ui.getFont().lineHeight() + titleRect.bottom - leftIcon.getHeight()) / 2;
      leftIconX = titleRect.left + listRect.left;
      iconX = Ui.width - titleRect.right - listRect.right - rightIcon.getWidth();
      int length;
      // The label bytes run from offsets[4] up to offsets[5].
      byte[] labels = new byte[length = ResourceOffsets.offsets[5] - ResourceOffsets.offsets[4]];
      System.arraycopy(packed, ResourceOffsets.offsets[4], labels, 0, length);
      Labels.loadLabels(labels);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
  }
  
  /**
   * Repeats tile every step pixels from x 0, and the last copy is clipped at width. For example,
   * width 240 with step 10 draws 24 copies.
   */
  public static Image tileImage(Image tile, int step, int width, int height) {
    Image image = Image.createImage(width, height);
    Graphics graphics = image.getGraphics();
    for (int x = 0; x < width; x += step)
      graphics.drawImage(tile, x, 0, 0); 
    return image;
  }
  
  /**
   * Reads the whole resource as UTF-8; returns null on any failure, including a missing resource.
   */
  public static String readResource(String name) {
    String str = null;
    try {
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      byte[] buffer = new byte[512];
      InputStream inputStream = Assets.class.getResourceAsStream("/" + name);
      for (boolean done = false; !done;) {
        int read;
        if ((read = inputStream.read(buffer)) == -1) {
          done = true;
          continue;
        } 
        byteArrayOutputStream.write(buffer, 0, read);
      } 
      str = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    return str;
  }
  
  /**
   * The slice runs from offsets[index] to offsets[index + 1], so offsets needs an entry past the
   * last index used.
   */
  private static Image extractImage(int index, byte[] packed) {
    int length = ResourceOffsets.offsets[index + 1] - ResourceOffsets.offsets[index];
    byte[] bytes = new byte[length];
    System.arraycopy(packed, ResourceOffsets.offsets[index], bytes, 0, length);
    return Image.createImage(bytes, 0, length);
  }
}
