/*
 * Loads license text from an asset file chosen by the device language, falling back to the English
 * file, and shows it in a dialog that cannot be cancelled. The whole text is read in the
 * constructor before the layout is set. Pressing agree dismisses the dialog and then runs the
 * listener passed in, so that listener is where acceptance is acted on.
 */
package com.quamenix.apps.mobile.android.Dynomaster.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.io.IOException;
import java.util.Scanner;

public final class EulaDialog extends Dialog implements OnClickListener {

	private View.OnClickListener clickListener;
	private Button agreeButton;

	public EulaDialog(Context context, View.OnClickListener clickListener) {
		super(context);

		Scanner s = null;
		StringBuffer sb = new StringBuffer();
		// Any failure, including a missing English fallback, lands in the outer catch and leaves
		// sb empty, so the dialog still opens, just with no text.
		try {
			// Only the language code is used; a German locale gives "de" and the path
			// files/eula_de.txt.
			String loc = context.getResources().getConfiguration().locale.getLanguage();
			try {
				s = new Scanner(context.getResources().getAssets().open("files/eula_" + loc + ".txt"));
			} catch (IOException e) {
				// fall back to English when no localized file exists
				s = new Scanner(context.getResources().getAssets().open("files/eula_en.txt"));
			}

			// Each line is re-terminated with "\n". The loop stops once hasNext finds no further
			// token, so trailing whitespace-only lines are not appended.
			while (s.hasNext())
				sb.append(s.nextLine() + "\n");

			s.close();
		} catch (Exception ex) {
		}

		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.eula_dialog);
		// Back and outside taps do not close the dialog, so the agree button is the only way out.
		setCancelable(false);
		setTitle(R.string.launch_eula);

		((TextView) findViewById(R.id.dialog_text)).setText(sb.toString());
		agreeButton = (Button) findViewById(R.id.dialog_agree_button);
		agreeButton.setOnClickListener(this);
		this.clickListener = clickListener;
		
		setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (v == agreeButton && clickListener != null)
			clickListener.onClick(v);
	}

}
