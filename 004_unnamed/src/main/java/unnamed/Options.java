/*
 * Static tables of display strings for option pickers; the class is abstract and declares only
 * static members.
 */
package unnamed;

public abstract class Options {
   /**
    * Eleven counts as strings: 5 through 14, then 20.
    */
   public static final String[] numberOptions;
   /**
    * Twelve labels for consecutive two-hour spans, from 23h–1h through 21h–23h.
    */
   public static final String[] zodiacHours;

   static {
      String[] formatOptions = new String[]{"\u0110\u1ea7y \u0111\u1ee7", "R\u00fat g\u1ecdn", "T\u1eaft"};
      String[] sizeOptions = new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
      numberOptions = new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "20"};
      zodiacHours = new String[]{"T\u00fd(23h - 1h)", "S\u1eedu(1h - 3h)", "D\u1ea7n(3h - 5h)", "M\u00e3o(5h - 7h)", "Th\u00ecn(7h - 9h)", "T\u1ef5(9h - 11h)", "Ng\u1ecd(11h - 13h)", "M\u00f9i(13h - 15h)", "Th\u00e2n(15h - 17h)", "D\u1eadu(17h - 19h)", "Tu\u1ea5t(19h - 21h)", "H\u1ee3i(21h - 23h)"};
      String[] genderOptions = new String[]{"Nam", "N\u1eef"};
      String[] sectionOptions = new String[]{"Kh\u00f4ng", "C\u00f3"};
      String[] citationOptions = new String[]{"Kh\u00f4ng", "C\u00f3"};
      String[] zoomOptions = new String[]{"L\u01b0\u1edbi", "Thanh tr\u01b0\u1ee3t"};
      String[] weekdayOptions = new String[]{"Th\u1ee9 hai", "Th\u1ee9 ba", "Th\u1ee9 t\u01b0", "Th\u1ee9 n\u0103m", "Th\u1ee9 6", "Th\u1ee9 7", "Ch\u1ee7 nh\u1eadt"};
   }
}
