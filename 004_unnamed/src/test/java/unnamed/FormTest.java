package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.PortalRun.*;

import java.util.Calendar;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.DateField;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextBox;

import org.junit.Test;

import portal.PortalServer;

/**
 * Job 3: a form's text fields open a TextBox, the choice steps with right, the date field opens
 * the date picker, and the button submits every field of the form.
 */
public class FormTest {
   /**
    * Fills a text field through the TextBox and waits until the canvas is back.
    */
   private static void type(Page form, String field, String text) {
      select(form, TextField.class, field);
      press(FIRE);
      waitFor(() -> display().getCurrent() instanceof TextBox);
      ((TextBox) display().getCurrent()).setString(text);
      choose(Command.OK);
      waitFor(() -> display().getCurrent() instanceof Ui);
   }

   @Test
   public void fieldsChoiceDateAndSubmit() throws Exception {
      start();
      FormScreen root = behindHandshake();
      select(root, ListItem.class, "Mẫu đăng ký");
      press(FIRE);
      waitLoaded("Mẫu đăng ký");
      Page form = page();

      type(form, "Họ tên", "An");
      type(form, "Số điện thoại", "0901");
      select(form, TextField.class, "Giới tính");
      // Right steps the choice to its next value.
      press(RIGHT);
      assertEquals("Nữ", ((TextField) list(form).getSelected()).getText());

      select(form, TextField.class, "Ngày sinh");
      press(FIRE);
      waitFor(() -> display().getCurrent() instanceof DatePickerForm);
      Calendar date = Calendar.getInstance();
      // clear() drops the time fields, and noon keeps the date away from midnight.
      date.clear();
      date.set(1995, Calendar.MARCH, 15, 12, 0);
      ((DateField) ((Form) display().getCurrent()).get(0)).setDate(date.getTime());
      choose(Command.OK);
      waitFor(() -> display().getCurrent() instanceof Ui);
      // The field shows dd-MM-yyyy, while the submitted value is yyyy-MM-dd.
      assertEquals("15-03-1995", ((TextField) list(form).getSelected()).getText2());

      select(form, ButtonItem.class, "Gửi");
      press(FIRE);
      waitLoaded("Đã gửi");
      // Fields are sent in the order they were added, and w and h follow them. The choice value is
      // percent-encoded as UTF-8 bytes.
      assertTrue(PortalServer.requests.contains("/altpnew/submit.xm?f=f1&name=An&phone=0901&gender=N%e1%bb%af&birth=1995-03-15&w=240&h=320&sex=YOUR_APP_ID"));
   }
}
