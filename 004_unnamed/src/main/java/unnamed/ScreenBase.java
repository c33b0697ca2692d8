/*
 * Base for screens: subclasses must paint and handle keys, activate and deactivate set the flag
 * that isActive reports, and the pointer and hold hooks do nothing by default.
 */
package unnamed;

public abstract class ScreenBase {
	private boolean active = false;

	public ScreenBase() {
	}

	public abstract void paint(GfxContext g);

	public abstract boolean onKey(int key);

	public void activate() {
		active = true;
	}

	public void deactivate() {
		active = false;
	}

	public final boolean isActive() {
		return active;
	}

	public void onPointer(int cmd) {
	}

	public boolean onKeyHold(int k) {
		return false;
	}
}
