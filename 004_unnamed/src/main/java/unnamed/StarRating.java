/*
 * Draws a centred label above a centred row of five star images. One star at a time is shown
 * bright, and the bright star steps along the row as advance accumulates time. The class also
 * carries a static date-to-milliseconds helper.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class StarRating {
   private Image starImage;
   private Image lowStarImage;
   private int startX;
   private int selected;
   private int starCount;
   private int labelHeight;
   private int starY;
   private String label;
   private int labelX;
   private int labelY;
   private int frameCounter;

   public StarRating() {
   }

   /**
    * Each star takes 16 pixels with 6-pixel gaps, matching the 22-pixel step paint uses. Five
    * stars span 5*16 + 4*6 = 104 pixels, so on a 240-pixel screen the row starts at x = 68. An
    * image that fails to load stays null after the stack trace is printed.
    */
   public StarRating(int y, String theLabel) {
      this.starCount = 5;
      this.selected = 0;
      this.labelHeight = Ui.labelFont().lineHeight();
      this.frameCounter = 0;
      this.label = theLabel;
      int width = Ui.screenWidth;
      this.labelX = (width - Ui.labelFont().measureText(theLabel)) / 2;
      this.labelY = y;
      this.startX = (width - ((this.starCount << 4) + (this.starCount - 1) * 6)) / 2;
      this.starY = this.labelY + this.labelHeight + 10;

      try {
         this.starImage = Image.createImage("/star.png");
         this.lowStarImage = Image.createImage("/star_low.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   public final void paint(GfxContext g) {
      if (this.label != null) {
         g.setColor(0);
         Ui.labelFont().drawText(g, this.label, this.labelX, this.labelY);
      }

      int x = this.startX;

      for(int i = 0; i < this.starCount; ++i) {
         if (i == this.selected) {
            g.drawImage(this.starImage, x, this.starY, 0);
         } else {
            g.drawImage(this.lowStarImage, x, this.starY, 0);
         }

         x += 22;
      }

   }

   /**
    * Each time 200 or more units of dt accumulate, the counter restarts at zero and the bright
    * star moves one place right, wrapping from the last star to the first.
    */
   public final void advance(int dt) {
      this.frameCounter += dt;
      if (this.frameCounter >= 200) {
         this.frameCounter = 0;
         ++this.selected;
         if (this.selected >= this.starCount) {
            this.selected = 0;
         }
      }

   }

   // Converts a "day-month-year" date into milliseconds since 1970-01-01; returns 0 if it can't be parsed.
   public static long parseDateMillis(String date) {
      long totalDays = 0L;
      int day = 0;
      int month = 0;
      // This indexOf is outside the try, so a null date throws NullPointerException instead of
      // returning 0.
      int slash = date.indexOf("-");

      try {
         String segment;
         int remaining;
         if (slash >= 0) {
            segment = date.substring(0, slash);
            day = Integer.parseInt(segment);
            date = date.substring(slash + 1);
         }

         slash = date.indexOf("-");
         if (slash >= 0) {
            segment = date.substring(0, slash);
            month = Integer.parseInt(segment);
            date = date.substring(slash + 1);
         }

         // Whatever follows the second dash is the year. With no dash the whole string is the year
         // and day and month stay 0, giving one day before that year's start.
         remaining = Integer.parseInt(date);

         int i;
         // Adds a full year of days for each year from 1970 up to the one before the given year,
         // using the Gregorian leap rule; for 1972 this adds 365 + 365 = 730, and years before
         // 1970 add nothing.
         for(i = 1970; i < remaining; ++i) {
            if (i % 4 == 0 && i % 100 != 0 || i % 100 == 0 && i % 400 == 0) {
               totalDays += 366L;
            } else {
               totalDays += 365L;
            }
         }

         // Adds the months before the given one, with February taking 29 days in leap years; for
         // month 3 of 1972 that is 31 + 29. Month numbers above 12 add nothing more.
         for(i = 1; i < month; ++i) {
            if (i != 1 && i != 3 && i != 5 && i != 7 && i != 8 && i != 10 && i != 12) {
               if (i != 4 && i != 6 && i != 9 && i != 11) {
                  if (i == 2) {
                     if (remaining % 4 == 0 && remaining % 100 != 0 || remaining % 100 == 0 && remaining % 400 == 0) {
                        totalDays += 29L;
                     } else {
                        totalDays += 28L;
                     }
                  }
               } else {
                  totalDays += 30L;
               }
            } else {
               totalDays += 31L;
            }
         }

         totalDays += (long)day;
         --totalDays;
      } catch (Exception e) {
         return 0L;
      }

      long seconds = totalDays * 24L * 60L * 60L;
      return seconds * 1000L;
   }
}
