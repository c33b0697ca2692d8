/*
 * Menu item defaults: empty text and a setIcon that ignores its data.
 */
package unnamed;

public abstract class BaseItem extends MenuItem {
    public String getText() {
        return "";
    }

    public void setIcon(byte[] data) {
    }
}
