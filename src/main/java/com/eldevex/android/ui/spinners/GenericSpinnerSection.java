/*
 * Builds a labelled drop-down whose entries come from a string-array resource and exposes the
 * chosen entry as text. The constructor stores the label and resource id first, because initialize
 * reads both, and then adds the inflated section as this layout's only child.
 */
package com.eldevex.android.ui.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevex.android.R;

public class GenericSpinnerSection extends LinearLayout {
	
	private Spinner spinner;
	private LinearLayout spinnerSection;
	private String label;
	private int arrayId;
	
	/**
	 * The order matters: setLabel and setArrayId must run before initialize, or the label and
	 * array lookups would see null and 0.
	 */
	public GenericSpinnerSection(Context context, String label, int arrayId){
		super(context);
		setLabel(label);
		setArrayId(arrayId);
		initialize();

		addView(getSpinnerSection());
	}
	
	/**
	 * Initializes the spinner.
	 */
	private void initialize(){
		// Entries are read from the string-array resource whose id is arrayId.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), getArrayId(),android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// The section is inflated without a parent, so it only appears once the constructor passes
		// it to addView.
		LinearLayout spinnerSection = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.spinner_layout,null);
		TextView countryTextView = (TextView)spinnerSection.findViewById(R.id.spinner_text);
		countryTextView.setText(getLabel());
		
		Spinner spinner = (Spinner) spinnerSection.findViewById(R.id.choice_spinner);
		spinner.setAdapter(adapter);
		setSpinner(spinner);
		setSpinnerSection(spinnerSection);
	}
	
	/**
	 * Returns the current selected {@link Spinner} value.
	 * @return The currently selected spinner value.
	 */
	public String getSelectedValue(){
		// The result is null when nothing is selected, for example when the array resource has no
		// entries.
		return (String)getSpinner().getSelectedItem();
	}
	
	private void setLabel(String label){
		this.label = label;
	}
	
	private String getLabel(){
		return this.label;
	}
	
	private void setArrayId(int arrayId){
		this.arrayId = arrayId;
	}
	
	private int getArrayId(){
		return arrayId;
	}
	
	private void setSpinnerSection(LinearLayout spinnerSection){
		this.spinnerSection = spinnerSection;
	}
	
	private LinearLayout getSpinnerSection(){
		return spinnerSection;
	}
	
	private void setSpinner(Spinner spinner){
		this.spinner = spinner;
	}
	
	private Spinner getSpinner(){
		return spinner;
	}
	

}
