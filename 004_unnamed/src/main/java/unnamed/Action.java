package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;

import config.ServerConfig;

public final class Action {
  public String type;
  
  public String url;
  
  public Page navigator;
  
  public String exUrl;
  
  public Action(String type, String url, Page navigator) {
    this.type = type;
    this.url = url;
    this.navigator = navigator;
  }
  
  public Action(String type, String url, Page navigator, String exUrl) {
    this(type, url, navigator);
    this.exUrl = exUrl;
  }
  
  /**
   * Dispatches on type; an unrecognised type does nothing.
   */
  public final void execute() {
    if ("aSMS".equals(this.type)) {
      // The url holds the message text followed by the phone number after the last space.
      String str = this.url;
      // The url must contain a space: without one, lastIndexOf returns -1 and substring throws.
      String smsText = str.substring(0, str.lastIndexOf(' ')).trim();
      String smsNumber = str.substring(str.lastIndexOf(' ')).trim();
      // With exUrl set, a progress dialog replaces any open one before the callback task starts.
      if (this.exUrl != null) {
        this.navigator.clearDialog();
        Dialog dialog = Ui.createDialog("Đang gửi tin nhắn...", this.navigator, "", null, Labels.get("COMMON_AGREE"), "close");
        this.navigator.setDialog(dialog);
        Page page = this.navigator;
        (new SmsCallbackTask(this, smsText, smsNumber, page)).start();
        return;
      } 
      Page page = this.navigator;
      // An empty number, e.g. from url "TEXT " after trimming, shows a prompt dialog instead of
      // sending.
      if (!"".equals(smsNumber)) {
        (new ShareTask(smsText, smsNumber, "Gửi tin nhắn thành công", page)).start();
        return;
      } 
      page.setDialog(Ui.createDialog("Vui lòng nhập số điện thoại", page, "", "", Labels.get("COMMON_CLOSE"), "close", 2));
      return;
    } 
    if ("aURL".equals(this.type)) {
      // String.valueOf turns a null url into "null" before the params are appended.
      this.navigator.openPage(String.valueOf(this.url) + ServerConfig.getParams(), "GET", null, false, "load_download");
      return;
    } 
    if ("aWAP".equals(this.type)) {
      String str = this.url;
      Page page = DisplayThread.instance.getScreenManager().getCurrentScreen();
      try {
        boolean mustExit;
        // platformRequest returns true when the MIDlet must exit before the request can be served,
        // so the user is told so.
        if (mustExit = ((MIDlet)DisplayThread.instance.getApp()).platformRequest(str)) {
          page.setDialog(Ui.createDialog("Sau khi thoát chương trình, bạn sẽ truy cập được nội dung này", page, "", "", Labels.get("COMMON_CLOSE"), "close"));
        } 
        // Only reached when platformRequest did not throw; a splash page is then marked finished.
        if (page instanceof SplashScreen) {
          ((SplashScreen)page).finished = true; 
          return;
        } 
      } catch (ConnectionNotFoundException connectionNotFoundException) {
        page.setDialog(Ui.createDialog("Lỗi truy cập nội dung, hãy thử lại sau!", page, "", "", Labels.get("COMMON_CLOSE"), "close"));
        connectionNotFoundException.printStackTrace();
      } 
      return;
    } 
    if ("regSMS".equals(this.type)) {
      String str = this.url;
      // Same "text number" url format as aSMS, with the same space requirement.
      String smsText = str.substring(0, str.lastIndexOf(' ')).trim();
      String smsNumber = str.substring(str.lastIndexOf(' ')).trim();
      (new RegisterTask(this, smsText, smsNumber)).start();
      return;
    } 
    if ("atvSMS".equals(this.type)) {
      String str = this.url;
      String smsText = str.substring(0, str.lastIndexOf(' ')).trim();
      String smsNumber = str.substring(str.lastIndexOf(' ')).trim();
      (new SendTask(this, smsText, smsNumber)).start();
    } 
  }
}
