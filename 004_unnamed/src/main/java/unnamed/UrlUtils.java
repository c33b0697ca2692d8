package unnamed;

public class UrlUtils {

	public UrlUtils() {

	}

	/**
	 * Each token is appended to AppConfig.items without clearing it first. Empty input adds
	 * nothing.
	 */
	public static  void splitIntoList(String list) {
		if ("".equals(list))
			return;
		
		Tokenizer t = new Tokenizer(list);
		String str = "";
	
		while (t.hasMore()) {
			str = t.nextToken();
			AppConfig.items.addElement(str);
		}
	}

	/**
	 * Creates an action from the given JSON object.
	 *
	 * @param actionJson
	 *            the JSON object storing the action.
	 * @param navigator
	 *            the page to return to when the action completes.
	 *
	 * @return the created action.
	 */
	public static Action createRequest(JsonObject actionJson, Page navigator ){
		try {
			String actionUrl = actionJson.getString("url");
			String actionType = actionJson.getString("type");

			return new Action(actionType, actionUrl, navigator);
		} catch (JsonException e) {
			e.printStackTrace();
			// Returns null when "url" or "type" cannot be read.
			return null;
		}

	}

	public static String getFileName(String url){
		String filename;
		int index;

		// 47 is '/'. Only the text after the last slash is kept, so "a/b/c.png" gives "c.png". No
		// slash, or a slash only at index 0, gives "".
		if ((index = url.lastIndexOf(47)) > 0){
			filename = url.substring(index + 1, url.length());
		} else {
			filename = "";
		}

		return filename;
	}
	
	public UrlUtils(byte[] imgdata, String imgname){
	}


}
