/*
 * Abstract menu item whose subclasses supply their display text.
 */
package unnamed;

public abstract class TextPopup extends MenuItem {

	public TextPopup() {
	}

	public abstract String getText();

}
