/*
 * Shows a download in a dialog with a progress bar, runs the request on a DownloadThread and turns
 * the thread's callbacks into screens or events on the controller page. load starts the thread
 * with this object as its TripleCallback, and onValueChanged then receives progress, completion,
 * cancel and error reports. A finished body is parsed as a JSON Response whose statusCode and code
 * prefix pick a follow-up menu, prompt or screen, or else the download_completed event. tick and
 * paint animate the bar while customView holds; layout swaps in the plain Dialog text view for
 * errors, and key -64 cancels the download.
 */
package unnamed;

import java.util.Hashtable;

import config.ServerConfig;

public final class DownloadPopup extends Dialog implements TripleCallback {
    private String url;
    /**
     * Worker thread for the current request; replaced by each load call and set to null after a
     * key cancel.
     */
    private DownloadThread loader;
    /**
     * Raw bytes of the last finished or failed download, cleared again by load.
     */
    private byte[] data = null;
    private Response response;
    private boolean soundOnComplete = false;
    /**
     * True while the progress bar is drawn; layout clears it, which stops tick, makes paint fall
     * back to Dialog and turns key -64 into rightCommand instead of a cancel.
     */
    private boolean customView = true;
    /**
     * Bar fill in percent, from 0 to 100; raised both by real progress reports and by tick, and
     * lowered by neither.
     */
    private int progress;
    private int tickCount = 0;
    private boolean retryAllowed = true;
    private boolean loading;
    /**
     * Once set, onValueChanged and handleKey ignore everything until the next load resets it, so
     * late callbacks from a cancelled thread have no effect.
     */
    private boolean cancelled;

    public String getUrl() {
        return url;
    }

    /**
     * When true, load puts AppConfig.baseUrl in front of the given url.
     */
    private boolean prefixBase = true;

    private String title = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Response getResponse() {
        return response;
    }

    /**
     * The cancel label and the download_canceled command are handed to Dialog along with the title
     * and controller.
     */
    public DownloadPopup(String title, Page controller) {
        super(title, controller, "", null, null, Labels.get("COMMON_CANCEL"), "download_canceled", null);
    }

    /**
     * Callback from DownloadThread: status names the event, and for progress reports value out of
     * code gives the share done.
     */
    public void onValueChanged(int status, int code, int value) {
        if (cancelled)
            return;
        switch (status) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                // progress in percent
                int p = (value * 100) / code;
                // Example: value 512 of code 2048 gives 25; p replaces progress only when larger,
                // so a report behind the tick animation does not move the bar back.
                if (p > progress)
                    progress = p;
                break;
            case 3:
                // download finished
                data = loader.getData();
                // When retryAllowed is set, the body is checked as a Response: statusCode 0 falls
                // through to download_completed, a negative one goes to the error view, and a
                // positive one to a handler chosen by the first character of response.code.
                if (retryAllowed) {
                    int status1 = -1;
                    String errorMessage = "Có lỗi xảy ra khi nhận dữ liệu, vui lòng thử lại sau!";
                    try {
                        String text = new String(data, "UTF-8");
                        JsonObject json = new JsonObject(text);
                        response = new Response(json);
                        if (response != null) {
                            status1 = response.statusCode;
                            if (status1 != 0) {
                                if (status1 > 0) {
                                    // An UpdateScreen controller handles any positive status
                                    // itself through the tryreg event.
                                    if (controller instanceof UpdateScreen) {
                                        controller.onEvent("tryreg", new Object[1]);
                                        return;
                                    }
                                    if (response.code.startsWith("1")) {
                                        Action dlg;
                                        // If response.message names a menu action, a new
                                        // UpdateScreen opens on that action's exUrl plus the
                                        // server parameters, with the controller as parent;
                                        // otherwise the message is shown as a menu dialog.
                                        if ((dlg = MenuScreen.findMenuAction(response.message,
                                                controller)) != null) {
                                            controller.clearDialog();
                                            UpdateScreen missedCallScreen = new UpdateScreen();
                                            missedCallScreen.removeListener(new CommandItem(2,
                                                    "Trở lại"));
                                            missedCallScreen.setText(dlg.exUrl
                                                    + ServerConfig.getParams());
                                            missedCallScreen.setDialog(dlg);
                                            missedCallScreen.setParent(controller);
                                            DisplayThread.instance.getScreenManager().show(
                                                    missedCallScreen);
                                            return;
                                        } else {
                                            MenuScreen menu = Ui.createMenu("", controller,
                                                    Labels.get("COMMON_SELECT"), "agree",
                                                    Labels.get("COMMON_CLOSE"), "close");
                                            menu.initMenu(response.message);
                                            controller.setDialog(menu);
                                            return;
                                        }
                                    } else if (response.code.startsWith("2")) {
                                        // The first element of data.item is kept in
                                        // AppConfig.lastUrl before the prompt is built; a missing
                                        // field throws and lands in the error path below.
                                        AppConfig.lastUrl = json.getObject("data").getArray("item").getString(0);
                                        PromptScreen prompt;
                                        // Code 21 gives the prompt a close button; any other code
                                        // starting with 2 gives an exit button.
                                        if (response.code.equals("21")) {
                                            prompt = Ui.createPrompt(response.message.message,
                                                    controller,
                                                    Labels.get("COMMON_AGREE"),
                                                    "agree",
                                                    "Đóng", "close", 1);
                                        } else {
                                            prompt = Ui.createPrompt(response.message.message,
                                                    controller,
                                                    Labels.get("COMMON_AGREE"),
                                                    "agree",
                                                    "Thoát", "exit", 1);
                                        }
                                        prompt.applyInfo(response.message);
                                        controller.setDialog(prompt);
                                        return;
                                    } else if (response.code.startsWith("3")) {
                                        // Status 3 stores lastUrl and shows the reg prompt but
                                        // does not return, so the 301 and 302 checks still run
                                        // before this branch returns.
                                        if (status1 == 3) {
                                            AppConfig.lastUrl = json.getObject("data").getArray("item").getString(0);
                                            PromptScreen prompt = Ui.createPrompt(
                                                    response.message.message,
                                                    controller,
                                                    Labels.get("COMMON_AGREE"),
                                                    "reg",
                                                    "Thoát", "exit", 1);
                                            prompt.applyInfo(response.message);
                                            controller.setDialog(prompt);
                                        }
                                        if (status1 == 301) {
                                            PromptScreen prompt = Ui.createPrompt(
                                                    response.message.message,
                                                    controller,
                                                    Labels.get("COMMON_AGREE"),
                                                    "reg",
                                                    "Thoát", "exit", 1);
                                            prompt.applyInfo(response.message);
                                            controller.setDialog(prompt);
                                            return;
                                        }
                                        if (status1 == 302) {
                                            // Status 302 leaves the display to the controller,
                                            // passing the server message with the tryreg event.
                                            controller.onEvent("tryreg",
                                                    new Object[]{response.message});
                                        }
                                        return;
                                    } else if (response.code.startsWith("5")) {
                                        // Only status 52 is handled here; other codes starting
                                        // with 5, like any unmatched positive code, reach
                                        // download_completed.
                                        if (status1 == 52) {
                                            DownloadScreen missedCallScreen = new DownloadScreen();
                                            DisplayThread.instance.getScreenManager()
                                                    .show(missedCallScreen);
                                            // with nothing to fetch, onMessage opens the root
                                            // at once, so the screen is shown first.
                                            missedCallScreen.onMessage(response);
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A decoding or JSON failure takes the same path as a negative status.
                        status1 = -1;
                    }
                    if (status1 < 0) {
                        // The server's own message replaces the default text when present and
                        // non-empty; response can already be set if the failure came after it was
                        // built.
                        ServerMessage m = response != null ? response.message : null;
                        if (m != null) {
                            if (!"".equals(m.message)) {
                                errorMessage = m.message;
                            }
                        }
                        // layout switches off the progress view before the error text is shown.
                        layout(errorMessage, 2);
                        controller.onEvent("data_error", null);
                        return;
                    }
                }
                // Reached for status 0 and for positive codes not handled above.
                if (soundOnComplete)
                    RingPool.instance.next();
                controller.onEvent("download_completed", null);
                break;
            case 5:
                controller.onEvent("download_canceled", null);
                break;
            case 4:
            // Cases 4 and 6 keep whatever bytes arrived and show the network error text before
            // reporting download_error.
            case 6:
                data = loader.getData();
                layout(Labels.get("NETWORK_ERROR"), 2);
                controller.onEvent("download_error", null);
                break;
        }
    }

    public void handleKey(int keyCode) {
        if (cancelled)
            return;

        // Key -64 either cancels the running download or, once an error text is shown, sends the
        // Dialog's rightCommand.
        if (keyCode == -64) {
            if (!customView) {
                controller.onEvent(rightCommand, null);
            } else {
                loader.cancel();
                // cancelled is set right after the cancel so any callback still in flight is
                // dropped by onValueChanged.
                cancelled = true;
                loader = null;
                controller.onEvent("download_canceled", null);
            }
        }
    }

    public void tick(int elapsed) {
        if (!customView)
            return;
        // elapsed adds up until it passes 300, then progress rises by one; with ticks of 100 that
        // is every fourth tick, so the bar creeps even without reports.
        tickCount += elapsed;
        if (tickCount > 300) {
            progress++;
            if (progress > 100) {
                progress = 100;
            }
            tickCount = 0;
        }
    }

    public void paint(GfxContext screen) {
        paintContent(screen);
        if (!shown) {
            shown = true;
        }
        if (!customView) {
            super.paint(screen);
            return;
        }
        paintTimer(screen);
        // The bar sits just above the soft-key bar and is revealed by clipping: on a
        // 240-pixel-wide screen at 50 percent only the left 120 pixels of loadingBar are drawn,
        // then the clip is reset to the full screen.
        int y = Ui.screenHeight - Assets.barHeight;
        int w = Ui.screenWidth * progress / 100;
        screen.setClip(0, y, w, 20);
        screen.drawImage(Assets.loadingBar, 0, y,
                0);
        screen.setClip(0, 0, Ui.screenWidth, Ui.screenHeight);
    }

    public void layout(String error, int align) {
        customView = false;
        super.layout(error, align);
    }

    public void enableRetry(boolean loading) {
        // Sets retryAllowed, which sends the next finished download through the Response checks.
        retryAllowed = true;
    }

    public void load(String url, String jsonData, String cmd, boolean loading,
                     boolean async, Hashtable attempCount, boolean soundOnComplete) {
        this.soundOnComplete = soundOnComplete;
        // Clears the previous result and the cancelled flag before a new DownloadThread is made
        // with this popup as its callback.
        data = null;
        response = null;
        this.url = url;
        this.loading = true;
        cancelled = false;
        loader = new DownloadThread(this);
        final String url2 = prefixBase ? (AppConfig.baseUrl + url) : url;
        System.out.println("Loading popup URL:" + url2);
        loader.setRequest(url2, jsonData, attempCount);
        loader.keepAlive = this.loading;
        loader.start();
    }
}
