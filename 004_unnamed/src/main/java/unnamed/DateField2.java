/*
 * Date-entry field drawn in the boxed style (mode 1) that opens a date picker on selection and
 * returns its dash-separated parts in reverse order when read.
 */
package unnamed;

public final class DateField2 extends TextField {
   public DateField2(String label, String value, int x, int y) {
      super(label, value, 1);
   }

   public final boolean onKey(int key) {
      if (key != -1 && key != -2 && key != -4 && key != -8) {
         System.out.println("DateField selected ======================");
         DatePickerForm df = new DatePickerForm(this.label);
         df.setDateFromText(this.getText2());
         df.showFrom(DisplayThread.currentScreen());
         return true;
      } else {
         return false;
      }
   }

   /**
    * Splits the stored text on dashes and joins the first three parts in reverse, so "a-b-c"
    * becomes "c-b-a".
    */
   public final String getText() {
      String v = this.getText2();
      Tokenizer tk = new Tokenizer(v, "-");
      String day = tk.nextToken();
      String month = tk.nextToken();
      String year = tk.nextToken();
      return (new StringBuffer()).append(year).append('-').append(month).append('-').append(day).toString();
   }
}
