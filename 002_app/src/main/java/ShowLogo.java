/*
 * Plays a start-up logo sequence and draws menu and exit screens. The constructor loads twelve
 * numbered images, three logos and a MIDI player. render is then called once per frame and draws
 * one of three phases while counting frames in fCount: 0 is a rating splash that may wait on soft
 * keys, 1 a still intro, and 2 a keyframe animation from ani that sets done_animation. The static
 * methods share screen size, soft-key order, exit_mode and back_img with every instance, so a
 * ShowLogo must be constructed before they draw. dispose releases images and the player.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public class ShowLogo
{

    /**
     * The screen size goes into static fields that the static screens also read, and a stars value
     * of -1 hides the rating row. One try covers all image loads, so the first failure leaves that
     * image and every later one null. A failed player load leaves player null, which
     * setMusicPlaying and dispose check.
     */
    public ShowLogo(int width, int height, int s, boolean swap, boolean hasExitMenu)
    {
        phase = 0;
        fCount = 0;
        aniIDx = 0;
        tkCount = 0;
        menu_ready = false;
        done_animation = false;
        has_exit_menu = false;
        player = null;
        s_width = width;
        s_height = height;
        stars = (byte)s;
        swap_soft_key = swap;
        has_exit_menu = hasExitMenu;
        images = new Image[12];
        try
        {
            for(int i = 0; i < images.length; i++)
                images[i] = Image.createImage((new StringBuffer()).append("/logo/").append(i).append(".png").toString());

            gameLogo = Image.createImage("/logo/GameLogo.png");
            cpLogo = Image.createImage("/logo/CPLogo.png");
            spLogo = Image.createImage("/logo/SPLogo.png");
        }
        catch(Exception e)
        {
            System.out.println("ShowLogo Load Image Error");
        }
        try
        {
            // The MIDI is realized here but only started from setMusicPlaying; 50 is half of the 0
            // to 100 VolumeControl range.
            player = Manager.createPlayer(ShowLogo.class.getResourceAsStream("/logo/sound1.mid"), "audio/midi");
            player.realize();
            ((VolumeControl)player.getControl("VolumeControl")).setLevel(50);
        }
        catch(Exception e)
        {
            System.out.println("ShowLogo Load mid Error");
        }
    }

    /**
     * Drops every image reference, then stops and closes the player; close still runs if stop
     * throws. The static back_img is left alone.
     */
    public void dispose()
    {
        if(images != null)
        {
            for(int i = 0; i < images.length; i++)
                images[i] = null;

            images = null;
        }
        gameLogo = null;
        cpLogo = null;
        spLogo = null;
        ani = (int[][][])null;
        if(player != null)
        {
            try
            {
                player.stop();
            }
            catch(MediaException e)
            {
                e.printStackTrace();
            }
            player.close();
            player = null;
        }
    }

    /**
     * fCount is incremented after drawing, so each phase sees the number of frames drawn before
     * this one.
     */
    public void render(Graphics g)
    {
        switch(phase)
        {
        case 0: // '\0'
            drawSplash(g);
            break;

        case 1: // '\001'
            drawIntro(g);
            break;

        case 2: // '\002'
            drawAnimation(g);
            break;
        }
        fCount++;
    }

    private void drawSplash(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, s_width, s_height);
        int logoHeight = gameLogo.getHeight() + 10 + images[3].getHeight();
        // Layout example: for a 320-high screen, a 100-high game logo and a 20-high images[3],
        // logoHeight is 130 and logoY is (320 - 130 - 50) / 2 = 70.
        int logoY = (s_height - logoHeight - gameLogo.getHeight() / 2) / 2;
        g.drawImage(gameLogo, s_width / 2, logoY, 17);
        // Five star slots, each images[1] wide with one pixel between, follow images[3] plus three
        // pixels; the extra 5 covers the gaps. With stars 3, slots 0 to 2 use images[2] and slots
        // 3 and 4 use images[1].
        int rateWidth = images[3].getWidth() + 3 + images[1].getWidth() * 5 + 5;
        int sX = (s_width - rateWidth) / 2;
        if(stars != -1)
        {
            for(int i = 0; i < 5; i++)
                if(i < stars)
                    g.drawImage(images[2], sX + images[3].getWidth() + 3 + i * images[1].getWidth() + i, logoY + gameLogo.getHeight() + 20, 0);
                else
                    g.drawImage(images[1], sX + images[3].getWidth() + 3 + i * images[1].getWidth() + i, logoY + gameLogo.getHeight() + 20, 0);

            g.drawImage(images[3], sX, logoY + gameLogo.getHeight() + 10, 0);
        }
        // Without an exit menu the phase changes here but fCount keeps counting, so on the next
        // frame drawIntro already sees fCount above 15 and moves to phase 2 after one frame. With
        // an exit menu the splash stays up until handleSoftKey ends it through setMusicPlaying.
        if(fCount > 15)
            if(!has_exit_menu)
                phase = 1;
            else
            {
                menu_ready = true;
                g.drawImage(images[8], s_width / 2, s_height - images[10].getHeight() - 5 - images[9].getHeight() - images[8].getHeight(), 17);
                // One more tile than fits whole, so the strip reaches the right edge.
                for(int i = 0; i < s_width / images[9].getWidth() + 1; i++)
                    g.drawImage(images[9], i * images[9].getWidth(), s_height - images[10].getHeight() - 4 - images[9].getHeight(), 0);

                // When true, images[10] goes at the left and images[11] at the right; false
                // mirrors them.
                if(swap_soft_key)
                {
                    g.drawImage(images[10], 2, s_height - images[10].getHeight() - 2, 0);
                    g.drawImage(images[11], s_width - images[11].getWidth() - 2, s_height - images[11].getHeight() - 2, 0);
                } else
                {
                    g.drawImage(images[11], 2, s_height - images[11].getHeight() - 2, 0);
                    g.drawImage(images[10], s_width - images[10].getWidth() - 2, s_height - images[10].getHeight() - 2, 0);
                }
            }
    }

    private void drawIntro(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, s_width, s_height);
        int sX = (s_width - images[0].getWidth()) / 2;
        int sY = (s_height - images[0].getHeight()) / 2;
        g.drawImage(images[0], sX, sY, 0);
        g.drawImage(images[3], sX + 14, sY + 81, 0);
        g.drawImage(images[4], sX + images[3].getWidth() + 18, sY + 87, 0);
        // Resetting fCount gives phase 2 a fresh count for its 60-frame check.
        if(fCount > 15)
        {
            phase = 2;
            fCount = 0;
        }
    }

    private void drawAnimation(Graphics g)
    {
        g.setColor(0);
        g.fillRect(0, 0, s_width, s_height);
        int sX = (s_width - images[0].getWidth()) / 2;
        int sY = (s_height - images[0].getHeight()) / 2;
        g.drawImage(images[0], sX, sY, 0);
        // Each ani frame lists {image, dx, dy} entries relative to the centred images[0]. An entry
        // of -1 draws nothing and its other fields are not read; 30 selects cpLogo, 31 selects
        // spLogo, and other values index images.
        for(int i = 0; i < ani[aniIDx].length; i++)
            if(ani[aniIDx][i][0] != -1)
                if(ani[aniIDx][i][0] == 30)
                    g.drawImage(cpLogo, sX + ani[aniIDx][i][1], sY + ani[aniIDx][i][2], 0);
                else
                if(ani[aniIDx][i][0] == 31)
                    g.drawImage(spLogo, sX + ani[aniIDx][i][1], sY + ani[aniIDx][i][2], 0);
                else
                    g.drawImage(images[ani[aniIDx][i][0]], sX + ani[aniIDx][i][1], sY + ani[aniIDx][i][2], 0);

        tkCount++;
        // The frame advances every second call and then holds at the last one: from 15, ++ gives
        // 16, which fails the bound and becomes 15. For every index from 2 up, aniIDx exceeds that
        // frame's last entry index, so done_animation becomes true on the first even call after
        // fCount passes 60. By then the last frame, reached after 30 calls, is being held.
        if(tkCount % 2 == 0)
        {
            aniIDx = (byte)(++aniIDx <= ani.length - 1 ? aniIDx : ani.length - 1);
            if(aniIDx > ani[aniIDx].length - 1 && fCount > 60)
                done_animation = true;
        }
    }

    /**
     * This only acts while phase is still 0, so repeated key presses cannot restart or stop the
     * music after the splash. The music is skipped when the player failed to load.
     */
    public void setMusicPlaying(boolean play)
    {
        if(phase == 0)
        {
            // fCount is reset so the intro counts its own frames from 0.
            phase = 1;
            fCount = 0;
            if(player != null) try
            {
                if(play)
                    player.start();
                else
                    player.stop();
            }
            catch(MediaException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The clip is reset first so the whole screen can be painted whatever clip earlier drawing
     * left. Three lines are centred at 25-pixel steps around mid-height with anchor 17 (HCENTER |
     * TOP). Soft-key labels sit 25 pixels above the bottom, and the right one is measured with the
     * current font so it ends 2 pixels from the edge.
     */
    public static void drawMenu(Graphics g)
    {
        g.setClip(0, 0, s_width, s_height);
        g.setColor(0);
        g.fillRect(0, 0, s_width, s_height);
        g.setColor(0xffffff);
        g.drawString("Truy c\u1EADp gameportal.example", s_width / 2, s_height / 2 - 25, 17);
        g.drawString("Tr\u1EDF\u00A0l\u1EA1i", s_width / 2, s_height / 2, 17);
        g.drawString("Th\u00EAm\u00A0tr\u00F2\u00A0ch\u01A1i", s_width / 2, s_height / 2 + 25, 17);
        // True puts the confirming label on the left; false moves it right, matching the key swap
        // in the handlers.
        if(swap_soft_key)
        {
            g.drawString("X\u00E1c\u00A0nh\u1EADn", 2, s_height - 25, 0);
            g.drawString("Tr\u1EDF\u00A0l\u1EA1i", s_width - 2 - g.getFont().stringWidth("Tr\u1EDF\u00A0l\u1EA1i"), s_height - 25, 0);
        } else
        {
            g.drawString("Tr\u1EDF\u00A0l\u1EA1i", 2, s_height - 25, 0);
            g.drawString("X\u00E1c\u00A0nh\u1EADn", s_width - 2 - g.getFont().stringWidth("X\u00E1c\u00A0nh\u1EADn"), s_height - 25, 0);
        }
    }

    /**
     * exit_mode 0 draws a plain prompt, and any other value draws back_img centred with anchor 3
     * (HCENTER | VCENTER) under three text lines. The image is loaded on first use and kept in the
     * static field until handleMenuKey clears it.
     */
    public static void drawExitScreen(Graphics g)
    {
        if(exit_mode == 0)
        {
            g.setColor(0);
            g.fillRect(0, 0, s_width, s_height);
            g.setColor(0xffffff);
            g.drawString("Tho\u00E1t?", s_width / 2, s_height / 2, 17);
            if(swap_soft_key)
            {
                g.drawString("X\u00E1c\u00A0nh\u1EADn", 2, s_height - 25, 0);
                g.drawString("Tr\u1EDF\u00A0l\u1EA1i", s_width - 2 - g.getFont().stringWidth("Tr\u1EDF\u00A0l\u1EA1i"), s_height - 25, 0);
            } else
            {
                g.drawString("Tr\u1EDF\u00A0l\u1EA1i", 2, s_height - 25, 0);
                g.drawString("X\u00E1c\u00A0nh\u1EADn", s_width - 2 - g.getFont().stringWidth("X\u00E1c\u00A0nh\u1EADn"), s_height - 25, 0);
            }
        } else
        {
            if(back_img == null)
                try
                {
                    back_img = Image.createImage("/logo/back.png");
                }
                catch(Exception e)
                {
                    System.out.println("DrawExit Load Image Error");
                }
            g.setColor(0);
            g.fillRect(0, 0, s_width, s_height);
            g.drawImage(back_img, s_width / 2, s_height / 2, 3);
            g.setColor(0xffffff);
            g.drawString("More\u00A0game", s_width / 2, s_height / 2 - 25, 17);
            g.drawString("K\u00EAnh", s_width / 2, s_height / 2, 17);
            g.drawString("gameportal.example", s_width / 2, s_height / 2 + 25, 17);
            if(swap_soft_key)
            {
                g.drawString("X\u00E1c\u00A0nh\u1EADn", 2, s_height - 25, 0);
                g.drawString("Tho\u00E1t", s_width - 2 - g.getFont().stringWidth("Tho\u00E1t"), s_height - 25, 0);
            } else
            {
                g.drawString("Tho\u00E1t", 2, s_height - 25, 0);
                g.drawString("X\u00E1c\u00A0nh\u1EADn", s_width - 2 - g.getFont().stringWidth("X\u00E1c\u00A0nh\u1EADn"), s_height - 25, 0);
            }
        }
    }

    /**
     * Returns -1 to stay, 0 to leave the screen and 1 once exit was requested. When swap_soft_key
     * is false the two soft-key codes are exchanged, so LEFT_SOFT always names the key under the
     * confirming label. In mode 0, confirming moves to mode 1 and still returns -1, while the
     * other soft key clears back_img and returns 0.
     */
    public static int handleMenuKey(int key, int LEFT_SOFT, int RIGHT_SOFT, int FIRE, int LEFT_SOFT2, CMidlet m)
    {
        int temp = LEFT_SOFT;
        if(!swap_soft_key)
        {
            LEFT_SOFT = RIGHT_SOFT;
            RIGHT_SOFT = temp;
        }
        if(exit_mode == 0)
        {
            if(key == FIRE || key == LEFT_SOFT || key == LEFT_SOFT2)
                exit_mode = 1;
            else
            if(key == RIGHT_SOFT)
            {
                back_img = null;
                return 0;
            }
            return -1;
        }
        // In mode 1, confirming calls platformRequest and then exitGame. If platformRequest throws
        // ConnectionNotFoundException, exitGame is skipped but 1 is still returned.
        if(key == FIRE || key == LEFT_SOFT || key == LEFT_SOFT2)
        {
            try
            {
                m.platformRequest("http://gameportal.example");
                m.exitGame();
            }
            catch(ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
            return 1;
        }
        if(key == RIGHT_SOFT)
        {
            m.exitGame();
            return 1;
        } else
        {
            return -1;
        }
    }

    /**
     * Uses the same key swap and return codes as handleMenuKey but without the two-step exit_mode.
     * Confirming goes straight to the platform request and exit, and the other soft key returns 0.
     */
    public static int handleSimpleKey(int key, int LEFT_SOFT, int RIGHT_SOFT, int FIRE, int LEFT_SOFT2, CMidlet m)
    {
        int temp = LEFT_SOFT;
        if(!swap_soft_key)
        {
            LEFT_SOFT = RIGHT_SOFT;
            RIGHT_SOFT = temp;
        }
        if(key == FIRE || key == LEFT_SOFT || key == LEFT_SOFT2)
        {
            try
            {
                m.platformRequest("http://gameportal.example");
                m.exitGame();
            }
            catch(ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
            return 1;
        }
        if(key == RIGHT_SOFT)
            return 0;
        else
            return -1;
    }

    /**
     * Ignores keys until the splash has drawn its menu. Both soft keys end the splash through
     * setMusicPlaying: confirm starts the music and returns true, while the other stops it and
     * returns false, as does every key before menu_ready.
     */
    public boolean handleSoftKey(int key, int LEFT_SOFT, int RIGHT_SOFT, int FIRE, int LEFT_SOFT2)
    {
        int temp = LEFT_SOFT;
        if(!swap_soft_key)
        {
            LEFT_SOFT = RIGHT_SOFT;
            RIGHT_SOFT = temp;
        }
        if(menu_ready)
        {
            if(key == LEFT_SOFT || key == FIRE || key == LEFT_SOFT2)
            {
                setMusicPlaying(true);
                return true;
            }
            if(key == RIGHT_SOFT)
                setMusicPlaying(false);
        }
        return false;
    }

    /**
     * Indexed by the numbered files; ani and the draw methods use indices 0 to 11 directly.
     */
    Image images[];
    Image gameLogo;
    Image cpLogo;
    Image spLogo;
    /**
     * Shared with the static screens and overwritten by each constructor call.
     */
    static int s_width;
    static int s_height;
    byte stars;
    byte phase;
    /**
     * Frames rendered; reset by setMusicPlaying and when phase 2 starts.
     */
    int fCount;
    byte aniIDx;
    /**
     * Counts drawAnimation calls only; its parity paces the animation.
     */
    int tkCount;
    /**
     * True keeps the confirming soft key on the left.
     */
    static boolean swap_soft_key = true;
    boolean menu_ready;
    boolean done_animation;
    boolean has_exit_menu;
    Player player;
    static Image back_img;
    /**
     * Sixteen keyframes for phase 2; drawAnimation describes the entry layout.
     */
    int ani[][][] = {
        {
            {
                3, 14, 81
            }, {
                4, 66, 87
            }
        }, {
            {
                3, 14, 91
            }, {
                4, 66, 97
            }
        }, {
            {
                -1
            }
        }, {
            {
                5, 64, 68
            }
        }, {
            {
                -1
            }
        }, {
            {
                5, 64, 68
            }, {
                6, 114, 73
            }
        }, {
            {
                6, 10, 73
            }, {
                7, 114, 73
            }
        }, {
            {
                7, 10, 73
            }, {
                6, 114, 73
            }, {
                5, 64, 68
            }
        }, {
            {
                6, 10, 73
            }, {
                7, 114, 73
            }
        }, {
            {
                3, 64, 95
            }, {
                5, 115, 70
            }
        }, {
            {
                3, 64, 81
            }, {
                5, 12, 70
            }
        }, {
            {
                3, 64, 81
            }, {
                5, 115, 70
            }
        }, {
            {
                3, 64, 81
            }, {
                30, 12, 90
            }
        }, {
            {
                3, 64, 81
            }, {
                30, 12, 81
            }, {
                5, 115, 70
            }
        }, {
            {
                3, 64, 81
            }, {
                30, 12, 81
            }, {
                31, 115, 90
            }
        }, {
            {
                3, 64, 81
            }, {
                30, 12, 81
            }, {
                31, 115, 81
            }
        }
    };
    /**
     * 0 shows the exit prompt and any other value the back_img screen; handleMenuKey sets it to 1.
     */
    static int exit_mode = 0;

}
