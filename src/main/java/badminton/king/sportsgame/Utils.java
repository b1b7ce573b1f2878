/*
 * Small static helpers: a short toast, a view intent that opens the app's store page from a URL
 * prefix plus the package name, and a file-name time stamp that keeps increasing across calls.
 */
package badminton.king.sportsgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

	private static long lastTime;

	public static void showToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void rateApp(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse(SportsApplication.appStoreUrlPrefix + activity.getPackageName())));
	}

	/**
	 * Time stamp for file names, to the millisecond; a later call never repeats an earlier one.
	 */
	public static synchronized String getCurrentTime() {
		// Two calls in the same millisecond, say 1000, return stamps for 1000 and then 1001, so
		// names stay distinct.
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date(lastTime));
	}
}
