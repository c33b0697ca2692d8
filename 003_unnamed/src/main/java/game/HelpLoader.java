/*
 * Reads help and about strings from a bundled resource into static arrays, then a flag byte from a
 * second resource; isAllowed combines that flag with an environment probe. The help resource holds
 * an int count and that many UTF strings, twice, help then about. Read failures are only printed,
 * leaving the arrays null or partly filled.
 */
package game;

import java.io.DataInputStream;

public final class HelpLoader {
	public static String[] helps;
	public static String[] about;

	private static String helpPath = "/bin/help_about.bin";
	private static boolean checkPassed = true;
	private static boolean include = false;

	static void loadHelpData() {
		DataInputStream input = null;
		String className = "1";
		Class classCast = HelpLoader.class;
		// Loaded through this class: String's class does not see the MIDlet's resources here.
		input = new DataInputStream(classCast.getResourceAsStream(helpPath));
		try {
			int len;
			helps = new String[len = input.readInt()];
			System.out.println("helps len =" + len);

			for (int i = 0; i < len; i++) {
				helps[i] = input.readUTF();
				System.out.println("helps[" + i + "]=" + helps[i]);
			}

			about = new String[len = input.readInt()];
			System.out.println("strAbout len =" + len);
			for (int i = 0; i < len; i++) {

				about[i] = input.readUTF();
				System.out.println("strAbout[" + i + "]=" + about[i]);
			}
			input.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			input = new DataInputStream("".getClass()
					.getResourceAsStream("/bin/switch.bin"));
			// checkPassed becomes true unless the first byte is 57; if the read fails it keeps its
			// earlier value, initially true.
			checkPassed = input.readByte() != 57;
		} catch (Exception e) {
			System.out
					.println(">>ERROR!!!!! \u0111\u1ea1o v\u00e0o ki\u1ec3m tr\u1eafc v\u0103n ki\u1ec7n d\u1ecb th\u01b0\u1eddng!!!! ki\u1ec3m tra n\u00e0y v\u0103n ki\u1ec7n");
		}
	}

	/**
	 * Probes by two class lookups, whose names are built from byte arrays, and then by total
	 * memory.
	 */
	private static boolean isEmulated() {
		boolean isRunInEmulator = false;
		try {
			Class cl_Applet = Class.forName(new String(new byte[] { 106, 97,
					118, 97, 46, 97, 112, 112, 108, 101, 116, 46, 65, 112, 112,
					108, 101, 116 }));
			isRunInEmulator = (cl_Applet != null);
		} catch (ClassNotFoundException _ex) {
			isRunInEmulator = false;
		}
		try {
			if (!isRunInEmulator) {
				Class cl_EmuDetector = Class
						.forName(new String(
								new byte[] { 101, 109, 117, 108, 97, 116, 111,
										114, 46, 69, 109, 117, 108, 97, 116,
										111, 114 }));
				isRunInEmulator = (cl_EmuDetector != null);
			}
		} catch (ClassNotFoundException _ex) {
			isRunInEmulator = false;
		}
		// A specific reported total memory also counts as emulated.
		if ((!isRunInEmulator)
				&& (Runtime.getRuntime().totalMemory() == 8000000L)) {
			isRunInEmulator = true;
		}
		return isRunInEmulator;
	}

	public static boolean isAllowed() {
		// Refuses only when both the probe and checkPassed hold.
		if ((isEmulated()) && (checkPassed)) {
			System.out.println("");
			return false;
		}
		return true;
	}
}
