package com.eldevex.android.ui.spinners;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevex.android.R;

import java.util.Vector;

import org.obtebex.mobile.localization.Country;
import org.obtebex.mobile.localization.State;
import org.obtebex.mobile.payment.service.localization.LocalizationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * The {@code CountryStateSpinnerSection} primary purpose is to provide 
 * a view with dynamically updating selectable countries and provinces/states. 
 *
 */
public class CountryStateSpinnerSection extends LinearLayout {

	private static Logger log = LoggerFactory.getLogger(CountryStateSpinnerSection.class);
	
	private Spinner countrySpinner;
	private Spinner provinceSpinner;
	private LinearLayout countrySection;
	private LinearLayout provinceSection;
	
	public CountryStateSpinnerSection(Context context){
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		intializeSpinners();

		// Added in this order so that country sits above state/province in the vertical layout.
		addView(getCountrySection());
		addView(getProvinceSection());
	}
	
	/**
	 * Initializes and populates the country and province/state spinners
	 */
	private void intializeSpinners(){
		
		//Set up country spinner
		ArrayAdapter<Country> countryAdapter = new ArrayAdapter<Country>(getContext(),android.R.layout.simple_spinner_item,getBillingCountries());
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Both sections inflate the same spinner_layout, and the label and spinner are looked up
		// by id within each copy.
		LinearLayout countrySpinnerSection = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.spinner_layout,null);
		TextView countryTextView = (TextView)countrySpinnerSection.findViewById(R.id.spinner_text);
		countryTextView.setText("Country");//TODO this should be extracted out into XML resources
		
		Spinner countrySpinner = (Spinner) countrySpinnerSection.findViewById(R.id.choice_spinner);
		countrySpinner.setAdapter(countryAdapter);
		// Each new country selection rebuilds the province spinner through this listener.
		countrySpinner.setOnItemSelectedListener(new CountrySelectListener());
		setCountrySpinner(countrySpinner);
		setCountrySection(countrySpinnerSection);
		
		//Set up province/state spinner
		//Start out with the states of the first billing country
		ArrayAdapter<State> provinceAdapter = new ArrayAdapter<State>(getContext(),android.R.layout.simple_spinner_item,getBillingCountries()[0].getStates());
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		LinearLayout provinceSpinnerSection = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.spinner_layout,null);
		TextView provinceTextView = (TextView)provinceSpinnerSection.findViewById(R.id.spinner_text);
		provinceTextView.setText("State/Province");//TODO this should be extracted out into XML resources
		
		Spinner provinceSpinner = (Spinner) provinceSpinnerSection.findViewById(R.id.choice_spinner);
		provinceSpinner.setAdapter(provinceAdapter);
		setProvinceSpinner(provinceSpinner);
		setProvinceSection(provinceSpinnerSection);
		
	}
	
	/**
	 * Gives back an {@code Array} of {@link Country} containing the countries where you can bill
	 * @return the billing countries
	 */
	private Country[] getBillingCountries(){
		// Copies the list into an array in the same order. Each call builds a new array, and an
		// empty list gives an empty array.
		Vector<Country> countryVector = LocalizationUtils.getDefaultBillingCountryList();
		Country[] countryArray = new Country[countryVector.size()];
		for(int i = 0; i < countryArray.length; i++){
			countryArray[i] = countryVector.elementAt(i);
		}
		return countryArray;
	}
	
	/**
	 * Returns the currently selected {@link Country} from the Country spinner
	 * @return the selected country
	 */
	public Country getSelectedCountry(){
		// Null when the spinner has no items.
		return (Country) getCountrySpinner().getSelectedItem();
	}
	
	/**
	 * Returns the currently selected {@link State} from the State/Province spinner
	 * @return the selected state
	 */
	public State getSelectedState(){
		// Reflects the current province adapter, which the listener replaces on every country
		// change.
		return (State) getProvinceSpinner().getSelectedItem();
	}
	
	private void setCountrySpinner(Spinner countrySpinner){
		this.countrySpinner = countrySpinner;
	}
	
	private Spinner getCountrySpinner(){
		return countrySpinner;
	}
	
	private void setProvinceSpinner(Spinner provinceSpinner){
		this.provinceSpinner = provinceSpinner;
	}
	
	private Spinner getProvinceSpinner(){
		return provinceSpinner;
	}
	
	private void setCountrySection(LinearLayout countrySection){
		this.countrySection = countrySection;
	}
	
	private LinearLayout getCountrySection(){
		return countrySection;
	}
	
	private void setProvinceSection(LinearLayout provinceSection){
		this.provinceSection = provinceSection;
	}
	
	private LinearLayout getProvinceSection(){
		return provinceSection;
	}
	
	/**
	 * Upon selecting a new {@link Country} in the {@link CountryStateSpinnerSection},
	 * we must populate the province/state spinner with that country's states.
	 */
	private class CountrySelectListener implements AdapterView.OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			Spinner countrySpinner = getCountrySpinner();
			Spinner provinceSpinner = getProvinceSpinner();
			//Change out the list of provinces/states
			Country country = (Country) countrySpinner.getSelectedItem();
			log.info("Selected Country: " + country);
			State[] stateArray = country.getStates();
			// A country with no state list gets a single "Other" entry, so the province spinner is
			// never empty and getSelectedState has a value.
			if(stateArray == null){
				stateArray = new State[]{new State("Other","")};
			}
			ArrayAdapter<State> provinceAdapter = new ArrayAdapter<State>(getContext(),android.R.layout.simple_spinner_item,stateArray);
			provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Replacing the adapter discards the previous country's state selection.
			provinceSpinner.setAdapter(provinceAdapter);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			//Do nothing
		}
	}
}
