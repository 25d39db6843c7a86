/*
 * Shows the widget layout and reads the action of the intent that started it, comparing it against
 * three action names.
 */
package com.eldevex.android.ui;

import android.os.Bundle;

import com.eldevex.android.R;

import org.obtebex.android.activity.ObtebexActivity;

public class SelectDefaultAction extends ObtebexActivity {


	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		setContentView(R.layout.widget_activity);
		String widgetClicked = getIntent().getAction();
		if (widgetClicked.equals("view actions")) {
			
		}
		else if (widgetClicked.equals("search")) {
		}
		else if (widgetClicked.equals("speak now")) {
		}
	}
}
