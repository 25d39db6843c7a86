/*
 * Builds a labelled text field that marks itself valid once its text reaches a minimum length. The
 * constructor inflates the row from validated_billing_layout, sets the label, and attaches a
 * TextWatcher that updates both the valid flag and the ok or cancel icon after each edit. Callers
 * read the result through getText and isValid.
 */
package com.eldevex.android.ui.payment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevex.android.R;

public class ValidationInputBoxLayout extends LinearLayout {

	private String label;
	private int minValidChars; 
	private LinearLayout layout;
	/**
	 * Starts false and is only set by the watcher, so a box nobody has typed in reports invalid
	 * even when the minimum is 0.
	 */
	private boolean valid;
	
	public ValidationInputBoxLayout(Context context, String label, int minValidChar) {
		super(context);

		this.setLabel(label);
		this.setMinValidChars(minValidChar);
		this.initialize();
		
		// The inflated row fills the width and wraps its height inside this wrapper.
		this.addView(this.getLayout(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}
	
	private void initialize(){
		// Inflated without a parent, so its size comes from the parameters given in the
		// constructor.
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.validated_billing_layout, null);
		
		TextView sectionText = (TextView) layout.findViewById(R.id.section_text);
		sectionText.setText(this.getLabel());
		
		EditText editText = (EditText) layout.findViewById(R.id.validation_edit);
		editText.addTextChangedListener(new ValidationListener());
		
		this.setLayout(layout);
	}
	
	private void changeValidationIcon(LinearLayout layout, boolean isValidated){
		
		ImageView validationImage = (ImageView) layout.findViewById(R.id.validation_image);
		if(isValidated){
			
			validationImage.setImageResource(R.drawable.action_button_ok);
		}
		else {
			
			validationImage.setImageResource(R.drawable.action_button_cancel);
		}
	}
	
	public String getText(){
		EditText sectionText = (EditText) this.getLayout().findViewById(R.id.validation_edit);
		return sectionText.getText().toString();
	}
	
	
	private class ValidationListener implements TextWatcher {

		public void afterTextChanged(Editable s) {
			LinearLayout layout = getLayout();
			EditText editText = (EditText) layout.findViewById(R.id.validation_edit);
			// Length counts every character, spaces included; with a minimum of 3, "ab" gives
			// invalid and the cancel icon, while "abc" gives valid and the ok icon.
			if(editText.getText().length() >= getMinValidChars()){
				
				setValid(true);
				changeValidationIcon(layout, true);
			}
			else {
				
				setValid(false);
				changeValidationIcon(layout, false);
			}
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
	}
	
	private void setMinValidChars(int minValidChars){
		this.minValidChars = minValidChars;
	}
	
	private int getMinValidChars(){
		return this.minValidChars;
	}
	
	private void setLabel(String label){
		this.label = label;
	}
	
	private String getLabel(){
		return this.label;
	}
	
	private void setLayout(LinearLayout layout){
		this.layout = layout;
	}
	
	protected LinearLayout getLayout(){
		return this.layout;
	}
	
	private void setValid(boolean valid){
		this.valid = valid;
	}
	
	public boolean isValid(){
		return this.valid;
	}
}
