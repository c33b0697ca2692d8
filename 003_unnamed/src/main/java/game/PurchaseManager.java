/*
 * Runs the paid-unlock flow for ten purchase slots, each with a target amount, an amount paid so
 * far and an unlocked flag. The constructor loads tables from a bundled resource and restores
 * saved progress. enterLevel then reads the per-slot configuration through mread and opens the
 * purchase screen. processKey and drawScreen run that screen as a small state machine (loading,
 * paymentPending, sendFailed, otherwise idle). The select key starts a ResourceLoader thread whose
 * indexed callbacks set those state flags, add the price to the slot's progress and persist it
 * through saveProgress. Progress, unlocks, gold and the six purchase strings per slot share one
 * RecordStore record.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import unnamed.Actor;
import unnamed.Camera;
import unnamed.Font2;
import unnamed.GameFlags;
import unnamed.Input2;
import unnamed.ItemInfo;
import unnamed.StringUtil;
import unnamed.TextLayout;

public final class PurchaseManager {
	/**
	 * Encoded number strings read by loadLevelData; entry i is paired with passwords[i] to produce
	 * decodedNumbers[i].
	 */
	private static String[] numbers;
	private static String[] passwords;
	private static String[] decodedNumbers;
	private static String[] channels;
	private static String[] contents;
	/**
	 * Only prices[0] is read here: enterLevel overwrites it with the current item's price, and
	 * updateTexts uses it as the amount of one message.
	 */
	private static int[] prices; 
	/**
	 * Total amount to collect for each slot; loadLevelData fills it first and mread replaces the
	 * first n entries from the configuration.
	 */
	public static int[] targets;
	private static int[] doIndexes;
	/**
	 * Per-slot pair: column 0 holds a message count and column 1 a shown amount, both written by
	 * updateTexts; mread also seeds column 0 with the target.
	 */
	private static int[][] rangeTable;
	/**
	 * Per-id availability: enterLevel stops for ids marked false, and loadMenuLabels builds the
	 * menu from ids 5 to 8.
	 */
	public static boolean[] valid;
	/**
	 * Per-slot lists of int pairs; processKey reads the second value of the first pair for slots 5
	 * and 8 as the size of the granted effect.
	 */
	public static int[][][] results;
	private static String[] services;
	private static String[] updates;
	private static String[] texts;
	private static String[] recommends;
	private static int channelFlag;
	private static String levelResource = "/bin/l1.bin";
	private static int selectKey = 6;
	private static int backKey = 7;
	/**
	 * Index into every per-slot array below; set by enterLevel and read by the callbacks on the
	 * loader thread.
	 */
	public static byte currentSlot = 0;
	public static boolean[] unlocked = new boolean[10];
	/**
	 * Amount paid so far per slot; a slot counts as complete when this equals targets for that
	 * slot.
	 */
	private static int[] progress = new int[10];	
	/**
	 * Six fields per slot in this order: SMS number, SMS text, info text, price as text, free
	 * number, and the free text up to its first '-'. Stored as the literal "null" when absent.
	 */
	private static String[][] savedStrings = new String[10][6];	
	private static String[] defaultTexts;	
	public static ItemInfo currentInfo = null;
	/**
	 * Set once the free message for a slot has been sent, so that sendPurchaseSms uses the paid
	 * number for every later send in that slot.
	 */
	private static boolean[] paidFlags = new boolean[10];
	private static boolean[] confirmedFlags = new boolean[10];
	public static boolean freeSms = false;
	/**
	 * Slot ids that stay unlocked once completed; completing any other slot resets its progress to
	 * zero so it can be bought again.
	 */
	private static byte[] validKeys = new byte[] { 0, 1, 2, 3, 6, 7 };	
	private static byte[] resetFlags = new byte[10];	
	private static String storeName = "";	
	private static int gold = 0;
	public static byte[] menuIds = null;
	private static int menuCount = 4;
	public static String[] menuLabels = null;
	private static MessageConnection smsConnection = null;	
	public static String supportNumber = null;
	private static String pendingUrl;
	/**
	 * The three flags below choose the screen state. processKey and drawScreen test paymentPending
	 * before sendFailed, and drawScreen tests loading before both. All three are written by
	 * ResourceLoader callbacks.
	 */
	private static boolean loading = false;
	private static boolean paymentPending = false;
	private static boolean sendFailed = false;
	/**
	 * Incremented on every loading frame; the value modulo 4 gives 0 to 3 animated dots.
	 */
	private static byte dotCount = 0;
	private static String[] buttonLabels = new String[] { "", "" };
	/**
	 * Success text indexed by slot id, shown once progress reaches the slot's target.
	 */
	private static String[] resultMessages = new String[] {
			"Chúc mừng bạn kích hoạt thành công, tiếp tục khám phá bí mật kinh thiên động địa. Chúc bạn chơi game vui vẻ!",
			"Chúc mừng bạn kích hoạt thành công, chúc bạn chơi game vui vẻ!",
			"Chúc mừng bạn kích hoạt thành công, chúc bạn chơi game vui vẻ!",
			"Chúc mừng bạn kích hoạt thành công, chúc bạn chơi game vui vẻ!",
			"Chúc mừng bạn hồi sinh, tiếp tục chiến đấu. Chúc bạn chơi game vui vẻ!",
			"",
			"",
			"Chúc mừng bạn từ nay về sau điểm kinh nghiệm tăng nhanh gấp đôi. Chúc bạn chơi game vui vẻ!",
			"",
			"Chúc mừng bạn đã giữ được cấp thành công, đồng thời tăng thêm cấp. Nhớ lưu tại điểm lưu trữ gần nhất, tránh mất dữ liệu!" };
	private static short[] textBox = null;
	private static int lineHeight = Font2.lineHeight;
	/**
	 * scrollMax is the text height minus the box height, recomputed on each idle frame. scrollPos
	 * is zero or negative and runs down to -scrollMax pixels.
	 */
	private static int scrollMax = 0;
	private static int scrollPos = 0;
	private static int textColor = 16776960;
	private static int dotColor = 16776960;
	private static int backColor = 0;
	private static int hintColor = 16776960;
	private static int selectedIndex = 0;
	private static int scrollOffset = 0;
	private static int menuTop = 0;
	/**
	 * Marquee state for drawMenu: the row that was selected last, its current pixel shift, and the
	 * time the selection started. The label starts moving after marqueeDelay milliseconds.
	 */
	private static int lastSelected;
	private static int marqueeOffset;
	private static long marqueeStart;
	private static long marqueeDelay = 1500L;
	private static short screenWidth;
	private static short screenHeight;
	private static short panelX;
	private static short panelY;
	private static Image frontImage;
	private static Image borderImage;
	public static boolean eventActive = false;
	private static boolean[] handled = new boolean[10];
	
	/**
	 * Compares the current item's six fields with savedStrings for currentSlot and stops at the
	 * first mismatch. Fields 0 to 3 must already be saved, because equals is called on the saved
	 * value. For fields 4 and 5, two nulls count as a match, while null on only one side is a
	 * mismatch.
	 */
	private static boolean matchesSaved(ItemInfo info) {
		String prefix = null;
		if (info.getFreeText() != null) {
			// Keeps only the text before the first '-', the same prefix that enterLevel stores, so
			// the free text is expected to contain a '-'.
			prefix = info.getFreeText().substring(0, info.getFreeText().indexOf("-"));
		}
		String[] values = new String[] { info.getSmsNumber(), info.getSmsText(), info.getInfoText(),
				info.getPrice() + "", info.getFreeNumber(), prefix };
		boolean matched = false;
		for (int idx = 0; idx < values.length; idx++) {
			if (idx > 3) {
				if (savedStrings[currentSlot][idx] != null) {
					if (values[idx] == null) {
						matched = false;
					} else {
						matched = savedStrings[currentSlot][idx]
								.equals(values[idx]);
					}
				} else if (values[idx] != null) {
					matched = false;
				} else {
					matched = true;
				}
			} else {
				matched = savedStrings[currentSlot][idx].equals(values[idx]);
			}

			if (!matched) {
				break;
			}
		}

		return matched;
	}

	/**
	 * Linear search of validKeys. For example, slot 4 is not listed, so it returns false and a
	 * completed slot 4 has its progress reset instead of being unlocked.
	 */
	public static boolean isValidKey(byte key) {
		for (int i = 0; i < validKeys.length; i++) {
			if (key == validKeys[i]) {
				return true;
			}
		}

		return false;
	}

	private static boolean sendSms(String number, String text) {
		String address = "sms://" + number;
		boolean success;

		try {
			smsConnection = (MessageConnection) Connector.open(address);
			TextMessage message = (TextMessage) smsConnection
					.newMessage("text");
			message.setPayloadText(text);
			smsConnection.send(message);
			smsConnection.close();
			success = true;
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		}

		return success;
	}

	/**
	 * Builds the parallel arrays menuIds and menuLabels from the valid ids 5 to 4+menuCount. For
	 * example, if only valid[7] and valid[8] are true, menuIds becomes {7, 8}. When no id is
	 * valid, both arrays keep their previous value, which starts as null.
	 */
	private static void loadMenuLabels() {
		byte count = 0;

		for (byte i = 5; i < 5 + menuCount; i++) {
			if (valid[i]) {
				count++;
			}
		}

		if (count == 0) {
			return;
		}

		menuLabels = new String[count];
		menuIds = new byte[count];
		byte pos = 0;

		for (byte i = 5; i < menuCount + 5; i++) {
			if (valid[i]) {
				menuIds[pos] = i;
				String[] labels = menuLabels;
				byte slot = pos;
				byte id = i;
				String label;

				switch (id) {
				case 5:
					label = "";
					break;
				case 6:
					label = "";
					break;
				case 7:
					label = "Nhân đôi kinh nghiệm";
					break;
				case 8:
					label = "Nhanh chóng thăng cấp";
					break;
				default:
					label = "";
				}

				labels[slot] = label;
				pos++;
			}
		}
	}

	/**
	 * Writes one record in a fixed order: 10 unlocked booleans, gold, 10 progress ints, then 10×6
	 * UTF strings. loadProgress must read in the same order.
	 */
	public static void saveProgress() {
		RecordStore store = null;

		try {
			store = RecordStore.openRecordStore(storeName, false);
		} catch (Exception e) {
			;
		}

		// A new store gets a one-byte placeholder first, so that record id 1 exists for the
		// setRecord call below.
		if (store == null) {
			try {
				store = RecordStore.openRecordStore(storeName, true);
                store.addRecord(new byte[] { (byte)0 }, 0, 1);
			} catch (Exception e) {
				;
			}
		}

		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(buffer);

			try {
				for (int i = 0; i < 10; i++) {
					out.writeBoolean(unlocked[i]);
				}

				out.writeInt(gold);

				for (int i = 0; i < 10; i++) {
					out.writeInt(progress[i]);
				}

				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < savedStrings[i].length; j++) {
						if (savedStrings[i][j] != null) {
							out.writeUTF(savedStrings[i][j]);
						} else {
							// writeUTF cannot take null, so absent fields are written as the text
							// "null" and turned back into null by loadProgress.
							out.writeUTF("null");
						}
					}
				}
			} catch (IOException ioe) {
				;
			}

			out.close();
			byte[] data = buffer.toByteArray();
			store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
			buffer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the record written by saveProgress in the same field order. If the store is missing,
	 * nothing changes. If reading fails partway, the fields read before the failure keep their new
	 * values.
	 */
	private static void loadProgress() {
		RecordStore store = null;

		try {
			store = RecordStore.openRecordStore(storeName, false);
		} catch (Exception e) {
			;
		}

		if (store != null) {
			try {
				byte[] record = store.getRecord(1);
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(record));

				for (int i = 0; i < 10; i++) {
					unlocked[i] = in.readBoolean();
				}

				gold = in.readInt();

				for (int i = 0; i < 10; i++) {
					progress[i] = in.readInt();
				}

				for (int i = 0; i < 10; i++) {
					for (int j = 0; j < savedStrings[i].length; j++) {
						savedStrings[i][j] = in.readUTF();

						// Any stored string equal to "null" becomes null, including a real field
						// whose text is "null".
						if (savedStrings[i][j] == null
								|| savedStrings[i][j].equals("null")) {
							savedStrings[i][j] = null;
						}
					}
				}

				in.close();
				store.closeRecordStore();
			} catch (Exception e) {
				;
			}
		}
	}

	/**
	 * Order matters: loadLevelData allocates the arrays that loadProgress and loadMenuLabels fill
	 * or read. loadMenuLabels in particular needs valid.
	 */
	public PurchaseManager() {
		loadLevelData();
		loadProgress();
		loadMenuLabels();
	}

	// Fills the S, N, L and P placeholders of each text with the first digit of its value
	private static void updateTexts() {
		for (int i = 0; i < defaultTexts.length; i++) {
			texts[i] = defaultTexts[i];
		}

		// Example: a target of 15000, progress 0 and prices[0] of 5000 give N='3', L='1' and
		// S='1'. P is the smaller of target and price, 5000, so P='5'. Each replace changes every
		// occurrence of that capital letter in the text.
		for (int i = 0; i < texts.length; i++) {
			char ch = (targets[i] + "").charAt(0);
			texts[i] = texts[i].replace('S', ch);
			// Number of messages still needed, never below 1: if less than one price remains, one
			// more message is counted.
			int count = targets[i] - progress[i] < prices[0] ? 1
					: (targets[i] - progress[i]) / prices[0];
			char countCh = (count + "").charAt(0);
			texts[i] = texts[i].replace('N', countCh);
			rangeTable[i][0] = count;
			int remain = targets[i] - progress[i];
			char remainCh = (remain + "").charAt(0);
			texts[i] = texts[i].replace('L', remainCh);
			int shown = targets[i] < prices[0] ? targets[i] : prices[0];
			char shownCh = (shown + "").charAt(0);
			texts[i] = texts[i].replace('P', shownCh);
			rangeTable[i][1] = shown;
		}
	}

	/**
	 * Reads the resource as a sequence of sections, each an int count followed by that many
	 * entries, in this order: numbers, passwords, channels, contents, prices, targets, doIndexes,
	 * valid flags, result pairs, services, updates, texts, recommends, then a final int flag. If
	 * reading fails, the rest is skipped and the later arrays stay unset.
	 */
	private void loadLevelData() {
		DataInputStream in = new DataInputStream(getClass()
				.getResourceAsStream(levelResource));

		try {
			int count = in.readInt();
			System.out.println("number len =" + count);
			numbers = new String[count];

			for (int i = 0; i < count; i++) {
				numbers[i] = in.readUTF();
				System.out.println("number=" + numbers[i]);
			}

			int passCount = in.readInt();
			System.out.println("password len =" + passCount);
			passwords = new String[passCount];
			decodedNumbers = new String[passCount];

			for (int i = 0; i < passCount; i++) {
				passwords[i] = in.readUTF();
				System.out.println("password[" + i + "]=***");
				// Pairs entries by index, so the resource must hold at least as many numbers as
				// passwords.
				decodedNumbers[i] = xorDecode(numbers[i], passwords[i]);
				System.out.println("number[" + i + "]=" + decodedNumbers[i]);
			}

			int channelCount = in.readInt();
			System.out.println("chanel len =" + channelCount);
			channels = new String[channelCount];

			for (int i = 0; i < channelCount; i++) {
				channels[i] = in.readUTF();
				System.out.println("chanel=" + channels[i]);
			}

			int contentCount = in.readInt();
			contents = new String[contentCount];
			System.out.println("contents len =" + contentCount);

			for (int i = 0; i < contentCount; i++) {
				contents[i] = in.readUTF();
				System.out.println("contents[" + i + "]=" + contents[i]);
			}

			int priceCount = in.readInt();
			prices = new int[priceCount];
			System.out.println("price len =" + priceCount);

			for (int i = 0; i < priceCount; i++) {
				prices[i] = in.readInt();
				System.out.println("price[" + i + "]" + " = " + prices[i]
						+ " ");
			}

			int targetCount = in.readInt();
			targets = new int[targetCount];
			// Sized together with targets, so every slot that has a target also has a pair for
			// updateTexts and mread.
			rangeTable = new int[targetCount][2];
			System.out.println(targetCount + "");

			for (int i = 0; i < targetCount; i++) {
				targets[i] = in.readInt();
				System.out.println(i + "]" + " = " + targets[i] + " ");
			}

			int doIndexCount = in.readInt();
			doIndexes = new int[doIndexCount];
			System.out.println("doIndex len =" + doIndexCount);

			for (int i = 0; i < doIndexCount; i++) {
				doIndexes[i] = in.readInt();
				System.out.println("doIndex[" + i + "]" + " = " + doIndexes[i]
						+ " ");
			}

			int validCount = in.readInt();
			valid = new boolean[validCount];
			System.out.println("boolValid len = " + validCount);

			for (int i = 0; i < validCount; i++) {
				valid[i] = in.readBoolean();
				System.out.println("VALID[" + i + "]=" + valid[i]);
			}

			int resultCount = in.readInt();
			results = new int[resultCount][][];
			System.out.println("RESULT len =" + resultCount);

			for (int i = 0; i < resultCount; i++) {
				int pairCount = in.readInt();
				results[i] = new int[pairCount][2];

				for (int j = 0; j < results[i].length; j++) {
					for (int r = 0; r < results[i][j].length; r++) {
						results[i][j][r] = in.readInt();
						System.out.print("RESULT[" + i + "]" + "[" + j + "]"
								+ "[" + r + "] =" + results[i][j][r] + "   ");
					}
				}

				System.out.println();
			}

			int serviceCount = in.readInt();
			services = new String[serviceCount];
			System.out.println("strServices len =" + serviceCount);

			for (int i = 0; i < serviceCount; i++) {
				services[i] = in.readUTF();
				System.out.println("strServices[" + i + "]=" + services[i]);
			}

			int updateCount = in.readInt();
			updates = new String[updateCount];
			System.out.println("strUpdate len =" + updateCount);

			for (int i = 0; i < updateCount; i++) {
				updates[i] = in.readUTF();
				System.out.println("strUpdate[" + i + "]=" + updates[i]);
			}

			int textCount = in.readInt();
			texts = new String[textCount];
			defaultTexts = new String[textCount];
			System.out.println("texts len =" + textCount);

			for (int i = 0; i < textCount; i++) {
				texts[i] = in.readUTF();
				// A second copy is kept so updateTexts can refill the placeholders from unmodified
				// text each time.
				defaultTexts[i] = texts[i];
			}

			int recommendCount = in.readInt();
			recommends = new String[recommendCount];
			System.out.println("strRecommand len =" + recommendCount);

			for (int i = 0; i < recommendCount; i++) {
				recommends[i] = in.readUTF();
				System.out.println("strRecommand[" + i + "]=" + recommends[i]);

				// An entry starting with '#' marks an empty slot and is stored as null. Entries 1
				// and 2 are passed on below, so at least three entries are required.
				if (recommends[i].charAt(0) == '#') {
					recommends[i] = null;
				}
			}

			supportNumber = recommends[1];
			GameScreen.pendingText = recommends[2];
			channelFlag = in.readInt();
			System.out.println("CHANNEL_FLAG=======" + channelFlag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// XORs every byte of the text with every byte of the key in turn
	private static final String xorDecode(String text, String key) {
		byte[] textBytes = text.getBytes();
		byte[] keyBytes = key.getBytes();

		// Applying every key byte in turn is the same as applying one byte: the XOR of all key
		// bytes. For example, key bytes 0x01 and 0x03 act as 0x02. Running the result through the
		// same key again restores the input. Both conversions use the platform's default charset.
		for (int i = 0; i < textBytes.length; i++) {
			for (int j = 0; j < keyBytes.length; j++) {
				textBytes[i] = (byte) (keyBytes[j] ^ textBytes[i]);
			}
		}

		return new String(textBytes);
	}

	/**
	 * Null or empty input is ignored, so the call from handleMenuInput with null has no effect.
	 * Otherwise it shows message box type 3 and keeps the URL for openPendingUrl.
	 */
	public static void setPendingUrl(String url) {
		if (url == null || "".equals(url)) {
			return;
		}

		GameScreen.showMessageBox((byte) 3, "", (short) 320);
		pendingUrl = url;
	}

	/**
	 * Clears input and marks the app inactive before handing the URL to the platform. The short
	 * sleep follows the platform request.
	 */
	public static void openPendingUrl() {
		if (pendingUrl == null || "".equals(pendingUrl)) {
			return;
		}

		Input2.clear();
		GameScreen.appActive = false;

		try {
			((MIDlet) CMIDlet.midlet).platformRequest(pendingUrl);
			Thread.sleep(200L);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prepares purchase slot level. It reloads the configuration, resets the screen state and
	 * builds currentInfo from the codes StringUtil.a leaves for this slot. It then copies the six
	 * fields into savedStrings and the price into prices[0]. Slots not marked valid stop right
	 * after this setup.
	 */
	public static void enterLevel(byte level, boolean retry) {
		mread(CMIDlet.midlet);
		currentSlot = level;
		Input2.clear();
		GameScreen.lastKeyCode = 0;
		scrollPos = 0;
		dotCount = 0;
		paymentPending = false;
		sendFailed = false;
		loading = false;
		StringUtil.a(currentSlot);
		currentInfo = new ItemInfo();
		currentInfo.primaryCode = StringUtil.wa;
		currentInfo.secondaryCode = StringUtil.wb;
		currentInfo.remark = "";
		currentInfo.mode = 1;
		savedStrings[currentSlot][0] = currentInfo.getSmsNumber();
		savedStrings[currentSlot][1] = currentInfo.getSmsText();
		savedStrings[currentSlot][2] = currentInfo.getInfoText();
		savedStrings[currentSlot][3] = currentInfo.getPrice() + "";
		savedStrings[currentSlot][4] = currentInfo.getFreeNumber();
		String prefix = null;

		if (currentInfo.getFreeText() != null) {
			prefix = currentInfo.getFreeText()
					.substring(0, currentInfo.getFreeText().indexOf("-"));
		}

		savedStrings[currentSlot][5] = prefix;
		prices[0] = currentInfo.getPrice();

		if (!valid[currentSlot]) {
			return;
		}

		// On a retry, a slot that is not yet unlocked opens the purchase screen (24). An unlocked
		// slot only shows message box type 2.
		if (retry) {
			if (!unlocked[level]) {
				GameScreen.setScreen(24);
				return;
			}

			GameScreen.showMessageBox((byte) 2, "", (short) 320);
			return;
		}

		// Slot 8 is refused once hero stat 19 is above 99, the same cap that processKey applies
		// when slot 8 completes.
		if (currentSlot == 8 && GameScreen.hero.stats[19] > 99) {
			GameScreen.showMessageBox((byte) 2, "", (short) 320);
			return;
		}

		resetFlags[currentSlot] = 0;
		GameScreen.setScreen(24);
	}

	/**
	 * Handles one key for the purchase screen; the key's sign is ignored. When the text scrolls,
	 * keys 50/1 and 56/2 move it by 10 pixels and end the call. Otherwise the key is handled by
	 * whichever state flag is set.
	 */
	public static void processKey(int key) {
		if (key == 0) {
			return;
		}

		boolean consumed = false;
		GameScreen.lastKeyCode = 0;

		if (scrollMax > 0) {
			int absKey = Math.abs(key);

			if (absKey == 50 || absKey == 1) {
				// Scrolling up clamps at 0. For example, scrollPos -5 plus 10 would be 5, so it
				// becomes 0.
				scrollPos = scrollPos + 10 >= 0 ? 0 : scrollPos + 10;
				consumed = true;
			} else if (absKey == 56 || absKey == 2) {
				// Scrolling down clamps at -scrollMax. For example, with scrollMax 25 and
				// scrollPos -20, 20 >= 15 gives -25.
				scrollPos = -scrollPos >= scrollMax - 10 ? -scrollMax
						: scrollPos - 10;
				consumed = true;
			}

			if (consumed) {
				return;
			}
		}

		int absKey = Math.abs(key);

		// In the result state only the select key acts. It leaves the result state, and if the
		// slot is complete it applies the slot's reward and leaves the screen.
		if (paymentPending) {
			if (absKey != selectKey) {
				return;
			}

			scrollPos = 0;
			paymentPending = false;

			// Completion is an exact match of paid and target amounts; a partial payment only
			// dismisses the message and returns to the idle form.
			if (progress[currentSlot] == targets[currentSlot]) {
				if (isValidKey(currentSlot)) {
					unlocked[currentSlot] = true;
				} else {
					progress[currentSlot] = 0;
				}

				// Saved before the reward is applied, so the unlock or the progress reset is
				// already persisted.
				saveProgress();

				switch (currentSlot) {
				case 0:
					GameScreen.setScreen(2);
					break;
				case 1:
					GameFlags.storyUnlocked = true;
					GameScreen.setScreen(16);
					break;
				case 2:
					GameScreen.setScreen(16);
					break;
				case 3:
					GameScreen.setScreen(16);
					break;
				case 4:
					GameScreen.hero.revive();
					GameScreen.setScreen(4);
					break;
				case 5:
					GameScreen.hero.scaleSpeed(results[currentSlot][0][1]);

					if (ShopScreen.forgeDone) {
						ShopScreen.forgeDone = false;
						GameScreen.setScreen(ShopScreen.lastSelected);
					} else {
						GameScreen.setScreen(GameScreen.previousScreen);
					}

					handled[currentSlot] = true;
					break;
				case 6:
					GameScreen.setScreen(GameScreen.previousScreen);
					break;
				case 7:
					GameScreen.setScreen(GameScreen.previousScreen);
					break;
				case 8:
					// Adds results[8][0][1] levels unless the current level minus 5 is above 99,
					// in which case the level is set to 99. For example, level 90 with a bonus of
					// 5 becomes 95.
					if (GameScreen.hero.stats[19] - 5 <= 99) {
						GameScreen.hero.setLevel(GameScreen.hero.stats[19]
								+ results[8][0][1]);
					} else {
						GameScreen.hero.setLevel(99);
					}

					GameScreen.hero.stats[36] += 50;
					handled[currentSlot] = true;

					if (ShopScreen.forgeDone) {
						ShopScreen.forgeDone = false;
						GameScreen.setScreen(ShopScreen.lastSelected);
					} else {
						GameScreen.setScreen(GameScreen.previousScreen);
					}
					break;
				case 9:
					eventActive = true;
					ShopScreen.forgeRunning = false;
					ShopScreen.refreshItemInfo();

					if (ShopScreen.forgeDone) {
						ShopScreen.forgeDone = false;
						GameScreen.setScreen(ShopScreen.lastSelected);
					} else {
						GameScreen.setScreen(GameScreen.previousScreen);
					}

					handled[currentSlot] = true;
					break;
				default:
					break;
				}

				Input2.clear();
			}
		} else if (sendFailed) {
			if (absKey == backKey || absKey == selectKey) {
				scrollPos = 0;
				sendFailed = false;
			}
		} else {
			// Select starts a new loader thread that runs the purchase script. The check on
			// loading blocks a new start while callback 0 reports that work is in progress.
			if (absKey == selectKey && !loading) {
				scrollPos = 0;
				new ResourceLoader().start();
			}

			if (absKey == backKey && !loading) {
				switch (currentSlot) {
				case 0:
					GameScreen.setScreen(2);
					break;
				case 1:
					// Leaving slot 1 clears the story flag and puts the hero back at a fixed map
					// position. Camera and map viewport are updated before gameplay screen 4
					// resumes.
					GameFlags.storyUnlocked = false;
					GameScreen.hero.setPosition(1528, 504);
					GameScreen.hero.setFacing(1);
					Actor.keyFlags = 0;
					GameScreen.hero.stopMoving();
					Camera.updateCamera(false);
					GameScreen.hero.snapToGround();
					GameScreen.hero.startActionFlagged(0, -1, true);
					GameScreen.mapRenderer.updateViewport(Camera.cameraX, Camera.cameraY, true);
					GameScreen.setScreen(4);
					break;
				case 2:
					GameScreen.setScreen(2);
					break;
				case 3:
					GameScreen.setScreen(2);
					break;
				case 4:
					Input2.clear();
					GameScreen.setScreen(GameScreen.previousScreen);
					break;
				case 5:
					Input2.clear();

					if (ShopScreen.forgeDone) {
						GameScreen.setScreen(ShopScreen.lastSelected);
						ShopScreen.forgeDone = false;
					} else {
						GameScreen.setScreen(GameScreen.previousScreen);
					}
					break;
				case 6:
					Input2.clear();
					GameScreen.setScreen(GameScreen.previousScreen);
					break;
				case 7:
					GameScreen.setScreen(GameScreen.previousScreen);
					break;
				case 8:
					if (ShopScreen.forgeDone) {
						ShopScreen.forgeDone = false;
						GameScreen.setScreen(ShopScreen.lastSelected);
					} else {
						GameScreen.setScreen(GameScreen.previousScreen);
					}
					break;
				case 9:
					Input2.clear();
					eventActive = false;

					if (ShopScreen.forgeDone) {
						ShopScreen.forgeRunning = false;
						ShopScreen.equipSlots[ShopScreen.equipIndex]
								.resetLevel();
						ShopScreen.forgeDone = false;
						GameScreen.setScreen(ShopScreen.lastSelected);
					} else {
						GameScreen.setScreen(GameScreen.previousScreen);
					}
					break;
				default:
					break;
				}

				Input2.clear();
				scrollPos = 0;
			}
		}
	}

	/**
	 * Draws the purchase screen centered on a 320×240 display. For example, a width of 280 gives
	 * panelX 20. The frame is drawn first, then one view chosen in this order: loading dots, the
	 * result message, the send error, or the idle view with amounts and the scrollable purchase
	 * text.
	 */
	public static void drawScreen(Graphics graphics, short width, short height) {
		screenWidth = width;
		screenHeight = height;
		panelX = (short) ((320 - screenWidth) / 2);
		panelY = (short) ((240 - screenHeight) / 2);
		graphics.setFont(Font2.font);
		short[] frame = new short[] { panelX, panelY, screenWidth, screenHeight };
		drawFrame(graphics, frame);
		String msg;

		if (loading) {
			dotCount++;
			graphics.setColor(dotColor);
			msg = "";

			for (int i = 0; i < dotCount % 4; i++) {
				msg = msg + ".";
			}

			GameUtils.drawOutlinedString(graphics, "", 160, 120, 33,
					dotColor, 0);
			graphics.drawString(msg, 160 + (Font2.charWidth << 1), 121, 33);
			return;
		}

		if (paymentPending) {
			if (progress[currentSlot] == targets[currentSlot]) {
				msg = resultMessages[currentSlot];
			} else {
				if (freeSms) {
					msg = "Gửi tin nhắn miễn phí thành công!";
				} else {
					// Partial payment: the message is followed by the amount paid so far for the
					// slot.
					msg = new StringBuffer("Chúc mừng bạn trả tiền thành công")
							.append(progress[currentSlot]).append("").toString();
				}
			}

			frame[2] = (short) (screenWidth / 4 * 3);
			frame[0] = (short) (panelX + screenWidth / 8);
			frame[1] = (short) (panelY + 10);
			frame[3] = (short) (screenHeight - 20);
			TextLayout.drawTextInRect(graphics, msg, 15, frame, 17, textColor, 0);
			GameUtils.drawOutlinedString(graphics, "", panelX + 2,
					screenHeight + panelY - 2, 36, hintColor, 0);
			return;
		}

		if (sendFailed) {
			TextRenderer.drawString(graphics, "Không gửi được tin nhắn!", 160,
					panelY + 5, 17, textColor);
			GameUtils.drawOutlinedString(graphics, buttonLabels[1], panelX
					+ screenWidth - 2, screenHeight + panelY - 2, 40,
					hintColor, 0);
			return;
		}

		// Idle view: the paid amount goes on the third line from the bottom and the remaining
		// amount on the second.
		String top = "" + progress[currentSlot] + "";
		String bottom = "" + (targets[currentSlot] - progress[currentSlot]) + "";
		TextRenderer.drawString(graphics, top, 160, screenHeight + panelY
				- Font2.lineHeight * 3, 17, textColor);
		TextRenderer.drawString(graphics, bottom, 160, screenHeight + panelY
				- (Font2.lineHeight << 1), 17, textColor);

		// A completed slot shows only the second button label, without the purchase text.
		if (progress[currentSlot] == targets[currentSlot]) {
			graphics.setColor(textColor);
			graphics.drawString(buttonLabels[1], panelX + 2, screenHeight
					+ panelY - 2, 40);
			return;
		}

		// The text box is sized from the first call's dimensions and reused on later calls.
		if (textBox == null) {
			textBox = new short[] { (short) (panelX + 8), (short) (panelY + 8),
					(short) (screenWidth - 32), (short) (screenHeight - 16 - Font2.lineHeight * 3) };
		}

		graphics.setColor(16776960);
		graphics.drawRect(textBox[0] - 2, textBox[1] - 2, textBox[2] + 15,
				textBox[3] + 4);
		int[] box = { textBox[0] + textBox[2] + 3, textBox[1] + 5, 6,
				textBox[3] - 15 };

		if (scrollMax > 0) {
			int[] box2 = box;
			Graphics g1 = graphics;
			graphics.setColor(16776960);
			g1.drawRect(box2[0], box2[1], box2[2], box2[3]);
			// The thumb offset is the track height minus one line, scaled by |scrollPos| /
			// scrollMax. For example, a track of 100, a line of 12, scrollPos -44 and scrollMax 88
			// give an offset of 44.
			g1.fillRect(
					box2[0],
					box2[1]
							+ Math.abs(scrollPos
									* (box2[3] - lineHeight + 0)
									/ scrollMax),
					box2[2], lineHeight + 0);
			g1.fillTriangle(box2[0], box2[1] - 1, box2[0] + box2[2] / 2,
					box2[1] - box2[2] - 1, box2[0] + box2[2], box2[1] - 1);
			g1.fillTriangle(box2[0], box2[1] + box2[3] + 2, box2[0]
					+ box2[2] / 2, box2[1] + box2[3] + 2 + box2[2], box2[0]
					+ box2[2], box2[1] + box2[3] + 2);
		}

		String suffix = !paidFlags[currentSlot] && currentInfo.getFreeNumber() != null ? ""
				: "";
		GameUtils.drawOutlinedString(graphics, buttonLabels[0], panelX + 2,
				screenHeight + panelY - 2, 36, textColor, 0);
		// Returns the laid-out text height; subtracting the box height gives the scroll range that
		// processKey uses on the next key.
		scrollMax = TextLayout.drawTextInRect(graphics,
				texts[currentSlot] + currentInfo.getInfoText() + suffix, scrollPos,
				textBox, 17, textColor, 0)
				- textBox[3];
		GameUtils.drawOutlinedString(graphics, buttonLabels[1], panelX
				+ screenWidth - 2, screenHeight + panelY - 2, 40, textColor, 0);
	}

	/**
	 * Handles keys for the menu list. Key mask 8192 returns to the previous screen, and appActive
	 * becomes the inverse of keepActive. Mask 20480 resets the selection. Up and down move the
	 * selection inside a window of three rows that starts at menuTop.
	 */
	public static void handleMenuInput(boolean keepActive) {
		if (Input2.isPressed(8192)) {
			Input2.clear();
			GameScreen.setScreen(GameScreen.previousScreen);
			GameScreen.appActive = !keepActive;
			selectedIndex = 0;
			menuTop = 0;
			return;
		}

		if (Input2.isPressed(20480)) {
			Input2.clear();
			setPendingUrl(null);
			selectedIndex = 0;
			menuTop = 0;
		} else {
			if (Input2.isPressed(1) && selectedIndex > 0) {
				selectedIndex--;

				if (selectedIndex < menuTop) {
					menuTop--;
				}
			}

			if (Input2.isPressed(2) && selectedIndex < ((Object[]) null).length / 2 - 1) {
				selectedIndex++;

				// The window moves down once the selection is three rows below menuTop, so the
				// selected row stays among the three visible rows.
				if (selectedIndex - menuTop == 3) {
					menuTop++;
				}
			}
		}
	}

	/**
	 * Draws nothing unless the app is active. Otherwise it draws a three-row list, with a
	 * highlight and a marquee on the selected row, then a scroll bar and a lower text panel that
	 * scrolls by itself.
	 */
	public static void drawMenu(Graphics graphics) {
		if (!GameScreen.appActive) {
			return;
		}

		short[] frame = new short[] {};
		GameScreen.fillScreen(graphics, 0);
		drawFrame(graphics, frame);
		TextRenderer.drawString(graphics, "", 20, 220, 36, 16764672);
		TextRenderer.drawString(graphics, "", 300, 220, 40,
				16764672);
		frame[0] = 30;
		frame[1] = 25;
		frame[2] = 260;
		frame[3] = 90;
		graphics.setClip(frame[0], frame[1], frame[2] + 1, frame[3] + 1);
		drawBorder(graphics, frame, 16764672);
		int count = Math.min(3, ((Object[]) null).length / 2);

		for (int i = 0; i < count; i++) {
			// The three rows together are centered vertically inside the 90-pixel frame; each row
			// takes one line height plus 3 pixels.
			int rowTop = frame[1]
					+ (frame[3] - 3 * (Font2.lineHeight + 3)) / 2;
			int[] row = { 40, rowTop + i * (Font2.lineHeight + 3),
					frame[2] - 10, Font2.lineHeight + 2 };
			graphics.setColor(16764672);
			graphics.drawRect(row[0] - 5, row[1] - 1, row[2] - 10, row[3] + 0);

			if (i + menuTop == selectedIndex) {
				GameUtils.fillRectangle(graphics, row[0] - 4, row[1],
						row[2] - 16 + 4, row[3] - 2, -1728053248);
			}

			row[2] -= 15;
			int y = i + menuTop == selectedIndex ? 65280 : 16764672;
			String label = null;
			boolean animate = false;
			int idx = i + menuTop;
			int none = -1;
			int drawColor = y;
			int[] rect = row;
			Graphics gr = graphics;

			if (label != null && label != "") {
				// Scrolls a label that is too wide once it has stayed selected long enough
				animate = idx == lastSelected
						&& System.currentTimeMillis() - marqueeStart >= marqueeDelay
						&& label.length() * gr.getFont().stringWidth("") > rect[2];
				int shift = animate ? marqueeOffset : 0;
				TextLayout.saveClip(gr);
				gr.setClip(rect[0], rect[1], rect[2] - 3,
						rect[3]);
				gr.setColor(drawColor);
				gr.drawString(label, rect[0] - shift, rect[1], 20);

				if (animate) {
					marqueeOffset += 3;

					// Once the label has moved past its own width, the shift restarts at minus the
					// row width, so the text enters again from the right.
					if (marqueeOffset > gr.getFont().stringWidth(label)) {
						marqueeOffset = (short) (-rect[2]);
					}
				}

				TextLayout.restoreClip(gr);
			}
		}

		int sel = selectedIndex;

		// A change of selection restarts the marquee from zero and resets the delay timer.
		if (lastSelected != sel) {
			lastSelected = sel;
			marqueeOffset = 0;
			marqueeStart = System.currentTimeMillis();
		}

		int[] arrow = {
				frame[0] + frame[2] - 10,
				frame[1]
						+ (frame[3] - 3 * (Font2.lineHeight + 3))
						/ 2 + 5, 6, 3 * (Font2.lineHeight + 2) - 10 };
		graphics.setColor(16764672);
		graphics.drawRect(arrow[0], arrow[1], arrow[2], arrow[3]);
		graphics.fillTriangle(arrow[0], arrow[1] - 1, arrow[0] + arrow[2] / 2,
				arrow[1] - arrow[2] - 1, arrow[0] + arrow[2], arrow[1] - 1);
		graphics.fillTriangle(arrow[0], arrow[1] + arrow[3] + 2, arrow[0]
				+ arrow[2] / 2, arrow[1] + arrow[3] + 2 + arrow[2], arrow[0]
				+ arrow[2], arrow[1] + arrow[3] + 2);
		graphics.setColor(1044480);
		int bx = arrow[0] + 1;
		int by = arrow[1] + 1;
		int bw = arrow[2] - 1;
		int bh = arrow[3] - 1;
		// The thumb height is three rows' share of the track.
		int thumb = bh * 3 / ((Object[]) null).length / 2;
		graphics.fillRect(bx,
				by + selectedIndex * (bh - thumb) / (((Object[]) null).length / 2 - 1),
				bw, thumb);
		frame[0] = 30;
		frame[1] = 115;
		frame[2] = 260;
		frame[3] = (short) (100 - Font2.lineHeight);
		graphics.setClip(frame[0] - 2, frame[1] - 2, frame[2] + 4,
				frame[3] + 4);
		drawBorder(graphics, frame, 16764672);
		frame[0] += 5;
		frame[2] -= 10;
		int textH = TextLayout
				.drawTextInRect(graphics, null, -scrollOffset + 2,
						frame, 17, 16764672, -1)
				+ 0;

		// Text taller than the panel moves up one pixel per frame. After it has moved past its own
		// height, it restarts below the panel at minus the panel height.
		if (textH > frame[3]) {
			scrollOffset++;

			if (scrollOffset > textH) {
				scrollOffset = -frame[3];
			}
		}

		graphics.setClip(0, 0, 320, 240);
	}

	/**
	 * Loads each image only when it is not already loaded; releaseImages clears both so this call
	 * loads them again.
	 */
	public static void loadImages() {
		if (frontImage == null) {
			frontImage = GameUtils.loadImage("fengmian");
		}

		if (borderImage == null) {
			borderImage = GameUtils.loadImage("border");
		}
	}

	public static void releaseImages() {
		frontImage = null;
		borderImage = null;
	}

	/**
	 * Background image at the origin, then the filled panel, then a gray border with corner
	 * pieces.
	 */
	private static void drawFrame(Graphics graphics, short[] frame) {
		graphics.drawImage(frontImage, 0, 0, 0);
		drawPanel(graphics, frame[0], frame[1], frame[2], frame[3]);
		drawBorder(graphics, frame, 10921638);
	}

	/**
	 * A filled rounded rectangle with three inset outlines plus three guide lines near the
	 * top-left corner.
	 */
	public static void drawPanel(Graphics graphics, int x, int y, int w, int h) {
		graphics.setColor(1789033);
		graphics.fillRoundRect(x, y, w, h, 2, 2);
		graphics.setColor(1789033);
		graphics.drawRoundRect(x + 1, y + 1, w - 2, h - 2, 2, 2);
		graphics.setColor(4726840);
		graphics.drawRoundRect(x + 2, y + 2, w - 4, h - 4, 2, 2);
		graphics.setColor(4726840);
		graphics.drawRoundRect(x + 5, y + 5, w - 10, h - 10, 2, 2);
		graphics.drawLine(x + 5, y + 12, w - 10, y + 12);
		graphics.drawLine(x + 5, y + 19, (w << 1) / 3, y + 19);
		graphics.drawLine(x + 12, y + 5, x + 12, h - 10);
	}

	/**
	 * Draws the rectangle outline, then borderImage centered on each corner. The Sprite transforms
	 * are none at top-left, mirror-rot180 (a vertical flip) at bottom-left, mirror at top-right
	 * and rot180 at bottom-right, so one image serves all four corners.
	 */
	private static void drawBorder(Graphics graphics, short[] frame, int color) {
		graphics.setColor(color);
		graphics.drawRect(frame[0], frame[1], frame[2], frame[3]);
		short x = frame[0];
		short y = frame[1];

		if (borderImage != null) {
			int width = borderImage.getWidth();
			int height = borderImage.getHeight();
			graphics.drawRegion(borderImage, 0, 0, width, height, 0, x - width
					/ 2 + 1, y - height / 2 + 1, 20);
			graphics.drawRegion(borderImage, 0, 0, width, height, 1, x - width
					/ 2 + 1, y + frame[3] - height / 2 - 1, 20);
			graphics.drawRegion(borderImage, 0, 0, width, height, 2, x
					+ frame[2] - width / 2, y - height / 2 + 1, 20);
			graphics.drawRegion(borderImage, 0, 0, width, height, 3, x
					+ frame[2] - width / 2, y + frame[3] - height / 2 - 1, 20);
		}
	}

	static boolean setLoading(boolean value) {
		loading = value;
		return value;
	}

	/**
	 * Sends the free message while one is configured and not yet sent for this slot; every later
	 * send goes to the paid number and text. freeSms records which path ran, so callback 3 does
	 * not add the price for a free message. A failed free send leaves the slot on the free path.
	 */
	static boolean sendPurchaseSms() {
		boolean success;

		if (paidFlags[currentSlot]
				|| currentInfo.getFreeNumber() == null
						|| currentInfo.getFreeText() == null) {
			freeSms = false;
			success = sendSms(currentInfo.getSmsNumber(), currentInfo.getSmsText());

			if (success) {
				confirmedFlags[currentSlot] = true;
				return true;
			}
		} else {
			freeSms = true;
			success = sendSms(currentInfo.getFreeNumber(), currentInfo.getFreeText());

			if (success) {
				paidFlags[currentSlot] = true;
				return true;
			}

			paidFlags[currentSlot] = false;
		}

		return success;
	}

	/**
	 * Switches the screen to the result state that processKey and drawScreen show next.
	 */
	static boolean setPaymentPending(boolean value) {
		paymentPending = true;
		return true;
	}

	/**
	 * Returns the live array, so callback 3 changes the stored progress directly.
	 */
	static int[] getProgress() {
		return progress;
	}

	static boolean setSendFailed(boolean value) {
		sendFailed = true;
		return true;
	}

	/**
	 * Reads the per-slot configuration either from the application property named "" or, if that
	 * property is absent, from the first line of /l2.bin. The remaining lines of that file hold
	 * the per-slot texts. The bytes are checked and then split into per-slot strings and targets.
	 */
	public static void mread(MIDlet midlet) {
		String appProperty = midlet.getAppProperty("");
		boolean fromProperty = appProperty != null;
		String[] lines = (String[]) null;
		byte[] bytes;

		if (!fromProperty) {
			try {
				DataInputStream in = new DataInputStream("".getClass()
						.getResourceAsStream("/l2.bin"));
				byte[] raw = new byte[in.available()];
				in.read(raw);
				in.close();
				lines = StringUtil.split(StringUtil.a3(raw),
						String.valueOf('\n'));
				bytes = lines[0].trim().getBytes();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		} else {
			bytes = appProperty.getBytes();
		}

		// The first and last three bytes form the key, the rest is the encoded body
		byte[] header = new byte[6];
		int length = bytes.length;
		System.arraycopy(bytes, 0, header, 0, 3);
		System.arraycopy(bytes, length - 3, header, 3, 3);
		byte[] body = new byte[length - 6];
		System.arraycopy(bytes, 3, body, 0, length - 6);
		byte[] plain = StringUtil.dc(body);
		StringUtil.a2(plain, header);
		byte[] check = new byte[] {};
		// The last five bytes are check bytes, and byte i of the payload folds into check[i % 5].
		// For example, a 25-byte result has payload bytes 0 to 19 and check bytes 20 to 24. A
		// mismatch returns without changing anything.
		int dataLen = plain.length - 5;

		// The last five bytes must match the XOR checksum of the payload
		for (int i = 0; i < dataLen; i++) {
			check[i % 5] ^= plain[i];
		}

		for (int i = 0; i < 5; i++) {
			if (check[i] != plain[dataLen + i]) {
				return;
			}
		}

		byte[] data = plain;
		byte[] payload = new byte[dataLen];
		System.arraycopy(data, 0, payload, 0, dataLen);
		// Fields are n, then n strings, then n targets, then n strings. For example, n=2 gives [2,
		// e0, e1, t0, t1, g0, g1], read at i+1, i+n+1 and i+2n+1.
		String[] parts = StringUtil.split(StringUtil.a3(payload), "|");
		int n = Integer.parseInt(parts[0]);
		StringUtil.ee = new String[n];
		StringUtil.gg = new String[n];

		for (int i = 0; i < n; i++) {
			StringUtil.ee[i] = parts[i + 1];
			targets[i] = rangeTable[i][0] = Integer
					.parseInt(parts[i + n + 1]);
			StringUtil.gg[i] = parts[i + n + n + 1];
		}

		if (fromProperty) {
			for (int i = 0; i < n; i++) {
				defaultTexts[i] = texts[i] = midlet
						.getAppProperty(new StringBuffer("").append(i + 1)
								.toString());
			}

			return;
		}

		for (int i = 0; i < n; i++) {
			defaultTexts[i] = texts[i] = lines[i + 1].trim();
		}
	}

	/**
	 * Key 5, with either sign, is treated as the select key 6 before the normal handling.
	 */
	public static void onKeyPressed(int key) {
		if (Math.abs(key) == 5) {
			key = 6;
		}

		processKey(key);
	}

	/**
	 * One class in two roles. The instance built without arguments is the thread that runs the
	 * purchase script. The instances built with an index are the seven callbacks that the script
	 * invokes.
	 */
	public static class ResourceLoader extends Thread implements
			Engine.ResultListener {
		int index;

		public ResourceLoader() {}

		public ResourceLoader(int index) {
			this.index = index;
		}

		public void run() {
			Engine.Task task = new Engine.Task();
			Engine.Batch batch = task.getBatch();
			// Recomputes the slot's codes before the callbacks are registered, so callbacks 5 and
			// 6 hand out the values for currentSlot.
			StringUtil.a(PurchaseManager.currentSlot);
			batch.register("", new ResourceLoader(0));
			batch.register("", new ResourceLoader(1));
			batch.register("", new ResourceLoader(2));
			batch.register("", new ResourceLoader(3));
			batch.register("", new ResourceLoader(4));
			batch.register("", new ResourceLoader(5));
			batch.register("", new ResourceLoader(6));

			try {
				InputStream in = "".getClass()
						.getResourceAsStream("/bin/dcn.bin");
				Engine.Result result = Engine.Archive.load(in, task.getBatch());
				in.close();
				Object marker = null;
				task.execute(result, null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * The index chooses the action. 0 to 2 set the loading, paymentPending and sendFailed
		 * flags. 3 adds the price to progress unless the send was free. 4 unlocks a completed slot
		 * that is in validKeys and saves. 5 and 6 put the two codes into params and return 1;
		 * every other case returns 0. These writes happen on the loader thread while drawing and
		 * key handling read the same static fields.
		 */
		public int onResult(Engine.Params params, int code) {
			switch (index) {
			case 0:
				PurchaseManager.setLoading(((Boolean) params.get(0))
						.booleanValue());
				break;
			case 1:
				PurchaseManager.setPaymentPending(((Boolean) params.get(0)).booleanValue());
				break;
			case 2:
				PurchaseManager
						.setSendFailed(((Boolean) params.get(0)).booleanValue());
				break;
			case 3:
				if (!PurchaseManager.freeSms) {
					PurchaseManager.getProgress()[PurchaseManager.currentSlot] += PurchaseManager.currentInfo
							.getPrice();
				}
				break;
			case 4:
				// Only slots listed in validKeys are unlocked here; progress is saved either way,
				// so a partial payment survives a restart.
				if (PurchaseManager.getProgress()[PurchaseManager.currentSlot] == PurchaseManager.targets[PurchaseManager.currentSlot]
						&& PurchaseManager.isValidKey(PurchaseManager.currentSlot)) {
					PurchaseManager.unlocked[PurchaseManager.currentSlot] = true;
				}

				PurchaseManager.saveProgress();
				break;
			case 5:
				params.put(StringUtil.wa);
				return 1;
			case 6:
				params.put(StringUtil.wb);
				return 1;
			default:
				break;
			}

			return 0;
		}
	}
}
