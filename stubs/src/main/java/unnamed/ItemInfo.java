package unnamed;

/**
 * Stand-in for the billing service's offer record (003_unnamed's PurchaseManager): it holds the
 * codes the caller gives it and offers no free message and no price.
 */
public class ItemInfo {
   public String primaryCode;
   public String secondaryCode;
   public String remark;
   public int mode;

   public String getSmsNumber() {
      return this.primaryCode;
   }

   public String getSmsText() {
      return this.secondaryCode;
   }

   public String getInfoText() {
      return this.remark;
   }

   public int getPrice() {
      return 0;
   }

   public String getFreeNumber() {
      return null;
   }

   public String getFreeText() {
      return null;
   }
}
