/*
 * Holds a linked chain of rows, stacks them vertically and scrolls a window of viewHeight pixels
 * over them. Key presses go first to the selected row, then move the selection or add to a scroll
 * velocity that onTick applies and halves each tick. A thumb is shown for a while after each move.
 * layout must run before paint draws anything, because it sets each row's top, contentHeight and
 * maxScroll. Image bytes that arrive later are sent to rows whose text matches a key.
 */
package unnamed;

public class ScrollableList extends ScreenBase {
    /**
     * When true, a move past the last row jumps to the first, and a move before the first jumps to
     * the last. onKeyHold never wraps.
     */
    protected boolean wrapAround;
    public MenuItem selected;
    public ItemList items;
    protected Page owner;
    protected int viewHeight;
    private int viewTop;
    /**
     * True when the content is taller than the view; it is also what allows the thumb to be drawn.
     */
    private boolean needsLayout;
    private int thumbTop;
    private int thumbHeight;
    protected int contentHeight;
    protected int scrollStep;
    private boolean suspended;
    protected int maxScroll;
    private boolean laidOut;
    private boolean updating;
    /**
     * While false, keys -4 and -8 are not handled here, so the owner page can act on them.
     */
    protected boolean locked;
    private boolean pending;
    /**
     * The thumb never gets smaller than one tenth of the view height.
     */
    private static final int minThumbSize;
    /**
     * Pixels still to scroll; onTick adds it to scrollOffset and halves it.
     */
    protected int scrollVelocity;
    /**
     * Counts down from 1500 after each move; the thumb is shown only while it is positive.
     */
    protected int repeatDelay;
    protected int scrollOffset;

    public ScrollableList(int top, int height, Page screen) {
        this.suspended = false;
        this.updating = false;
        this.scrollVelocity = 0;
        this.locked = false;
        this.pending = false;
        this.repeatDelay = 0;
        this.wrapAround = true;
        this.scrollOffset = 0;
        this.viewTop = top;
        this.owner = screen;
        this.viewHeight = height;
        this.items = new ItemList();
        this.scrollStep = Ui.scrollStep;
    }

    public final void setViewHeight(int value) {
        this.viewHeight = value;
    }

    public final void setViewTop(int value) {
        this.viewTop = value;
    }

    public final void resetScrollStep(int value) {
        this.scrollStep = 30;
    }

    public void selectFirst() {
        // A ScrollingText row at the head is skipped when another row follows it, so it does not
        // get the focus.
        this.selected = (MenuItem) this.items.getHead();

        if (this.selected != null) {
            if (this.selected instanceof ScrollingText) {
                MenuItem next = (MenuItem) this.selected.getNext();

                if (next != null) {
                    this.selected = next;
                }
            }

            this.selected.focus();
        }
    }

    public final void addItem(MenuItem newItem) {
        // The first row added becomes the selection.
        if (this.selected == null) {
            this.selected = newItem;
        }

        this.items.add(newItem);
    }

    public void reset() {
        this.selected = (MenuItem) this.items.getHead();
        this.scrollOffset = 0;
        this.updateThumb();
    }

    public final void paint(GfxContext graphics) {
        if (this.laidOut) {
            // Row tops are in content coordinates. Shifting by viewTop minus scrollOffset places
            // them on screen, and the shift is undone after the loop.
            int scrollTranslation = this.viewTop - this.scrollOffset;
            graphics.translate(0, scrollTranslation);
            MenuItem currentItem = (MenuItem) this.items.getHead();

            while (currentItem != null) {
                MenuItem nextItem = (MenuItem) currentItem.getNext();
                int visibleBottom = this.scrollOffset + this.viewTop + this.viewHeight;

                // Rows entirely above the window are skipped. The loop stops at the first row that
                // starts below it, because rows are stacked in list order.
                if (currentItem.getTop() + currentItem.getHeight() < this.scrollOffset) {
                    currentItem = nextItem;
                    continue;
                }

                if (currentItem.getTop() > visibleBottom) {
                    break;
                }

                boolean selected = (currentItem == this.selected) && this.isActive();
                currentItem.paint(graphics, selected);
                currentItem = nextItem;
            }

            graphics.translate(0, -scrollTranslation);

            // scroll bar thumb, only while a key was recently handled
            if (this.needsLayout && (this.repeatDelay > 0)) {
                int thumbY = this.viewTop + this.thumbTop + 1;
                int thumbX = Ui.width - 4;
                int thumbLength = this.thumbHeight - 2;
                graphics.setColor(11053224);
                graphics.fillRect(thumbX, thumbY + 1, 4, thumbLength - 2);
                graphics.drawLine(thumbX + 1, thumbY, thumbX + 4 - 2, thumbY);
                graphics.drawLine(thumbX + 1, thumbY + thumbLength - 1, thumbX + 4 - 2,
                    thumbY + thumbLength - 1);
            }
        }
    }

    protected final void updateThumb() {
        // Fractions are kept as multiples of FixedMath.ONE. For example, with viewHeight 100,
        // contentHeight 400 and scrollOffset 150, the thumb is a quarter of the view, so
        // thumbHeight is 25. It may travel over 75 pixels, and being half-scrolled (150 of 300)
        // puts thumbTop at about 37.
        if (this.contentHeight != 0) {
            int scrollFraction = FixedMath.divide(this.scrollOffset, this.contentHeight
                    - this.viewHeight);
            int thumbFraction = FixedMath.divide(this.viewHeight, this.contentHeight);

            if (thumbFraction < ScrollableList.minThumbSize) {
                thumbFraction = ScrollableList.minThumbSize;
            }

            int scrollableRange = FixedMath.multiply(this.viewHeight, FixedMath.ONE
                    - thumbFraction);
            this.thumbTop = FixedMath.multiply(scrollFraction, scrollableRange);
            this.thumbHeight = FixedMath.multiply(this.viewHeight, thumbFraction);
        }
    }

    public final void layout() {
        // Clearing laidOut makes paint draw nothing while tops and heights are being recalculated.
        this.laidOut = false;
        int nextTop = 0;
        MenuItem currentItem = (MenuItem) this.items.getHead();

        while (currentItem != null) {
            MenuItem item = currentItem;
            currentItem = (MenuItem) currentItem.getNext();
            item.setTop(nextTop);
            item.measure();
            // Rows are one pixel apart. For example, rows of height 20 and 28 get tops 0 and 21,
            // and contentHeight becomes 50.
            nextTop += item.getHeight() + 1;
        }

        this.contentHeight = nextTop;
        if (this.contentHeight > this.viewHeight) {
            this.needsLayout = true;
            this.updateThumb();
        } else {
            // Content that fits the view is always shown from the top, and the thumb is turned
            // off.
            this.scrollOffset = 0;
            this.needsLayout = false;
        }

        this.maxScroll = this.contentHeight - this.viewHeight;
        this.laidOut = true;
    }

    public final int getContentHeight() {
        return this.contentHeight;
    }

    public final MenuItem getSelected() {
        return this.selected;
    }

    public boolean onKey(int keyCode) {
        // The selected row gets the key first: fire opens a row, a field or a button, and a
        // choice row takes left and right.
        if (this.selected != null && this.selected.onKey(keyCode)) {
            return true;
        }

        if ((keyCode == -4) || (keyCode == -8)) {
            if (!this.locked) {
                return false;
            }
        }

        if (this.selected == null) {
            return true;
        }

        if (this.moveSelection(keyCode, this.wrapAround)) {
            return true;
        }

        if (keyCode == -16) {
            // Fire that neither the row nor a move handled is sent to the owner as "list_select",
            // with the selected row as the only argument.
            this.owner.onEvent("list_select", new Object[] {
                        this.selected
                    });
            return true;
        }

        return false;
    }

    public final void setWrapAround(boolean allow) {
        this.wrapAround = allow;
    }

    protected boolean moveSelection(int keyCode, boolean wrap) {
        if ((keyCode == -2) || (keyCode == -8)) {
            // The selection moves only when the selected row's bottom is already in view.
            // Otherwise the press just scrolls further toward it.
            if (this.selected.getTop() + this.selected.getHeight() <= (this.scrollOffset
                    + this.viewHeight)) {
                // Key -2 takes the next row directly, while -8 uses findNextNode. If there is no
                // row and wrapping is on, the view jumps back to the top right away.
                MenuItem newSelected = (keyCode == -2)
                        ? (MenuItem) this.selected.getNext()
                        : (MenuItem) this.selected.findNextNode();

                if (newSelected != null) {
                    this.selected.unfocus();
                    this.selected = newSelected;
                    this.selected.focus();
                } else if (wrap) {
                    this.selected.unfocus();
                    this.selected = (MenuItem) this.items.getHead();
                    this.selected.focus();
                    this.scrollOffset = 0;
                    this.scrollVelocity = 0;
                    this.updateThumb();
                    this.repeatDelay = 1500;

                    return true;
                }
            }

            int itemBottom = this.selected.getTop() + this.selected.getHeight();

            if (itemBottom > (this.scrollOffset + this.viewHeight)) {
                int overflow = itemBottom - (this.viewHeight + this.scrollOffset);

                // Each press adds at most scrollStep pixels. For example, with scrollStep 30, a
                // row sticking out by 50 adds 30, and a second press adds the 20 that is left.
                if (overflow > this.scrollStep) {
                    this.scrollVelocity += this.scrollStep;
                } else {
                    this.scrollVelocity += overflow;
                }
            }

            this.repeatDelay = 1500;

            // Every forward or backward key returns true even if nothing moved, so the key is
            // always consumed here.
            return true;
        }

        if ((keyCode == -1) || (keyCode == -4)) {
            // This is the mirror of the forward case: the selection moves only once the row's top
            // is in view, and otherwise the velocity is reduced to scroll up.
            if (this.selected.getTop() >= this.scrollOffset) {
                MenuItem newSelected = (keyCode == -1)
                        ? (MenuItem) this.selected.getPrev()
                        : (MenuItem) this.selected.findPrevNode();

                if (newSelected != null) {
                    this.selected.unfocus();
                    this.selected = newSelected;
                    this.selected.focus();
                } else if (wrap) {
                    this.selected.unfocus();
                    this.selected = (MenuItem) this.items.getTail();
                    this.selected.focus();

                    int bottom = this.selected.getTop() + this.selected.getHeight();

                    if (bottom > (this.scrollOffset + this.viewHeight)) {
                        // After wrapping to the last row, the offset is set at once so that row's
                        // bottom lines up with the bottom of the view.
                        this.scrollOffset = bottom - this.viewHeight;
                    }

                    this.scrollVelocity = 0;
                    this.updateThumb();
                    this.repeatDelay = 1500;

                    return true;
                }
            }

            if (this.selected.getTop() < this.scrollOffset) {
                int overflow = this.scrollOffset - this.selected.getTop();

                if (overflow > this.scrollStep) {
                    this.scrollVelocity -= this.scrollStep;
                } else {
                    this.scrollVelocity -= overflow;
                }
            }

            this.repeatDelay = 1500;

            return true;
        }

        return false;
    }

    public boolean onKeyHold(int keyCode) {
        if (this.selected == null) {
            return true;
        }

        if (this.moveSelection(keyCode, false)) {
            return true;
        }

        return false;
    }

    public final void unlock(boolean dummy) {
        this.locked = false;
    }

    public void onTick(int delta) {
        if (this.selected == null) {
            return;
        }

        if (this.repeatDelay > 0) {
            this.repeatDelay -= delta;
        }

        // apply the pending scroll amount, halving it each tick
        if (this.scrollVelocity != 0) {
            // The offset moves by the full velocity before it is halved, with Java division
            // rounding toward zero. For example, 30 moves the view 30, 15, 7, 3 and 1 pixels over
            // five ticks, and the result is clamped between 0 and maxScroll.
            this.scrollOffset += this.scrollVelocity;
            this.scrollVelocity /= 2;

            if (this.scrollOffset < 0) {
                this.scrollOffset = 0;
            } else if (this.scrollOffset > this.maxScroll) {
                this.scrollOffset = this.maxScroll;
            }

            this.updateThumb();
        }

        // Ticks reach only the selected row; that is what drives the title scrolling in
        // ImageMenuItem.
        this.selected.onTick(delta);
    }

    public final void setItemData(String key, byte[] data, MenuItem source) {
        MenuItem currentItem = (MenuItem) this.items.getHead();

        // Every BaseItem whose getText equals the key gets the data, so several rows can share one
        // image. For ImageMenuItem, getText is its url.
        while ((currentItem != null) && (currentItem != null)) {
            if (currentItem instanceof BaseItem) {
                BaseItem baseItem = (BaseItem) currentItem;
                String itemId = baseItem.getText();

                if ((itemId != null) && baseItem.getText().equals(key)) {
                    baseItem.setIcon(data);
                }
            }

            currentItem = (MenuItem) currentItem.getNext();
        }
    }

    public void activate() {
        super.activate();
    }

    public final void deactivate() {
        super.deactivate();

        if (this.selected != null) {
            // Unfocusing the selection stops any row animation while the list is inactive.
            this.selected.unfocus();
        }
    }

    static {
        minThumbSize = FixedMath.divide(1, 10);
    }
}
