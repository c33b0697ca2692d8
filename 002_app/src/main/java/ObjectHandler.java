/*
 * Runs the per-frame behaviour and drawing of level objects by their type code, using the object
 * accessors inherited from BaseScreen and the GameCanvas held in game. updateObject reacts to the
 * hero in three ways. Type 1 moves the camera to a linked DataTable slot. Types 14 and 16 to 19
 * run a small state machine started by the hero's switchOn or leverOn flag, and rewrite map cells
 * through ScrollOffset according to the current animation. Types 113 to 122 make the touched
 * object the hero's active object. drawObject then draws hint effects and a looping icon above the
 * object, sharing the icon frame counter and active object with updateObject.
 */
import javax.microedition.lcdui.Graphics;

import app.task.DataTable;
import core.engine.BaseScreen;
import app.map.ScrollOffset;

public class ObjectHandler extends BaseScreen
{

    /**
     * Keeps the canvas so every update and draw can reach the hero, camera and painter;
     * isRemovable is only passed on to BaseScreen.
     */
    public ObjectHandler(boolean isRemovable, GameCanvas g)
    {
        super(isRemovable);
        game = g;
    }

    public void onEnter()
    {
    }

    public void onUpdate(int objIndex)
    {
    }

    /**
     * Prints the current object count after a fixed prefix to standard output and changes no
     * state.
     */
    public void logBack()
    {
        System.out.println((new StringBuffer()).append("Back:").append(getObjectCount()).toString());
    }

    public void onExit()
    {
    }

    /**
     * The slotIndex copy read here is used only by type 16 to choose its animation; type 1 reads
     * the slot again itself.
     */
    public void updateObject(int objIndex)
    {
        int sX;
        int sY;
        short objType = getType(objIndex);
        byte slotIndex = getSlot(objIndex);
        switch(objType)
        {
        case 1: // '\001'
            // A type-1 object fires when it touches the hero, and it is marked triggered before
            // the lookup, so the mark is kept even when DataTable.findSlot returns a negative slot
            // and nothing else happens.
            if(ImageUtil.isTouching(this, objIndex, game.hero, 0))
            {
                setTriggered(objIndex, true);
                // The target is the slot numbered one past this object's own slot; a negative
                // result means there is none.
                int nextSlot = DataTable.findSlot(getSlot(objIndex) + 1);
                if(nextSlot >= 0)
                {
                    // This also marks every other untriggered type-1 object whose next slot equals
                    // nextSlot, so those objects do not fire again.
                    for(int i = 0; i < getObjectCount(); i++)
                        if(!isTriggered(i) && 1 == getType(i) && DataTable.findSlot(getSlot(i) + 1) == nextSlot)
                            setTriggered(i, true);

                    // The hero is halted before the camera jumps to the stored x and y of the
                    // target slot.
                    game.hero.stop();
                    game.camera.setX(DataTable.getX(nextSlot));
                    game.camera.setY(DataTable.getY(nextSlot));
                }
            }
            break;

        case 14: // '\016'
            // States: 0 waits for the hero's switchOn flag, 1 counts updates, 2 is final. Because
            // of the else, the timer is not advanced on the update that enters state 1; from a
            // timer of 0 the test first passes when it reads 21, on the 22nd update in state 1,
            // and that update still increments it once more.
            if(isEnabled(objIndex))
            {
                if(game.hero.switchOn && getState(objIndex) == 0)
                    setState(objIndex, (byte)1);
                else
                if(getState(objIndex) == 1)
                {
                    if(getTimer(objIndex) > 20)
                    {
                        setAnimation(objIndex, 0, 0);
                        setState(objIndex, (byte)2);
                    }
                    setTimer(objIndex, (byte)(getTimer(objIndex) + 1));
                }
                // Cells are rewritten on every update, not only on change. The first setTile index
                // comes from getY and the second from getX, each divided by TILE_SIZE; for a tile
                // size of 16 and a Y of 100, sX is 6 and cells 6, 5 and 4 at sY are set.
                if(getAnimation(objIndex) == 1)
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX, sY, (byte)2);
                    ScrollOffset.setTile(sX - 1, sY, (byte)2);
                    ScrollOffset.setTile(sX - 2, sY, (byte)2);
                } else
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX, sY, (byte)0);
                    ScrollOffset.setTile(sX - 1, sY, (byte)0);
                    ScrollOffset.setTile(sX - 2, sY, (byte)0);
                }
            }
            break;

        case 16: // '\020'
            if(isEnabled(objIndex))
            {
                if(game.hero.switchOn && getState(objIndex) == 0)
                    setState(objIndex, (byte)1);
                else
                if(getState(objIndex) == 1)
                {
                    if(getTimer(objIndex) > 20)
                    {
                        // Slot 0 gets animation 0 and any other slot animation 1.
                        if(slotIndex == 0)
                            setAnimation(objIndex, 0, 0);
                        else
                            setAnimation(objIndex, 1, 0);
                        setState(objIndex, (byte)2);
                    }
                    setTimer(objIndex, (byte)(getTimer(objIndex) + 1));
                }
                // Animation 2 or 3 sets a two-by-four block (sX and sX-1 against sY-2 through
                // sY+1) to 2. Any other animation writes 0 at sY and sY-1 and 1 at sY+1 and sY-2,
                // in both lines.
                if(getAnimation(objIndex) == 2 || getAnimation(objIndex) == 3)
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX, sY, (byte)2);
                    ScrollOffset.setTile(sX, sY + 1, (byte)2);
                    ScrollOffset.setTile(sX, sY - 1, (byte)2);
                    ScrollOffset.setTile(sX, sY - 2, (byte)2);
                    ScrollOffset.setTile(sX - 1, sY, (byte)2);
                    ScrollOffset.setTile(sX - 1, sY + 1, (byte)2);
                    ScrollOffset.setTile(sX - 1, sY - 1, (byte)2);
                    ScrollOffset.setTile(sX - 1, sY - 2, (byte)2);
                } else
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX, sY, (byte)0);
                    ScrollOffset.setTile(sX, sY + 1, (byte)1);
                    ScrollOffset.setTile(sX, sY - 1, (byte)0);
                    ScrollOffset.setTile(sX, sY - 2, (byte)1);
                    ScrollOffset.setTile(sX - 1, sY, (byte)0);
                    ScrollOffset.setTile(sX - 1, sY + 1, (byte)1);
                    ScrollOffset.setTile(sX - 1, sY - 1, (byte)0);
                    ScrollOffset.setTile(sX - 1, sY - 2, (byte)1);
                }
            }
            break;

        case 17: // '\021'
            if(isEnabled(objIndex))
            {
                // Same three-state timer as type 14, but started by the hero's leverOn flag
                // instead of switchOn.
                if(game.hero.leverOn && getState(objIndex) == 0)
                    setState(objIndex, (byte)1);
                else
                if(getState(objIndex) == 1)
                {
                    if(getTimer(objIndex) > 20)
                    {
                        setAnimation(objIndex, 0, 0);
                        setState(objIndex, (byte)2);
                    }
                    setTimer(objIndex, (byte)(getTimer(objIndex) + 1));
                }
                // Only cells sX-1 and sX-2 are touched here, leaving the object's own cell sX
                // unchanged.
                if(getAnimation(objIndex) == 1)
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX - 1, sY, (byte)2);
                    ScrollOffset.setTile(sX - 2, sY, (byte)2);
                } else
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX - 1, sY, (byte)0);
                    ScrollOffset.setTile(sX - 2, sY, (byte)0);
                }
            }
            break;

        // Types 18 and 19 behave identically: the type-17 timer plus a second line at sY-1, four
        // cells in all.
        case 18: // '\022'
        case 19: // '\023'
            if(isEnabled(objIndex))
            {
                if(game.hero.leverOn && getState(objIndex) == 0)
                    setState(objIndex, (byte)1);
                else
                if(getState(objIndex) == 1)
                {
                    if(getTimer(objIndex) > 20)
                    {
                        setAnimation(objIndex, 0, 0);
                        setState(objIndex, (byte)2);
                    }
                    setTimer(objIndex, (byte)(getTimer(objIndex) + 1));
                }
                if(getAnimation(objIndex) == 1)
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX - 1, sY, (byte)2);
                    ScrollOffset.setTile(sX - 2, sY, (byte)2);
                    ScrollOffset.setTile(sX - 1, sY - 1, (byte)2);
                    ScrollOffset.setTile(sX - 2, sY - 1, (byte)2);
                } else
                {
                    sX = getY(objIndex) / GameCanvas.TILE_SIZE;
                    sY = getX(objIndex) / GameCanvas.TILE_SIZE;
                    ScrollOffset.setTile(sX - 1, sY, (byte)0);
                    ScrollOffset.setTile(sX - 2, sY, (byte)0);
                    ScrollOffset.setTile(sX - 1, sY - 1, (byte)0);
                    ScrollOffset.setTile(sX - 2, sY - 1, (byte)0);
                }
            }
            break;

        case 113: // 'q'
        case 114: // 'r'
        case 115: // 's'
        case 116: // 't'
        case 117: // 'u'
        case 118: // 'v'
        case 119: // 'w'
        case 120: // 'x'
        case 121: // 'y'
        case 122: // 'z'
            // The hero holds one active object, stored by index as a byte; touching overwrites it.
            // Leaving clears it only if this object still holds it, and resets its icon frame to 0
            // so the icon restarts.
            if(ImageUtil.isTouching(this, objIndex, game.hero, 0))
            {
                game.hero.activeObject = (byte)objIndex;
            } else
            if(game.hero.activeObject == objIndex)
            {
                game.hero.activeObject = -1;
                setIconFrame(objIndex, (short)0);
            }
            break;

        default:
            break;
        }
        // Runs for every type, including the ones the switch ignores.
        updateFrame(objIndex);
    }

    /**
     * Hint effects are drawn per type first, then the icon over the object. Types 14 and 16 return
     * early when the first hint flag is 0, which also skips the icon below.
     */
    public void drawObject(Graphics g, int objIndex)
    {
        switch(getType(objIndex))
        {
        // Type 13 shows the hint box whenever the hero touches it.
        case 13: // '\r'
            if(ImageUtil.isTouching(this, objIndex, game.hero, 0))
                HintBox.draw(g, game.hero, 0);
            break;

        case 14: // '\016'
            if(game.hero.hintFlags[0] == 0)
                return;
            if(getAnimation(objIndex) == 1 && ImageUtil.isTouching(this, objIndex, game.hero, 0))
                game.painter.drawEffect(g, getX(objIndex) - ScrollOffset.getX(), getY(objIndex) - ScrollOffset.getY() - 30, 10);
            break;

        case 16: // '\020'
            if(game.hero.hintFlags[0] == 0)
                return;
            if((getAnimation(objIndex) == 2 || getAnimation(objIndex) == 3) && ImageUtil.isTouching(this, objIndex, game.hero, 0))
                game.painter.drawEffect(g, getX(objIndex) - ScrollOffset.getX(), getY(objIndex) - ScrollOffset.getY() - 50, 10);
            break;

        case 18: // '\022'
        case 19: // '\023'
        case 17: // '\021'
            // Types 17 to 19 need the second hint flag to be exactly 1 but break rather than
            // return, so their icon is still drawn.
            if(getAnimation(objIndex) == 1 && game.hero.hintFlags[1] == 1 && ImageUtil.isTouching(this, objIndex, game.hero, 0))
                game.painter.drawEffect(g, getX(objIndex) - ScrollOffset.getX(), getY(objIndex) - ScrollOffset.getY() - 50, 0);
            break;

        default:
            break;
        }
        // Icon kind 0 marks the hero's active object; otherwise kind 1 appears while the object's
        // DataTable flag is 1. The frame grows by one per draw, and when the short passes 32767 it
        // wraps negative and is set to 10, so frames 0 to 9 play once and counting later resumes
        // from 10.
        if(game.hero.activeObject == objIndex)
        {
            game.painter.drawIcon(g, getX(objIndex) - ScrollOffset.getX(), getY(objIndex) - ScrollOffset.getY() - 50, 0, getIconFrame(objIndex));
            setIconFrame(objIndex, (short)(getIconFrame(objIndex) + 1));
            if(getIconFrame(objIndex) < 0)
                setIconFrame(objIndex, (short)10);
        } else
        if(DataTable.getFlag(getDataId(objIndex)) == 1)
        {
            game.painter.drawIcon(g, getX(objIndex) - ScrollOffset.getX(), getY(objIndex) - ScrollOffset.getY() - 50, 1, getIconFrame(objIndex));
            setIconFrame(objIndex, (short)(getIconFrame(objIndex) + 1));
            if(getIconFrame(objIndex) < 0)
                setIconFrame(objIndex, (short)10);
        }
    }

    /**
     * Shared canvas giving access to the hero, camera and painter.
     */
    private GameCanvas game;
}
