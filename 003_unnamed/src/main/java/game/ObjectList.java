/*
 * Growable object array tied to a Scene; removal shifts later elements down and moves the scene's
 * cursor or scroll so its view stays within the shorter list.
 */
package game;

final class ObjectList {
    private Object[] items;
    private int count;
    private int growth;
    private final Scene owner;
    
    private ObjectList(Scene owner, int capacity) {
        this.owner = owner;
        this.items = new Object[capacity];
        // With growth 10 capacity goes 25, 35, 45; the doubling branch in add applies only to a
        // non-positive growth.
        this.growth = 10;
    }

    ObjectList(Scene parent){
    	this(parent,25);
    }

    public final int size() {
        return this.count;
    }

    public final void add(Object obj) {
        final int nMinSize;
        if ((nMinSize = this.count + 1) > this.items.length) {
            final Object[] res = this.items;
            int nNewSize;
            if ((nNewSize = ((this.growth > 0) ? (this.items.length + this.growth) : (this.items.length << 1))) < nMinSize) {
                nNewSize = nMinSize;
            }
            this.items = new Object[nNewSize];
            System.arraycopy(res, 0, this.items, 0, this.count);
        }
        this.items[this.count++] = obj;
    }

    public final void clear() {
        for (int i = 0; i < this.count; ++i) {
            this.items[i] = null;
        }
        this.count = 0;
    }

    public final Object get(final int index) {
        // Only the upper bound is checked; a negative index fails in the array access itself.
        if (index >= this.count) {
            throw new ArrayIndexOutOfBoundsException(index + " >= " + this.count);
        }
        return this.items[index];
    }

    static void remove(final ObjectList objectList, final int nIndex) {
        if (nIndex >= objectList.count) {
            throw new ArrayIndexOutOfBoundsException(nIndex + " >= " + objectList.count);
        }
        if (nIndex < 0) {
            throw new ArrayIndexOutOfBoundsException(nIndex);
        }
        final int nAtLength;
        // Shifts the tail left by one: removing index 1 of 4 moves items 2 and 3 down.
        if ((nAtLength = objectList.count - nIndex - 1) > 0) {
            System.arraycopy(objectList.items, nIndex + 1, objectList.items, nIndex, nAtLength);
        }
        // Keep the owner's view position inside the shortened list.
        if (--objectList.count <= Scene.getTopIndex(objectList.owner) + Scene.getCursorIndex(objectList.owner)) {
            if (Scene.getCursorIndex(objectList.owner) > 0) {
                Scene.moveCursorUp(objectList.owner);
            } else {
                Scene.scrollUp(objectList.owner);
            }
        }
        // Clears the vacated last slot so the removed reference is not kept.
        objectList.items[objectList.count] = null;
    }
}
