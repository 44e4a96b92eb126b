/*
 * Shows release notes read from a locale-specific asset file, falling back to the English file,
 * under a title that appends the installed version name. The text is read in full in the
 * constructor. A read failure leaves the body empty, and a failed version lookup leaves the plain
 * title. The single button only dismisses the dialog and has no callback.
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

public final class ReleaseNotesDialog extends Dialog implements OnClickListener {

    public ReleaseNotesDialog(Context context) {
        super(context);

        Scanner s = null;
        StringBuffer sb = new StringBuffer();
        try {
            // A French locale yields "fr", so the first path tried is files/release_notes_fr.txt.
            String loc = context.getResources().getConfiguration().locale.getLanguage();
            try {
                s = new Scanner(context.getResources().getAssets().open("files/release_notes_" + loc + ".txt"));
            } catch (IOException e) {
                // fall back to English when no localized file exists
                s = new Scanner(context.getResources().getAssets().open("files/release_notes_en.txt"));
            }

            // Lines are rejoined with "\n"; reading ends once hasNext finds no further token, so
            // trailing blank lines are not appended.
            while (s.hasNext())
                sb.append(s.nextLine() + "\n");

            s.close();
        } catch (Exception ex) {
        }

        requestWindowFeature(Window.FEATURE_LEFT_ICON);
        setContentView(R.layout.release_notes_dialog);

		String ver = context.getResources().getString(R.string.release_notes_dialog_title);
		// The title becomes the resource text, a space, and the versionName from the package
		// manager; any exception keeps the resource text alone.
		try {
			ver += " " + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
		}

		setTitle(ver);
        ((TextView) findViewById(R.id.dialog_text)).setText(sb.toString());
        ((Button) findViewById(R.id.dialog_ok_button)).setOnClickListener(this);
        setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);
    }

    @Override
    public final void onClick(View v) {
        this.dismiss();
    }
}
