package badminton.king.sportsgame.util;

public class CommonUtils {
	private static String TAG = "CommonUtils";

	// ASCII characters count as half a unit, all others as a full unit
	public static long displayLength(CharSequence s) {

		double len = 0.0;

		for (int i = 0; i < s.length(); i++) {

			char ch = s.charAt(i);
			// Character 0 and DEL (127) fall outside this range and count as a full unit.
			if (ch > 0 && ch < 127) {
				len += 0.5;
			} else {
				len += 1.0;
			}
		}

		return Math.round(len);
	}

}
