package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class SplashScreen extends Page {
	/**
	 * Stays -1 until the first paintWidgets call sets it to 0, so the 2500 ms delay counts from
	 * the first frame drawn.
	 */
	private long elapsedTime = -1;
	private StarRating loadingBar;
	private Image logo;
	private boolean loaded;
	private Action registration;

	private DownloadPopup webRequest;

	public boolean finished = false;

	private Response accountResponse;

	public SplashScreen( ){
		try {
			logo = Image.createImage("/logo.png");
		} catch (Exception e) {
			e.printStackTrace();
		}

		int loadingY = (Ui.height / 2) + (Assets.logoHeight / 2);

		loadingBar = new StarRating(loadingY,"");
		loaded = true;
	}

	public final void update(int delta){
		if (loaded) {
			if ( elapsedTime != -1 ){
				elapsedTime += delta;

				if (elapsedTime > 2500) {
					if (finished && dialog == null){
						AppState.instance.openItem();
					}
				}
			}
			loadingBar.advance(delta);
		} else {
			super.update(delta);
		}
	}

	public final void onShow(){
		/*
		 * Decrement the remaining usage count on each launch.
		 */
		if ( !AppConfig.lastLabel.equals("") ){
			int times = Integer.parseInt(AppConfig.lastLabel);
			// Stops at zero, so "3" becomes "2" and is saved, but "0" stays "0".
			if (times > 0) {
				times = times - 1;
				AppConfig.lastLabel = times + "";
				System.out.println("times :" + times);
				RecordStorage.getInstance().saveTimestamp(AppConfig.lastLabel);
			}
		}

		String ref = ((MIDlet) DisplayThread.instance.getApp()).getAppProperty("ref");
		if ( ref == null ){
			// Falls back to "DUNNO" when the application descriptor has no ref property.
			ref = "DUNNO";
		}

		webRequest = new DownloadPopup("app.example...", this);
		webRequest.load("acc.php?&times=" + AppConfig.lastLabel + "&v=" + AppConfig.version + "&date=" + AppConfig.lastCommand + "&ref=" + ref, "GET", "", true, true, null, false);

		System.out.println( webRequest.getUrl());
		// onEvent matches this title to recognise the account reply.
		webRequest.setTitle("load_account");
	}
	
	public final void paintWidgets(GfxContext gfx){
		gfx.drawImage(logo, Ui.width / 2, Ui.height / 2 - 30, Graphics.VCENTER | Graphics.HCENTER);
		Ui.getFont().drawTextAligned(gfx, "(c) 2011 app.example", Ui.width / 2, Ui.height - Ui.getFont().lineHeight(), Graphics.VCENTER | Graphics.HCENTER);

        if ( loaded ) {
            if ( elapsedTime == -1 ){
                elapsedTime = 0;
            }

            loadingBar.paint(gfx);
        }
	}

	public final boolean onKey(int scancode){
		if ( super.onKey(scancode) ){
			return true;
		}
		return false;
	}

	public final void onHide(){

	}

	public final void onEvent(String sender, Object[] params)
	{
		if (sender.equals("download_completed")){
			// Ignores completions that arrive after the request has been cleared.
			if (webRequest==null)return;

			if (webRequest.getTitle().equals("load_account")) {

				accountResponse = webRequest.getResponse();
				// first time
				if ("firstTime".equals(accountResponse.type)) {
					try {

						// The first item of a first-time reply becomes the new usage count, and
						// finished is set only if reading it succeeds.
						AppConfig.lastLabel = accountResponse.items.getString(0);
						System.out.println("Times =========== " + AppConfig.lastLabel);
						RecordStorage.getInstance().saveTimestamp(AppConfig.lastLabel);
						finished = true;
					} catch (JsonException e) {
						e.printStackTrace();
					}
				} else {
					handleMessage(accountResponse);
					webRequest = null;
					// If handleMessage opened a dialog, the "close" event sets finished instead.
					if (dialog == null)
						finished = true;
				}
				
			}
			System.out.println("-------DONE----------------");

		} else if ("download_error".equals(sender)){
			// The failed request is shown as the dialog, and its quit command raises "exit".
			dialog = webRequest;
			dialog.setRightCommand(Labels.get("COMMON_QUIT"), "exit", null);
		} else if (sender.equals("exit")){
			DisplayThread.instance.shutdownApp();
		} else if ("tryreg".equals(sender)){
			ServerMessage msg = (ServerMessage) params[0];
			registration = new Action(msg.actionType, msg.actionUrl, this);
			registration.navigator = this;
			
		} else if ("update".equals(sender)){	
			try {
				System.out.println("---------------------------");
			} catch (Exception e) {
				e.printStackTrace();
			}
			clearDialog();
		} else if ("close".equals(sender)){
			clearDialog();
			finished = true;
		}
		
		else if ("regSMS".equals(sender)) {			
			System.out.println("aaaaaaaaaaa");		
		}
	}
	
	
	protected final void paintOverlay(GfxContext gfx){
		// Draws any open dialog above the page's widgets.
		if (dialog != null){
			dialog.paint(gfx);
		}
	}
}
