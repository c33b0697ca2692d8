package portal;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the server of the 004_unnamed portal app, which can't be had. A plain HTTP server on
 * 127.0.0.1 (the app reaches it through its JAD property baseurl, http://127.0.0.1:PORT/altpnew/).
 * It answers the account handshake (acc.php) and the account-update poll as for a user who has NOT
 * paid, always, and serves the pages behind it from the data below: a paged catalog and
 * leaderboard, an article, a form and its submit, a quiz, tools with SMS, page and WAP actions, a
 * purchase menu (never paid either), a service update and a theme update, and PNG images drawn
 * on request (/img/NAME-WxH.png).
 * main(port, MicroEmulator arguments...) starts it and then MicroEmulator with the rest.
 */
public final class PortalServer {
   /** The requests received, "path?query", oldest first. */
   public static final List<String> requests = new Vector<String>();

   private static final String[][] QUESTIONS = {
      {"2 + 3 = ?", "1", "4", "5", "6", "7"},
      {"Thủ đô của Việt Nam?", "0", "Hà Nội", "Huế", "Đà Nẵng", "Cần Thơ"},
      {"10 x 10 = ?", "1", "1000", "100", "10", "110"},
      {"3 x 3 = ?", "1", "6", "9", "12", "8"},
      {"Một tuần có mấy ngày?", "2", "5", "6", "7", "8"},
      {"Nước sôi ở bao nhiêu độ C?", "3", "50", "80", "90", "100"},
   };
   private static final String[][] ARTICLES = {
      {"Tin tức", "Hôm nay trời đẹp, nhiệt độ từ 25 đến 30 độ.\nChúc bạn một ngày vui vẻ!"},
      {"Trang tin", "Đây là trang tin mở từ một liên kết trong ứng dụng."},
      {"Khuyến mãi", "Tải miễn phí mọi nội dung trong hôm nay."},
   };
   private static final String[][] PLAYERS = {{"Minh", "980"}, {"Lan", "940"}, {"Hùng", "875"}};

   private final String host;

   private PortalServer(int port) {
      this.host = "http://127.0.0.1:" + port;
   }

   public static HttpServer start(int port) throws IOException {
      PortalServer portal = new PortalServer(port);
      HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
      server.createContext("/", portal::handle);
      server.setExecutor(Executors.newFixedThreadPool(4));
      server.start();
      return server;
   }

   public static void main(String[] args) throws Exception {
      start(Integer.parseInt(args[0]));
      if (args.length > 1) {
         org.microemu.app.Main.main(Arrays.copyOfRange(args, 1, args.length));
      }
   }

   private void handle(HttpExchange exchange) throws IOException {
      String path = exchange.getRequestURI().getPath();
      String query = exchange.getRequestURI().getRawQuery();
      requests.add(path + (query == null ? "" : "?" + query));
      Map<String, String> params = params(query);
      byte[] body;
      String type = "application/json; charset=utf-8";
      if (path.startsWith("/img/")) {
         body = image(path.substring(5));
         type = "image/png";
      } else {
         JSONObject reply = reply(path.substring(path.lastIndexOf('/') + 1), params);
         body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
      }

      if (body == null) {
         exchange.sendResponseHeaders(404, -1);
      } else {
         exchange.getResponseHeaders().set("Content-Type", type);
         exchange.sendResponseHeaders(200, body.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      }
      exchange.close();
   }

   private static Map<String, String> params(String query) {
      Map<String, String> params = new HashMap<String, String>();
      if (query != null) {
         for (String pair : query.split("&")) {
            int split = pair.indexOf('=');
            if (split > 0) {
               params.put(pair.substring(0, split), URLDecoder.decode(pair.substring(split + 1), StandardCharsets.UTF_8));
            }
         }
      }
      return params;
   }

   private JSONObject reply(String name, Map<String, String> p) {
      switch (name) {
      case "acc.php":
         return unpaid("3", "Bạn chưa đăng ký dịch vụ. Soạn DK APP gửi 8x77 để đăng ký.")
               .put("data", new JSONObject().put("item", new JSONArray().put("0")));
      case "home.xm":
         if ("getapplist".equals(p.get("a"))) {
            return unpaid("3", "Tài khoản chưa được kích hoạt.");
         }
         return "2".equals(p.get("p")) ? leaderboard() : catalog();
      case "page.xm":
         String[] article = ARTICLES[Integer.parseInt(p.getOrDefault("id", "1")) - 1];
         return page(article[0], label(article[1]));
      case "form.xm":
         return form();
      case "submit.xm":
         return page("Đã gửi", label("Cảm ơn " + p.get("name") + "! Số điện thoại: " + p.get("phone") + ", giới tính: "
               + p.get("gender") + ", ngày sinh: " + p.get("birth") + "."));
      case "quiz.xm":
         return quiz(p);
      case "tools.xm":
         return tools();
      case "buy.xm":
      case "buycheck.xm":
         return buyMenu();
      case "update.xm":
         return update(new JSONObject().put("item", new JSONArray()
               .put(service("1", "Tin tức", "page.xm?id=1", "svc1"))
               .put(service("2", "Đố vui", "quiz.xm?n=0", "svc2"))));
      case "theme.xm":
         return update(new JSONObject().put("theme", new JSONObject().put("urlA", this.host + "/img/themebg-240x320.png")
               .put("urlB", this.host + "/img/themetop-240x26.png").put("urlC", this.host + "/img/themesfk-240x20.png")));
      default:
         return null;
      }
   }

   /** A reply whose status code is not 0: the server's word that the account has not paid. */
   private static JSONObject unpaid(String code, String message) {
      return new JSONObject().put("status", new JSONObject().put("code", code).put("message", message)
            .put("action", new JSONObject().put("type", "regSMS").put("url", "DK APP 8x77")));
   }

   private static JSONObject page(String title, Object... items) {
      JSONArray list = new JSONArray();
      for (Object item : items) {
         list.put(item);
      }
      return new JSONObject().put("status", new JSONObject().put("code", "0").put("message", ""))
            .put("data", new JSONObject().put("title", title).put("item", list));
   }

   private static JSONObject item(String type, String title) {
      return new JSONObject().put("type", type).put("title", title);
   }

   private static JSONObject label(String text) {
      return item("label", text);
   }

   private static JSONObject action(String type, String url) {
      return new JSONObject().put("type", type).put("url", url);
   }

   /** A "horizon" page: its items are one inner list, with the neighbours as left and right. */
   private JSONObject horizon(JSONObject page, String current, String left, String right) {
      JSONObject data = page.getJSONObject("data");
      data.put("horizon", "1").put("currentid", current).put("item", new JSONArray().put(data.getJSONArray("item")));
      if (left != null) {
         data.put("action_left", action("aURL", left));
      }
      if (right != null) {
         data.put("action_right", action("aURL", right));
      }
      return page.put("promotion", new JSONObject().put("id", "3").put("title", "Khuyến mãi: tải miễn phí mọi nội dung hôm nay!")
            .put("action", action("aURL", "page.xm?id=3")));
   }

   private JSONObject row(String title, String info, String thumb, String url) {
      return item("action2", title).put("info", info).put("thumb", this.host + "/img/" + thumb + "-24x24.png").put("action", url);
   }

   private JSONObject catalog() {
      return horizon(page("Trang chủ", new JSONObject().put("type", "label").put("title", "Chào mừng bạn!").put("align", "center"),
            new JSONObject().put("type", "image").put("src", this.host + "/img/banner-220x40.png").put("h", "40"),
            row("Tin tức", "Tin mới mỗi ngày", "news", "page.xm?id=1"),
            row("Mẫu đăng ký", "Gửi thông tin", "form", "form.xm?f=1"),
            row("Đố vui", "Trả lời nhanh", "quiz", "quiz.xm?n=0"),
            row("Tiện ích", "SMS, trang, WAP", "tools", "tools.xm?a=1")), "1", null, "home.xm?a=home&p=2");
   }

   private JSONObject leaderboard() {
      JSONArray header = new JSONArray().put(column("Hạng", 20)).put(column("Tên", 50)).put(column("Điểm", 30));
      Vector<Object> items = new Vector<Object>();
      items.add(label("Cao thủ tuần này"));
      for (int i = 0; i < PLAYERS.length; ++i) {
         items.add(item("top_game", (i + 1) + ". " + PLAYERS[i][0]).put("sub", "Điểm: ").put("mark", PLAYERS[i][1]));
      }
      items.add(new JSONObject().put("type", "row").put("cols", header).put("bg", "0").put("font", "b").put("focus", "0"));
      for (int i = 0; i < PLAYERS.length; ++i) {
         JSONArray cols = new JSONArray().put(column("" + (i + 1), 20)).put(column(PLAYERS[i][0], 50)).put(column(PLAYERS[i][1], 30));
         items.add(new JSONObject().put("type", "row").put("cols", cols).put("bg", "" + (4 + 2 * i)));
      }
      return horizon(page("Bảng xếp hạng", items.toArray()), "2", "home.xm?a=home&p=1", null);
   }

   private static JSONObject column(String title, int width) {
      return new JSONObject().put("title", title).put("w", width);
   }

   private static JSONObject form() {
      return page("Mẫu đăng ký", label("Điền thông tin rồi bấm Gửi"),
            item("textbox", "Họ tên").put("name", "name").put("formid", "f1"),
            item("textbox", "Số điện thoại").put("name", "phone").put("input", "number").put("formid", "f1"),
            item("choice", "Giới tính").put("name", "gender").put("option", new JSONArray().put("Nam").put("Nữ")).put("formid", "f1"),
            item("date", "Ngày sinh").put("name", "birth").put("default", "01-01-1990").put("formid", "f1"),
            item("button", "Gửi").put("formid", "f1").put("action", action("aURL", "submit.xm?f=f1")));
   }

   /**
    * Three questions a round; each slot has a spare that "reAnswer" (change the question) gives.
    * A right answer leads to the next slot, a wrong one or the last one ends the round.
    */
   private static JSONObject quiz(Map<String, String> p) {
      int slot = Integer.parseInt(p.getOrDefault("n", "0"));
      if (p.containsKey("a") && !p.containsKey("reAnswer")) {
         String[] asked = QUESTIONS[Integer.parseInt(p.get("q"))];
         boolean right = asked[1].equals(p.get("a"));
         if (!right || slot == 2) {
            String end = right ? "Chính xác! Bạn đã trả lời đúng cả 3 câu." : "Sai rồi! Đáp án đúng là: " + asked[2 + Integer.parseInt(asked[1])];
            return page("Đố vui", item("message", end));
         }
         slot++;
      }
      int q = p.containsKey("reAnswer") ? slot + 3 : slot;
      Vector<Object> items = new Vector<Object>();
      items.add(new JSONObject().put("type", "time").put("time", "20"));
      items.add(item("titlebar", "Câu " + (slot + 1) + ": " + QUESTIONS[q][0]));
      for (int a = 0; a < 4; ++a) {
         items.add(item("action3", (char) ('A' + a) + ". " + QUESTIONS[q][2 + a]).put("action", "quiz.xm?n=" + slot + "&q=" + q + "&a=" + a));
      }
      return page("Đố vui", items.toArray());
   }

   private JSONObject tools() {
      return page("Tiện ích", label("Chọn một tiện ích"),
            item("button", "Gửi SMS chào bạn").put("action", action("aSMS", "CHAO BAN 8x55")),
            item("button", "Xem trang tin").put("action", action("aURL", "page.xm?id=2")),
            item("button", "Mở trang WAP").put("action", action("aWAP", this.host + "/wap")),
            item("button", "Mua gói dịch vụ").put("action", action("aURL", "buy.xm?a=1")),
            item("button", "Cập nhật dịch vụ").put("action", action("aURL", "update.xm?a=1")),
            item("button", "Cập nhật giao diện").put("action", action("aURL", "theme.xm?a=1")));
   }

   /** Code 11: the packages on offer, each bought by an SMS; the purchase is never confirmed. */
   private static JSONObject buyMenu() {
      JSONArray menu = new JSONArray()
            .put(new JSONObject().put("title", "Gói ngày").put("action", action("aSMS", "MUA NGAY 8x66").put("exUrl", "buycheck.xm?pkg=1")))
            .put(new JSONObject().put("title", "Gói tuần").put("action", action("aSMS", "MUA TUAN 8x76").put("exUrl", "buycheck.xm?pkg=2")));
      return new JSONObject().put("status", new JSONObject().put("code", "11").put("message", "Bạn cần mua gói để dùng dịch vụ này")
            .put("menu", menu));
   }

   private static JSONObject update(JSONObject data) {
      return new JSONObject().put("status", new JSONObject().put("code", "52").put("message", "")).put("data", data.put("version", "2"));
   }

   private JSONObject service(String id, String title, String url, String icon) {
      return new JSONObject().put("id", id).put("version", "2").put("title", title).put("url", url).put("type", "page")
            .put("icon", icon + ".png").put("iconUrl", this.host + "/img/" + icon + "-24x24.png").put("active", "1");
   }

   /** A plain PNG for NAME-WxH.png, its colour taken from the name. */
   private static byte[] image(String file) throws IOException {
      String[] parts = file.replace(".png", "").split("-");
      String[] size = parts[parts.length - 1].split("x");
      BufferedImage image = new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1]), BufferedImage.TYPE_INT_RGB);
      java.awt.Graphics g = image.getGraphics();
      g.setColor(new Color(Color.HSBtoRGB((parts[0].hashCode() & 255) / 255f, 0.6f, 0.7f)));
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      g.dispose();
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      ImageIO.write(image, "png", out);
      return out.toByteArray();
   }
}
