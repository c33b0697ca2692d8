package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * The fields of one form on a page and the button that submits them. The button appends
 * getQuery() to its action url: "&name=value" for each field, in the order they were added.
 */
public final class QueryParams {
   private String formId;
   private Vector names = new Vector();
   private Vector fields = new Vector();

   public QueryParams(String formId) {
      this.formId = formId;
   }

   public final void setScreen(ButtonItem button) {
      button.form = this;
   }

   /**
    * names and fields grow together and stay index-aligned. A name added twice is sent twice.
    */
   public final void setParam(String name, MenuItem field) {
      this.names.addElement(name);
      this.fields.addElement(field);
   }

   public final String getQuery() throws IOException {
      StringBuffer query = new StringBuffer();
      for (int i = 0; i < this.names.size(); ++i) {
         query.append('&').append(this.names.elementAt(i)).append('=');
         // Each field must be a TextPopup. Values are url-encoded, names are not. Fields An and
         // 0901 give "&name=An&phone=0901"; with no fields the result is "".
         query.append(ActionItem.urlEncode(((TextPopup) this.fields.elementAt(i)).getText()));
      }
      return query.toString();
   }
}
