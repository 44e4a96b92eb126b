/*
 * Shows the agreement text, read line by line from the asset files/eula.txt, in a dialog with a
 * single agree button. Any click first dismisses the dialog, and the listener given to the
 * constructor runs only when the click came from that button.
 */
package com.quamenix.apps.mobile.android.Dynomaster.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quamenix.apps.mobile.android.Dynomaster.R;

import java.util.Scanner;

public class EulaDialog extends Dialog implements android.view.View.OnClickListener {

	private Button okButton;
	
	private View.OnClickListener okListener;
	
	public EulaDialog(Context context, View.OnClickListener okListener) {
		super(context);
		
		StringBuffer eula = new StringBuffer();
		
		// If the asset cannot be opened or read, the error is dropped and the text view shows
		// whatever was read before it, possibly nothing.
		try {
			Scanner scanner = new Scanner(context.getResources().getAssets().open("files/eula.txt"));
			while (scanner.hasNext()) {
				// nextLine strips the line end, so one newline is added back for each line.
				eula.append(scanner.nextLine() + "\n");
			}
			scanner.close();
		} catch (Exception e) {
			
		}
		
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.eula_dialog);
		setTitle(R.string.launch_eula);	
		
		TextView confirmText = (TextView)findViewById(R.id.dialog_text);
		confirmText.setText(eula.toString());
		
		okButton = (Button)findViewById(R.id.dialog_agree_button);
		okButton.setOnClickListener(this);
		
		this.okListener = okListener;
	    
	    getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.alert_dialog_icon);		
	}

	public void onClick(View v) {
		dismiss();
		
		if (v == okButton && okListener != null) {
			okListener.onClick(v);
		}
		
	}
	
}
