package unnamed;

/**
 * One cell of a table row: its text and its width in percent of the screen.
 */
public final class ColumnSpec {
   public String title;
   /**
    * Percents add up left to right; a cell past 100 starts off screen.
    */
   public int width;
}
