/*
 * An input box whose edit field accepts only numbers; the label text and the minimum valid
 * character count go unchanged to ValidationInputBoxLayout.
 */
package com.eldevex.android.ui.payment;

import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import com.eldevex.android.R;

public class NumericValidationInputBoxLayout extends ValidationInputBoxLayout {
	
	public NumericValidationInputBoxLayout(Context context, String sectionText, int minimumValidCharacters) {
		super(context, sectionText, minimumValidCharacters);
		// The edit view is looked up by R.id.validation_edit inside the layout the parent built,
		// so the parent constructor must run first.
		EditText edit = (EditText)getLayout().findViewById(R.id.validation_edit);
		
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);		
	}
	
}
