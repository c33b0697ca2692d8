package unnamed;

import java.util.Vector;

/**
 * Shows progress while updated item icons or theme files are fetched. It always ends in
 * exitUpdate, which saves the new state and opens the next item, whether nothing was queued, the
 * queue finished or an error occurred.
 */
public final class DownloadScreen extends Page implements CommandListener2, DownloadListener {

	/**
	 * Controller responsible for downloading files over the network.
	 */
	private LoaderThread downloadThread;

	/**
	 * Progress/status bar which displays the progress of ongoing download operations.
	 */
	private StarRating statusBar;

	/**
	 * Text which displays status information while performing a download.
	 */
	private TextItem messageBox;
	private MenuItem2[] items2;
	private Theme updateInfo;
	private JsonObject jsonData;
	private String version;
	
	/**
	 * Specifies whether we're downloading a theme.
	 */
	private boolean themeMode = false;
	
	public final void onShow(){
		
	}

	/**
	 * Constructs the progress-screen.
	 */
	public DownloadScreen(){
		super();

		messageBox = new TextItem();
		messageBox.setRenderer(Ui.getFont());
		messageBox.center(17);
		messageBox.updateText("Đang cập nhật dịch vụ, xin vui lòng đợi", false);
		messageBox.setTop(Assets.headerHeight);
		messageBox.measure();
		
		// The bar sits directly below the message text, so the text must be measured before this
		// line.
		int statusY = messageBox.getTop() + messageBox.getHeight();
		
		statusBar = new StarRating(statusY,"");
		// Command id 1 is the one onCommand handles by aborting the loader.
		super.removeListener(new CommandItem(1,"Dừng"));
		super.addMenuItem(this);
	}

	public final void update(int delta){
		statusBar.advance(delta);
	}

	public final void paintWidgets(GfxContext gfx){
		// 17 in each channel gives 0x111111, a dark grey that clears the whole screen before the
		// widgets paint.
		gfx.setColor(17 << 16 | 17 << 8 | 17);
		gfx.fillRect(0, 0, Ui.width, Ui.height);

		messageBox.paint(gfx, false);
		statusBar.paint(gfx);
	}

	public final boolean onKey(int scancode){
		if ( super.onKey(scancode) ){
			return true;
		}
		return false;
	}

	public final void onCommand(ValueHolder value){
		if( value.getValue() instanceof CommandItem ){
			switch ( ((CommandItem)value.getValue()).getId()) {
				case 1:
					// The running loader is stopped before leaving so it cannot deliver into this
					// screen afterwards.
					if ( downloadThread != null ){
						downloadThread.abort();
						downloadThread = null;
					}
					AppState.instance.openItem();
					break;

				default:
			}
		}
	}

	public final void onEvent(String sender, Object[] params){
		if (sender.equals("download_completed")){
			
		} else if ("download_error".equals(sender)){
			
		} else if (sender.equals("close")){
			clearDialog();
			
		} else if ( sender.equals("back") && parent != null ){
			DisplayThread.instance.getScreenManager().show(parent);
			
		}
	}

	/**
	 * @{inheritDoc}
	 */
	public final void onMessage(Response response){
		try {
			// If parsing fails, jsonData keeps its previous value. While that is null the update
			// stops here and the screen stays up.
			jsonData = response.json.getObject("data");
			version = jsonData.getString("version");
		} catch (JsonException e) {
			e.printStackTrace();
		}

		if ( jsonData == null ){
			return;
		}
		
		// A "theme" key selects theme mode. The flag is never reset, so onDownloaded and
		// exitUpdate follow it from here on.
		if(jsonData.has("theme")){
			themeMode = true;
			downloadTheme();
		} else {
			downloadFiles();
		}
	}

	private void downloadFiles(){

		Vector itemsList = new Vector();
		// items2 is kept so onDownloaded can find each new icon name by item id.
		items2 = AppState.parseItems(jsonData);

		for ( int i = 0; i < items2.length; i++ ){
			MenuItem2 updated = items2[i];
			MenuItem2 current = AppState.findItemById(updated.id, AppState.instance.items);

			// An icon is queued for a new item or a higher version, and only when params lacks its
			// icon key. The queue key is the id as text, which onDownloaded parses back.
			if ( current != null ){
				if ( current.version < updated.version && (AppState.instance.params.containsKey(updated.icon) == false) )
					itemsList.addElement(new KeyValue(updated.id + "", updated.iconUrl));
			} else {
				if ( AppState.instance.params.containsKey(updated.icon) == false )
					itemsList.addElement(new KeyValue(updated.id + "", updated.iconUrl));
			}
		}

		if ( itemsList.size() > 0 ){
			downloadThread = new LoaderThread(this);
			downloadThread.setQueue(itemsList);
			downloadThread.start();
		} else {
			exitUpdate();
		}
	}

	/**
	 * Downloads the theme-files. Called only if the server responded with the
	 * information pertaining to a theme-update.
	 */
	private void downloadTheme(){
		Vector itemsList = new Vector();
		updateInfo = AppState.parseTheme(jsonData);

		// Each URL is replaced by its file name, which serves as both the queue key and the stored
		// record name. For example, ".../img/a.png" gives "a.png". An empty urlC is skipped.
		String url = updateInfo.urlA;
		updateInfo.urlA = UrlUtils.getFileName(url);
		itemsList.addElement(new KeyValue(updateInfo.urlA, url));

		url = updateInfo.urlB;
		updateInfo.urlB = UrlUtils.getFileName(url);
		itemsList.addElement(new KeyValue(updateInfo.urlB, url));

		if ( !"".equals(updateInfo.urlC) ){
			url = updateInfo.urlC;
			updateInfo.urlC = UrlUtils.getFileName(url);
			itemsList.addElement(new KeyValue(updateInfo.urlC, url));
		}

		if ( itemsList.size() > 0 ){
			downloadThread = new LoaderThread(this);
			downloadThread.setQueue(itemsList);
			downloadThread.start();
		} else {
			exitUpdate();
		}
	}

	/**
	 * Callback invoked when a resource has been downloaded.
	 *
	 * @param url
	 *            the location from which the resource was downloaded.
	 * @param data
	 *            the downloaded data.
	 */
	public final void onDownloaded(String url, byte[] data){

		// In theme mode the key is a file name. Any old record is deleted before the new one is
		// saved.
		if ( themeMode ){
			RecordStorage.getInstance().deleteImage(url);
			RecordStorage.getInstance().saveImage(data, url);
		} else {
			MenuItem2 oldItem, newItem;
			String oldGuid = null;
			String newGuid;

			// Empty data leaves the old icon in place.
			if ( data == null || data.length == 0 )
				return;
			int id = Integer.parseInt(url);
			if ( (oldItem = AppState.findItemById(id, AppState.instance.items)) != null )
				oldGuid = oldItem.icon;
			newItem = AppState.findItemById(id, items2);
			newGuid = newItem.icon;

			// Delete old image if it exists, and save the new one in the
			// process
			if( oldGuid != null )
				RecordStorage.getInstance().deleteImage(oldGuid);
			RecordStorage.getInstance().saveImage(data, newGuid);
		}
	}

	/**
	 * Callback invoked when an error occurs during download.
	 */
	public final void onError(){
		// An error still commits the new item list or theme.
		exitUpdate();
	}

	/**
	 * Persists the downloaded data, and navigates the user to the next page
	 */
	private void exitUpdate(){
		if ( themeMode ){
			AppState.instance.theme = updateInfo;
			AppState.instance.saveState();
			AppState.applyState();
			AppState.instance.openItem();
		} else {
			AppState.instance.version = version;
			// The list is parsed again from jsonData rather than reusing items2.
			AppState.instance.items = AppState.parseItems(jsonData);
			AppState.instance.saveItems(AppState.instance.items);

			AppState.instance.openItem();
		}
	}
}
