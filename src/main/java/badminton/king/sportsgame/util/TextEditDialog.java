/*
 * Builds a title-less dialog in code that collects one line of text. Callers set the listener and
 * the target sticker before showing it, because the OK handler reads both fields when clicked and
 * then dismisses the dialog.
 */
package badminton.king.sportsgame.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Asks for a sticker's text: a text field and an OK button, built in code. OK hands the target
 * sticker and the typed text to the listener and closes.
 */
public class TextEditDialog extends Dialog {

	public interface TextInputListener {
		void onTextInput(View view, String text);
	}

	private TextInputListener textInputListener;
	private TextSticker targetSticker;

	public TextEditDialog(Context context) {
		super(context);
		// Android requires window features to be requested before content is set, so this call
		// must stay above setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		final EditText editText = new EditText(context);
		editText.setSingleLine();
		editText.setHint("Enter text");
		Button okButton = new Button(context);
		okButton.setText("OK");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called directly, so it must be set before OK can be pressed; the
				// target sticker is passed through as it is, null included.
				textInputListener.onTextInput(targetSticker, editText.getText().toString());
				dismiss();
			}
		});

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(editText, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.addView(okButton, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(layout);
	}

	public void setTextInputListener(TextInputListener textInputListener) {
		this.textInputListener = textInputListener;
	}

	public void setTargetSticker(TextSticker targetSticker) {
		this.targetSticker = targetSticker;
	}
}
