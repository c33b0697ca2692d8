/*
 * Shows a full-screen promotional page: a background image, a centred message wrapped to the
 * screen width and two soft-key labels. The constructor makes the canvas current and starts a
 * thread that repaints it about every 50 ms. The left soft key opens a store web address with
 * platformRequest and then exits the application. When isExit is false, the right soft key returns
 * to the previous canvas and restarts the menu music; otherwise it exits. Taps in the two bottom
 * corners act as the soft keys.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class xJoysMoreGame extends Canvas implements Runnable{
    private Image m_bg;
    private String m_titleString,m_leftString,m_rightString;
    private boolean m_isExit ;    
    private Display currentDisplay;
    private Canvas preCanvas;
    private Font f;
    private Vector titleVector_m;
    private int title_Y;
    /**
     * Set to true by the constructor; nothing in this class clears it.
     */
    public static boolean m_isSun = false;
    /**
     * When false, paint draws nothing at all.
     */
    private boolean ispaint;
    public static final int   DEVICE_BUTTON_LSK  = -6;
    public static final int   DEVICE_BUTTON_RSK  = -7;
    private static int pointerPressedX=0;
    private static int pointerPressedY=0;
    /**
     * Side in pixels of the square tap zones in the bottom corners.
     */
    private static final int VIRTUAL_SOFTKEY_SIZE = 50;
    public xJoysMoreGame(Display aCurrentDisplay, Canvas aPreCanvas,
        String aTitleString, boolean isExit ,boolean paint) {
        super();
        m_isSun = true ;
        setFullScreenMode(true);
        currentDisplay = aCurrentDisplay;
        preCanvas = aPreCanvas;
        ispaint=paint;
        f=Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,
            Font.SIZE_LARGE);
        f=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,
            Font.SIZE_SMALL);
            try {
                m_bg = Image.createImage("/last.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        m_isExit = isExit;
        if (aTitleString==null) {
            if (m_isExit) {
                m_titleString = "Để có thêm nhiều trò chơi thú vị\nHãy ghé thăm\nAppStore.vn";
            } else {
                m_titleString = "Tải thêm nhiều trò chơi\nthú vị hơn?";
            }
        } else {
            m_titleString = aTitleString;
        }
        // Wrapping measures with f, so the font must be chosen first; lines may be 10 pixels
        // narrower than the screen.
        titleVector_m = splitStr(m_titleString, getWidth()-10);
        // Centres the block vertically counting f.getHeight()+10 per line: height 320, font height
        // 16 and 3 lines give (320 - 78) / 2 = 121.
        title_Y = (getHeight()-((f.getHeight()+10) * titleVector_m.size())) >> 1;
        m_rightString="Ok";
        if (m_isExit) {
            m_leftString = "Thoát";
        } else {
            m_leftString = "Trở Lại";
        }
        // The labels end up as Ok on the left and, on the right, the exit or back text chosen by
        // m_isExit.
        m_leftString="Ok";
        if (m_isExit) {
            m_rightString = "Thoát";
        } else {
            m_rightString = "Trở Lại";
        }
        
        new Thread(this).start();
        currentDisplay.setCurrent(this);
    }
    

    public void run() {
        // Repaints about every 50 ms with no stop condition; an interrupt is printed and the loop
        // goes on.
        while (true) {
            repaint();
            try {
                Thread.sleep(50);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    protected void keyPressed(int keyCode){
    	// Both branches open the same address, and openBrowser exits the application afterwards.
    	if (keyCode==DEVICE_BUTTON_LSK){
    		if(m_isExit){
                openBrowser(false,	"http://appstore.vn/j");
            } else {
                openBrowser(false,	"http://appstore.vn/j");
            }
    	}else if (keyCode==DEVICE_BUTTON_RSK){
            if(m_isExit){
            	// Exit path: after asking the top level to exit, drops the image and clears the
            	// pause flag.
            	gameTopLevel.topLevel.exit();
                m_bg = null;
                System.gc();
                MOBCanvas.isPaused = false;
            } else {
                // Back path: returns to the canvas given to the constructor and, only when sound
                // is enabled, plays id 10, which soundGame maps to /menu.mid.
                currentDisplay.setCurrent(preCanvas);
                MOBCanvas.isPaused = false;
    			if (gameTopLevel.isSoundEnabled()) 
    			{
    				gameTopLevel.enableSound(true);
    				soundGame.playSound(10); 
    			}
    			else
                    gameTopLevel.enableSound(false);

            }
    	}
    }
    private boolean isPointerPressed(int left, int top, int width, int height) {

        // x is inclusive at both edges; y excludes the bottom edge.
        return pointerPressedX>=left&&pointerPressedY>=top&&
            pointerPressedX<=(left+width)&&pointerPressedY<(top+height);
    }
    protected void pointerPressed(int x, int y) {
        pointerPressedX=x;
        pointerPressedY=y;
        // On a 240x320 screen a tap at (10, 300) lies in x 0..50 and y 270..319, so it acts as the
        // left soft key; taps elsewhere are ignored.
        if(isPointerPressed(0, getHeight()-VIRTUAL_SOFTKEY_SIZE,
           VIRTUAL_SOFTKEY_SIZE,
           VIRTUAL_SOFTKEY_SIZE)) {
            keyPressed(DEVICE_BUTTON_LSK);
        } else if(isPointerPressed(getWidth()-VIRTUAL_SOFTKEY_SIZE,
            getHeight()-
            VIRTUAL_SOFTKEY_SIZE,
            VIRTUAL_SOFTKEY_SIZE,
            VIRTUAL_SOFTKEY_SIZE)) {
            keyPressed(DEVICE_BUTTON_RSK);
        }
    }

    public void openBrowser(boolean async, final String Url) {
        try {
            // Async runs the request on its own thread and waits 1 s; otherwise it is called
            // directly and followed by 300 ms. Any failure is swallowed and the application exits
            // either way.
            if (async) {
                (new Thread(new Runnable() {
                    public synchronized void run() {
                        try {
                            MOBCanvas.midlet.platformRequest(Url);
                        } catch (Exception err) {
                        }
                    }
                })).start();
                Thread.sleep(1000);
            } else {
                MOBCanvas.midlet.platformRequest(Url);
                Thread.sleep(300);
            }
        } catch (Exception err) {
        }
        gameTopLevel.topLevel.exit();
    }
    public void drawSoftKey(Graphics g) {
        g.drawString(m_leftString,2,getHeight()-2,
            Graphics.LEFT|Graphics.BOTTOM);
        // The right label starts 35 pixels from the right edge; both labels sit 2 pixels above the
        // bottom.
        g.drawString(m_rightString,getWidth()-35,getHeight()-2,
            Graphics.LEFT|Graphics.BOTTOM);
    }

    protected void paint(Graphics g) {
        if (!ispaint) {
            return;
        }
        // Falls back to a black fill when the image failed to load in the constructor.
        if (m_bg != null) {
            g.drawImage(m_bg, 0, 0, 0);
        } else {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        g.setFont(f);
        g.setColor(0xFFFFFFF);
        // Lines are drawn f.getHeight()+5 apart from title_Y, centred on the screen middle.
        for (int i = 0; i < titleVector_m.size(); i++) {
            g.drawString((String)titleVector_m.elementAt(i),
                getWidth() >> 1,
                title_Y +
                (i * (f.getHeight()+5)), Graphics.HCENTER |
                Graphics.TOP);
        }
        drawSoftKey(g);
    }
    
    // Breaks the text into lines no wider than maxLine, also at '\n'
    public Vector splitStr(String string,int maxLine) {
        if(string==null)
            return null;
        Vector show_str_vec=new Vector();
        char[] str1=string.toCharArray();
        int tempHeight=0;
        StringBuffer temp=new StringBuffer();
        for(int i=0;i<str1.length;i++) {
            // The character's width is added before the check, so a line is cut before the
            // character that would overflow: with maxLine 20 and 6-pixel letters, abcd gives abc,
            // then d.
            tempHeight+=f.charWidth(str1[i]);
            if(tempHeight > maxLine 
            		|| str1[i] == '\n') {
                show_str_vec.addElement(temp.toString());
                 temp=new StringBuffer();
                 // The new line starts with this character's width even for '\n', which itself is
                 // not appended; two '\n' in a row give an empty line.
                 tempHeight=f.charWidth(str1[i]);
                 if (str1[i] != '\n') {
                 temp.append(str1[i]);
                 }
            }else{
            	temp.append(str1[i]);
            }
        }
        // A trailing '\n' adds no empty final line, and an empty string gives an empty Vector.
        if(temp.length()>0){
            show_str_vec.addElement(temp.toString());
        }
        return show_str_vec;
    }
}
