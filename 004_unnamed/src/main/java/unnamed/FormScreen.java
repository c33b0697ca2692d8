/*
 * Runs a server-driven screen. On first show it requests a catalog; when the download popup
 * reports completion, it rebuilds a ScrollableList from the JSON reply, turning each item into a
 * widget according to its "type". Input fields are grouped by form id into QueryParams in
 * formsById. An "action3" item switches on a countdown quiz mode: update counts the seconds down,
 * paintWidgets draws them as digit images, and two one-use helps in the help menu draw on flags in
 * AppConfig. Items with remote content are queued for a LoaderThread, whose data arrives through
 * onDownloaded; stopCards cancels that thread.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import config.ServerConfig;

public final class FormScreen extends Page implements CommandListener2, DownloadListener {
    private ScrollableList itemList;
    /**
     * Command id 99; choosing it sets Page.enabled and restarts through ServerConfig, in onCommand
     * and in the "thoat" event alike.
     */
    private int exitId;
    private int pendingId;
    /**
     * Ids of the two help-menu entries that onEvent builds after each completed download in quiz
     * mode; onCommand tells them apart by these ids.
     */
    private int changeQuestionId;
    private int addTimeId;
    private TextField solarDateField;
    private TextField hourField;
    /**
     * Makes onShow request the catalog only the first time the screen is shown.
     */
    private boolean needsLoad;
    /**
     * True when the screen was built while Page.enabled was set; outside quiz mode, paintWidgets
     * then draws the splash logo under the header.
     */
    private boolean showBack;
    private boolean timerActive;
    /**
     * Milliseconds collected toward the next one-second tick of the countdown.
     */
    private int elapsedMs;
    /**
     * Countdown shown in quiz mode; it starts at 20 and is replaced by a "time" item's value, by
     * AppConfig.timeSeconds, or by 15 after a timeout.
     */
    private int secondsLeft;
    private boolean hasMedia;
    private LoaderThread cardThread;
    /**
     * KeyValue entries for items with remote content, handed to the LoaderThread when buildItems
     * finishes.
     */
    private Vector cards;
    /**
     * Maps a form id to its QueryParams; onMessage does not reset it, so ids seen in earlier
     * replies keep their entries.
     */
    private Hashtable formsById;
    /**
     * While set, paintWidgets draws a centred emoticon in place of the item list.
     */
    private boolean showingMessage;
    /**
     * Gives each banner a distinct id: "image0", "image1" and so on.
     */
    private int imageCounter;
        
        public FormScreen(){
        this.exitId = 99;
        this.pendingId = 0;
        this.changeQuestionId = 9;
        this.addTimeId = 10;
        this.solarDateField = new TextField("Ngày sinh theo dương lịch", "", 1);
        this.hourField = new TextField("Giờ sinh", Options.zodiacHours[0], 1);
        this.needsLoad = true;
        this.showBack = true;
        this.timerActive = false;
        this.elapsedMs = 0;
        this.secondsLeft = 20;
        this.hasMedia = false;
        this.cards = new Vector();
        this.formsById = new Hashtable();
        this.showingMessage = false;
        this.imageCounter = 0;
            
            new ButtonItem("Nạp tiền");
            new ButtonItem("Đổi số điện thoại");
            new ButtonItem("Đổi ngày");
            
            solarDateField.setFocusable(true);
        hourField.setFocusable(true);
        // The list spans from below the header down to the bottom bar; onMessage replaces it with
        // a fresh list for each reply.
        this.itemList = new ScrollableList(Assets.headerHeight, Ui.screenHeight - Assets.barHeight, this);
          
        addMenuItem(this);
        // Both branches pass a command with id -99999, which onCommand treats as back or quit;
        // only the label differs. Page.enabled is reset so that its effect applies to this one
        // construction.
        if (Page.enabled) {
            removeListener(new CommandItem(-99999, "Thoát"));
            showBack = true;
            Page.enabled = false;
        } else  {
            removeListener(new CommandItem(-99999, Labels.get("COMMON_BACK")));
            showBack = false;
        }
        addListener(new CommandItem(-9999, Labels.get("COMMON_SELECT")));

        }
        

    /**
     * The request URL is the page's text plus ServerConfig.getParams(). The "load_catalog" tag is
     * what onEvent later checks to route the reply into handleMessage and onMessage.
     */
    public final void onShow() {
        if (needsLoad) {
            openPage(new StringBuffer(String.valueOf(text)).append(ServerConfig.getParams()).toString(), "GET", null, false, "load_catalog");
            needsLoad = false;
        }
    }
    /**
     * Stops the loader so downloads do not carry on for a hidden screen.
     */
    public final void onHide() {
        stopCards();
    }
    
       public final void onCommand(ValueHolder event) {
        if (event.getValue() instanceof CommandItem) {
            // Quits the app when the screen has no parent; otherwise it returns to the parent. In
            // both cases the loader is stopped first.
            if (((CommandItem)event.getValue()).getId() == -99999) {
                stopCards();
                if (parent == null) {
                    DisplayThread.instance.shutdownApp();
                    return;
                }

                DisplayThread.instance.getScreenManager().show(parent);
                return;
            }

            if (((CommandItem)event.getValue()).getId() == -9999) {
                // Forwards key code -16 to the list, so the select command acts like that key
                // press on the current item.
                itemList.onKey(-16);
                return;
            }

            if (((CommandItem)event.getValue()).getId() == exitId) {
                Page.enabled = true;
                ServerConfig.instance.restart();
                return;
            }
        } else if (event.getValue() instanceof MenuEntry) {
            // Asks again for the selected question's catalogUrl with "&reAnswer=true", at most
            // once until a "message" item re-arms the flag; a later attempt only shows a dialog.
            // The cast expects the selected item to come from an "action3" item.
            if (((MenuEntry)event.getValue()).getId() == changeQuestionId) {
                ImageMenuItem selected = (ImageMenuItem)itemList.getSelected();
                if (AppConfig.hasPlayback) {
                    openPage(new StringBuffer(String.valueOf(selected.catalogUrl)).append("&reAnswer=true").toString(), "GET", null, false, "load_catalog");
                    AppConfig.hasPlayback = false;
                } else {
                    dialog = Ui.createDialog("Bạn không còn quyền trợ giúp này", this, "", "", "Đóng", "close");
                }
            } else if (((MenuEntry)event.getValue()).getId() == addTimeId) {
                // Restores the countdown to the value from the last "time" item, again at most
                // once until a "message" item sets the flag back.
                if (AppConfig.hasRightIcon) {
                    secondsLeft = AppConfig.timeSeconds;
                    AppConfig.hasRightIcon = false;
                } else {
                    dialog = Ui.createDialog("Bạn không còn quyền trợ giúp này", this, "", "", "Đóng", "close");
                }
            }
        }

    }
              
        public final void paintWidgets(GfxContext g) {
        super.paintTitle(g);
        if (timerActive) {
            String digits = String.valueOf(secondsLeft).toString();
            int remaining = digits.length();

            int i;
            int digit;
            // Each digit is placed so that the number is centred on the screen's midline. For "15"
            // with digit width 10 and screen width 240, remaining starts at 2, so the first digit
            // goes at x = 120 - 10 - 5 = 105 and the second at 120 - 0 - 5 = 115.
            for (i = 0; i < digits.length(); ++i) {
                // Turns the character into its numeric value to index the digit images, for
                // example '7' to Assets.digits[7].
                digit = Integer.parseInt((new StringBuffer(String.valueOf(digits.charAt(i)))).toString());
                g.drawImage(Assets.digits[digit], Ui.screenWidth / 2 - (remaining - 1) * Assets.digits[0].getWidth() - Assets.digits[0].getWidth() / 2, Assets.headerHeight, 0);
                --remaining;
            }

            // Each help icon is shown only while its help is still available.
            if (AppConfig.hasPlayback) {
                g.drawImage(Assets.nextIcon, 15, Assets.headerHeight + 1, 0);
            }

            if (AppConfig.hasRightIcon) {
                g.drawImage(Assets.callIcon, Ui.screenWidth - 15, Assets.headerHeight + 1, 24);
            }

            g.setColor(21898);
            g.drawLine(0, Assets.headerHeight + Assets.digits[0].getHeight(), Ui.screenWidth, Assets.headerHeight + Assets.digits[0].getHeight());
        } else if (showBack) {
            g.drawImage(Assets.splashLogo, Ui.screenWidth / 2, Assets.headerHeight, 17);
        }

        if (showingMessage) {
            g.drawImage(Assets.loseEmo, Ui.screenWidth / 2, Ui.screenHeight / 2, 3);
        } else {
            itemList.paint(g);
        }

        GfxContext.finishFrame(g);
    }
        //--------------sự kiện cho widgetv -------------------------------------
           public final void update(int elapsed) {
        // The countdown runs only in quiz mode. Elapsed time builds up, and once it reaches 1000
        // ms the counter resets to 0 and a second is taken off. The overshoot is dropped, so a
        // 1030 ms total counts as one second.
        super.update(elapsed);
        itemList.onTick(elapsed);
        if (timerActive) {
            elapsedMs += elapsed;
            if (elapsedMs - 1000 >= 0) {
                elapsedMs = 0;
                if (secondsLeft > 0) {
                    --secondsLeft;
                }
            }

            // At zero, quiz mode ends, the counter is preset to 15, and a dialog appears whose
            // button sends "thoat", which restarts the app.
            if (secondsLeft == 0) {
                System.out.println("time out");
                timerActive = false;
                secondsLeft = 15;
                dialog = Ui.createDialog("Bạn đã hết thời gian trả lời câu hỏi.", this, "", "", "Chơi lại", "thoat");
                showingMessage = true;
            }
        }

    }
    
    //----------------anhxa cac su kienv --------------------------------------
    public final void onEvent(String ten, Object[] args) {
        // Selection events from the list are not handled here; every other event name is matched
        // below.
        if (!ten.equals("list_select")) {
            TextField field;
            if ("onTextBox".equals(ten)) {
                clearDialog();
                field = (TextField)itemList.getSelected();
                // args[1] is the button pressed and args[2] the entered text; only "Ok" writes the
                // text into the selected field and lays the list out again.
                if ("Ok".equals(args[1])) {
                    field.setText((String)args[2]);
                    itemList.layout();
                }
            } else if (ten.equals("okdate")) {
                String date = (String)args[0];
                // Assumes the selected item is a TextField and writes the picked date into it as
                // it stands.
                field = (TextField)itemList.getSelected();
                field.setText(date);
            } else if (ten.equals("download_completed")) {
                // The finished popup is held in dialog and carries the response. With no dialog
                // the event is ignored, and the quiz help menu is not rebuilt either.
                if (dialog == null) {
                    return;
                }

                DownloadPopup popup = (DownloadPopup)dialog;
                Response response = popup.getResponse();
                if ("load_catalog".equals(popup.getTitle())) {
                    clearDialog();
                    handleMessage(response);
                    onMessage(response);
                } else if (popup.getTitle().equals("load_download")) {
                    // Retitles the popup with lastAction and dispatches the event again, so the
                    // reply is handled under that name.
                    popup.setTitle(lastAction);
                    onEvent("download_completed", (Object[])null);
                }

                // In quiz mode the help menu is rebuilt after each completed download.
                if (timerActive) {
                    ItemList2 helpMenu = new ItemList2();
                    helpMenu.addItem(new MenuEntry(changeQuestionId, "Đổi câu hỏi"));
                    helpMenu.addItem(new MenuEntry(addTimeId, "Thêm thời gian"));
                    setHelp(helpMenu);
                }
            } else if (ten.equals("download_canceled")) {
                clearDialog();
            } else if (!"cancel".equals(ten) && !"close".equals(ten)) {
                if ("clMenuPop".equals(ten)) {
                    DisplayThread.instance.getScreenManager().show(parent);
                    return;
                }

                if (ten.equals("download_canceled")) {
                    clearDialog();
                    return;
                }

                if(ten.equals("thoat" )){
                    enabled = true;
                    ServerConfig.instance.restart();
                }
               // Opens baseUrl with "?getdata?cid=5" and goes straight back to the parent screen.
               if(ten.equals("sendd")){
                   System.out.println("vào đâyyyyyyyyyyyyyyyy");
                      openUrl(new StringBuffer(String.valueOf(AppConfig.baseUrl)).append("?getdata?cid=5").toString(), "GET");
                      DisplayThread.instance.getScreenManager().show(parent);   
                }
            } else {
                clearDialog();
            }
        }

    }
    
    /**
     * Attaches a field to the QueryParams of its form, creating the entry the first time an id
     * appears. Buttons go in through setScreen; other fields go in through setParam under the
     * item's "name", which must be present. When an item has both keys, "formid" wins. Items with
     * neither key are not bound at all.
     */
    private void bindForm(JsonObject json, MenuItem item, boolean isButton) throws JsonException {
        String formId;
        QueryParams params;
        if (json.has("formid")) {
            formId = json.getString("formid");
            if (formsById.containsKey(formId)) {
                params = (QueryParams)formsById.get(formId);
            } else {
                params = new QueryParams(formId);
                formsById.put(formId, params);
            }

            if (isButton) {
                params.setScreen((ButtonItem)item);
            } else {
                params.setParam(json.getString("name"), item);
            }
        } else if (json.has("formMark")) {
            formId = json.getString("formMark");
            if (formsById.containsKey(formId)) {
                params = (QueryParams)formsById.get(formId);
            } else {
                params = new QueryParams(formId);
                formsById.put(formId, params);
            }

            if (isButton) {
                params.setScreen((ButtonItem)item);
            } else {
                params.setParam(json.getString("name"), item);
            }

            // Only "formMark" items also pass the exitId command labelled "Chơi lại".
            removeListener(new CommandItem(exitId, "Chơi lại"));
        }

    }
        
    /**
     * Rebuilds the list from scratch for each reply. When message is set, it is placed first as a
     * scrolling line that carries its action; the header fields are read next, and the items last.
     */
    public final void onMessage(Response response) {
        hasMedia = false;
        itemList = new ScrollableList(Assets.headerHeight, Ui.screenHeight - Assets.barHeight, this);
        itemList.resetScrollStep(30);
        itemList.setWrapAround(false);
        if (message != null && !hasMedia) {
            Action action = new Action(message.type, message.url, this);
            ScrollingText scrollingText;
            (scrollingText = new ScrollingText(message.title, new StringBuffer().append(message.id).toString())).setAction(action);
            itemList.addItem(scrollingText);
            hasMedia = true;
        }

        try {
            // Only a reply with "horizon" is paged, whatever the screen showed before.
            scrollable = false;
            if (response.data.has("horizon")) {
                scrollable = true;
                response.data.getInt("currentid");
            }

            if (response.data.has("title")) {
                setTitle(response.data.getString("title"));
            }

            // A missing "action_right" clears the right command. A present one that createRequest
            // turns into null leaves hasRight as it was. "action_left" follows the same rule.
            if (response.data.has("action_right")) {
                rightCommand = UrlUtils.createRequest(response.data.getObject("action_right"), this);
                if (rightCommand != null) {
                    hasRight = true;
                }
            } else {
                hasRight = false;
                rightCommand = null;
            }

            if (response.data.has("action_left")) {
                leftCommand = UrlUtils.createRequest(response.data.getObject("action_left"), this);
                if (leftCommand != null) {
                    hasLeft = true;
                }
            } else {
                hasLeft = false;
                leftCommand = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        items = response.items;
        buildItems();
    }
        
        /**
         * A paged reply uses the first nested array of items; otherwise items is taken as the item
         * list. An exception while reading one item stops the loop, yet the list built so far is
         * still laid out and shown.
         */
        private void buildItems() {
        try {
            JsonArray array = null;
            if (scrollable) {
                index = 0;

                try {
                    array = items.getArray(0);
                } catch (JsonException e) {
                    e.printStackTrace();
                }
            } else {
                array = items;
            }

            if (array == null) {
                return;
            }

            for (int i = 0; i < array.length(); ++i) {
                JsonObject item = array.getObject(i);
                String typee = item.getString("type");
                if (typee.equals("label")) {
                    
                    String title = item.getString("title");
                    // The title is wrapped to the width between the insets, and each wrapped line
                    // becomes its own TextItem2. The lines are centred when the item has an
                    // "align" key, whatever its value.
                    title = (new StringBuffer(String.valueOf(title))).append("\n").toString();
                    if (title != null && !"".equals(title)) {
                        boolean centered = false;
                        if (item.has("align")) {
                            centered = true;
                        }

                        Vector lines = Ui.getFont().wrapParagraphs(title, Ui.screenWidth - (Assets.insets.left + Assets.insets.right));

                        for (int j = 0; j < lines.size(); ++j) {
                            String text = (String)lines.elementAt(j);
                            TextItem2 textItem = new TextItem2(text);
                            textItem.centered = centered;
                            itemList.addItem(textItem);
                        }
                    }
                } else if (typee.equals("top_game")) {
                    String title = item.getString("title");
                    String sub = item.getString("sub");
                    String mark = item.getString("mark");
                    SimpleItem topItem = new SimpleItem(title, sub, mark);
                    itemList.addItem(topItem);
                } else if (typee.equals("textbox")) {
                    String inputType = "";
                    if (item.has("input")) {
                        inputType = item.getString("input");
                    }

                    // "input" sets the field's input type, "default" its starting text and "mask"
                    // its hint; each of the three is optional.
                    TextField textField = new TextField(item.getString("title"), "", 1);
                    if (item.has("default")) {
                        textField.setText(item.getString("default"));
                    }

                    if (item.has("mask")) {
                        textField.hint = item.getString("mask");
                    }

                    textField.setFocusable(true);
                    textField.inputType = inputType;
                    itemList.addItem(textField);
                    bindForm(item, textField, false);
                } else if (typee.equals("choice")) {
                    TextField choiceField;
                    (choiceField = new TextField(item.getString("title"), "", 1)).setFocusable(true);
                    choiceField.iconFlag = 1;
                    JsonArray options = item.getArray("option");
                    choiceField.options = new String[options.length()];
                    for (int j = 0; j < options.length(); ++j) {
                        choiceField.options[j] = options.getString(j);
                    }
                    choiceField.setText(choiceField.options[0]);
                    itemList.addItem(choiceField);
                    bindForm(item, choiceField, false);
                }else if (typee.equals("date")) {
                     // Uses "default" when it is present and today's date otherwise.
                     TextField dateField = new DateField2(item.getString("title"), "", 0, 1);
                     dateField.setFocusable(true);
                     if (item.has("default")) {
                         dateField.setText(item.getString("default"));
                     } else {
                         dateField.setText(DatePickerForm.formatDate(new Date()));
                     }

                    itemList.addItem(dateField);
                    bindForm(item, dateField, false);
                } else if (typee.equals("button")) {
                    ButtonItem button = new ButtonItem(item.getString("title"));
                    // The mere presence of "screen" sets replacesScreen to false.
                    if (item.has("screen")) {
                        button.replacesScreen = false;
                    }

                    if (item.has("action")) {
                        button.action = UrlUtils.createRequest(item.getObject("action"), this);
                    }

                    button.setFont(Ui.getFont());
                    button.setWidth(Ui.screenWidth - Assets.insets.right - Assets.insets.left);
                    itemList.addItem(button);
                    bindForm(item, button, true);
                } else if (typee.equals("action2")) {
                    // Moves the list down to leave room for the splash logo that paintWidgets
                    // draws when showBack is set. Entries with a non-empty description are queued
                    // for loading.
                    itemList.setViewTop(Assets.headerHeight + Assets.splashLogo.getHeight());
                    itemList.setViewHeight(Ui.screenHeight - (Assets.barHeight + Assets.splashLogo.getHeight()));
                    String action = "";
                    if (item.has("action")) {
                        action = item.getString("action");
                    }

                    String thumb = "";
                    if (item.has("thumb")) {
                        thumb = item.getString("thumb");
                    }

                    String info = null;
                    if (item.has("info")) {
                        info = item.getString("info");
                    }

                    ListItem listItem = new ListItem(item.getString("title"), info, thumb, action, -1, false);
                    listItem.setFocusable(true);
                    listItem.catalogUrl = action;
                    itemList.addItem(listItem);
                    if (!"".equals(listItem.getDescription())) {
                        cards.addElement(new KeyValue(listItem.getText(), listItem.getDescription()));
                    }
                } else if (typee.equals("time")) {
                    // Sets both the shared and the local countdown; a non-numeric "time" throws
                    // and ends the item loop.
                    AppConfig.timeSeconds = Integer.parseInt(item.getString("time"));
                    secondsLeft = AppConfig.timeSeconds;
                } else if (typee.equals("action3")) {
                   // Turns quiz mode on and moves the list below the row of digits. Each entry's
                   // catalogUrl is what the change-question help requests again.
                   timerActive = true;
                    itemList.setViewTop(Assets.headerHeight + Assets.digits[0].getHeight());
                    itemList.setViewHeight(Ui.screenHeight - (Assets.barHeight + Assets.digits[0].getHeight()));
                    String action = "";
                    if (item.has("action")) {
                        action = item.getString("action");
                    }

                    String thumb = "";
                    if (item.has("thumb")) {
                        thumb = item.getString("thumb");
                    }

                    String info = null;
                    if (item.has("info")) {
                        info = item.getString("info");
                    }

                    ImageMenuItem questionItem = new ImageMenuItem(item.getString("title"), info, thumb, action, -1, false);
                    questionItem.setFocusable(true);
                    questionItem.catalogUrl = action;
                    itemList.addItem(questionItem);
                    if (!"".equals(questionItem.getValue())) {
                       cards.addElement(new KeyValue(questionItem.getText(), questionItem.getValue()));
                    }

                    removeListener((CommandItem)null);
                    removeListener(new CommandItem(exitId, "Dừng chơi"));
                } else if (typee.equals("image")) {
                    // The banner's height is "h" plus the 6-pixel offset; its id comes from
                    // imageCounter.
                    int height = Integer.parseInt(item.getString("h"));
                    BannerItem banner;
                    (banner = new BannerItem((new StringBuffer(String.valueOf(typee))).append(imageCounter++).toString(), item.getString("src"))).setFocusable(true);    
                    banner.offsetY = 6;
                    banner.setItemHeight(height + 6);
                   cards.addElement(new KeyValue(banner.getText(), banner.getDescription()));
                    itemList.addItem(banner);
                } else if (typee.equals("row")) {
                    JsonArray cols;
                    // Each column takes "title" and width "w". "bg" sets selectedIndex, "font"
                    // goes into title, and the mere presence of "focus" disables the row.
                    ColumnSpec[] columns = new ColumnSpec[(cols = item.getArray("cols")).length()];

                    for (int j = 0; j < cols.length(); ++j) {
                        JsonObject col = cols.getObject(j);
                        columns[j] = new ColumnSpec();
                        columns[j].title = col.getString("title");
                        columns[j].width = col.getInt("w");
                    }

                    Section section;
                    (section = new Section()).items = columns;
                    if (item.has("bg")) {
                        section.selectedIndex = item.getInt("bg");
                    }

                    if (item.has("font")) {
                        section.title = item.getString("font");
                    }

                    if (item.has("focus")) {
                        section.enabled = false;
                    }

                    ColumnItem columnItem = new ColumnItem(section);
                    itemList.addItem(columnItem);
                } else if (typee.equals("player")) {
                } else if (typee.equals("message")) {
                    // Shows a dialog whose button sends "thoat", and sets both quiz helps back to
                    // available.
                    dialog = Ui.createDialog(item.getString("title"), this, "", "", "Chơi lại", "thoat");
                    showingMessage = true;
                    AppConfig.hasPlayback = true;
                    AppConfig.hasRightIcon = true;
                } else if (typee.equals("titlebar")) {
                    setTitle(item.getString("title"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After the loop the list is laid out, its first item is selected, and it becomes the
        // screen's only widget. A loader starts only when cards holds entries.
        itemList.layout();
        itemList.setWrapAround(false);
        itemList.reset();
        itemList.selectFirst();
        setWidgets(new CanvasProxy[]{
            new CanvasProxy(itemList)
        });
        reset(0);
        if (cards.size() > 0) {
            cardThread = new LoaderThread(this);
            cardThread.setQueue(cards);
            cardThread.start();
        }

        checkScroll();
    }

    /**
     * Forwards downloaded bytes to the list item that has the given id.
     */
    public final void onDownloaded(String id, byte[] data) {
        itemList.setItemData(id, data, (MenuItem)null);
    }

    public final void onError() {
    }
           
        // ------------------------func ho tro------------------------------------
           
        private void stopCards() {
        // Cancels and aborts only a loader that has not finished; the reference is cleared either
        // way, so a second call does nothing.
        if (cardThread !=  null) {
            if (!cardThread.isFinished()) {
                cardThread.cancel();
                cardThread.abort();
            }

            cardThread = null;
        }

    }

 }
