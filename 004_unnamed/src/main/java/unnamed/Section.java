/*
 * Plain data holder; selectedIndex starts at -1 and enabled at true.
 */
package unnamed;

public final class Section {
	public ColumnSpec[] items;
	public int selectedIndex = -1;
	public boolean enabled = true;
	public String title;
}
