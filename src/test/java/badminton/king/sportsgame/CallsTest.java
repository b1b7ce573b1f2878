/*
 * Robolectric tests for two things. The first is CommonUtils.displayLength, which per these checks
 * counts ASCII characters as half, others as one, and rounds a half up. The second is the folder
 * layout's first text view, whose typeface must come from the app font file in bold.
 */
package badminton.king.sportsgame;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import badminton.king.sportsgame.util.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CallsTest {

	@Test
	public void displayLength_countsAsciiHalfOthersOneRounded() {
		assertEquals(2, CommonUtils.displayLength("abcd"));
		// Three ASCII characters count 1.5 and round up to 2; one ASCII character plus one other
		// character is also 1.5, giving 2.
		assertEquals(2, CommonUtils.displayLength("abc"));
		assertEquals(3, CommonUtils.displayLength("日本語"));
		assertEquals(2, CommonUtils.displayLength("a日"));
	}

	@Test
	public void mainTextView_inLayoutTakesAppFontBold() {
		ViewGroup root = (ViewGroup) LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.folder, null);
		Typeface typeface = ((TextView) root.getChildAt(0)).getTypeface();
		ShadowTypeface.FontDesc font = shadowOf(typeface).getFontDescription();
		assertTrue(font.getFamilyName().endsWith(SportsApplication.fontFileName));
		assertEquals(Typeface.BOLD, font.getStyle());
	}
}
