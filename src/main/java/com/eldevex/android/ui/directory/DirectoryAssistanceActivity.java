/*
 * Runs a screen for looking up people or businesses near a location. The user picks the people or
 * business tab and types or speaks a term, and search() hands the term, a category string and the
 * current location to LookupServices on a worker thread while a rotating spinner shows. Results
 * arrive as a broadcast with action "Searches Loaded", whose receiver stores the list and swaps
 * the spinner for a results list or back to the instructions panel. The location comes either from
 * the network provider's last known fix, reverse-geocoded by findCurrentAddress, or from a
 * "City,ST" string typed in the change-location panel; the location, provider, city and state
 * fields hold that shared state. Four panels (instructions, change location, results, spinner)
 * share the content area, and the handlers toggle their visibilities to move between them.
 */
package com.eldevex.android.ui.directory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.android.adapter.SearchResultsListAdapter;
import com.eldevex.android.service.web.lookup.LookupServices;
import com.eldevex.android.ui.AbstractActivity;
import com.eldevex.common.model.SearchResult;
import com.eldevex.common.service.DirectoryAssistanceConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.obtebex.android.AlertDialogs;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DirectoryAssistanceActivity extends AbstractActivity {

  /**
   * Placeholder texts for the search box on the people and business tabs. selectTab swaps one for
   * the other, the click and focus listeners clear either one, and search() refuses either one as
   * a term.
   */
  private static final String DEFAULT_SEARCH_TEXT = "Enter Name";
  private static final String DEFAULT_BUSINESS_SEARCH_TEXT = "Enter Business Name";
  /**
   * Passed to startActivityForResult so onActivityResult can pick out the speech recognizer's
   * result.
   */
  private static final int VOICE_RECOGNITION_REQUEST_CODE = 1;
  private static Logger log = LoggerFactory.getLogger(DirectoryAssistanceActivity.class);

  private AutoCompleteTextView searchBox;
  private TextView changeLocation;
  private String currentAddress;
  private ImageButton searchButton;
  private ArrayList<SearchResult> searchResults;
  private ListView searchResultsList;
  private TextView yourLocation;
  /**
   * Location state read by search(). Provider and location come from the device fix, and city and
   * state come from the geocoded address or from manual entry. A search needs either provider plus
   * location or city plus state.
   */
  private String provider;
  private Location location;
  private String city;
  private String state;
  private Animation animation;
  private LinearLayout changeLocationLayout;
  private ScrollView instructionsLayout;
  private LinearLayout searchResultsLayout;
  private LinearLayout searchSpinnerLayout;

  /**
   * Set once a business-tab touch has been handled and cleared by any people-tab touch, so
   * repeated business-tab touch events don't rerun selectTab(false).
   */
  private boolean tabHasBeenSelected;
  private CheckBox nameBox;
  private CheckBox categoryBox;
  /**
   * Category string sent with each search: "Person" on the people tab, "Bus" for business names
   * and "BusCat" for business categories.
   */
  private String category;
  /**
   * Suggestions for the manual location box. The adapter is created with an empty array and this
   * class adds nothing to it.
   */
  private ArrayAdapter<String> locations;
  private ArrayAdapter<String> peopleNames;
  private ArrayAdapter<String> businessNames;
  private ArrayAdapter<String> businessCategories;
  private AutoCompleteTextView changeLocationTextView;

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Only a starting value: selectTab(false) at the end of onCreate replaces it with "Bus" or
    // "BusCat", so the screen opens on the business tab.
    setCategory("Person");
    setContentView(R.layout.directory_assistance_layout);
    // Order matters. initializeLayouts must run before initializeTextViews, whose
    // findCurrentAddress call posts a runnable that reads the spinner and instructions layouts.
    // The adapters must also exist before initializeTextViews attaches them.
    initializeButtons();
    initializeLayouts();
    initializeAdapters();
    initializeTextViews();
    // Both checkboxes are stored before selectTab runs, because its business branch reads
    // getNameBox().isChecked().
    CheckBox nameBox = (CheckBox) getView(R.id.checkbox_name);
    nameBox.setOnClickListener(new CheckBoxClick());
    setNameBox(nameBox);
    CheckBox categoryBox = (CheckBox) getView(R.id.checkbox_business);
    categoryBox.setOnClickListener(new CheckBoxClick());
    setCategoryBox(categoryBox);
    addSearchResultsLoadedReceiver();
    // Opens on the business tab while tabHasBeenSelected is still false, so the first touch on the
    // business tab runs selectTab(false) once more.
    selectTab(false);
  }

  @Override
  protected void onStart() {
    super.onStart();
    String action = this.getIntent().getAction();
    // When the launching intent's action is "FROM_WIDGET_ACTION", the activity goes straight to
    // typing: the search box takes focus and the soft keyboard is forced open with SHOW_FORCED.
    if (Text.equals(action, "FROM_WIDGET_ACTION")) {
      AutoCompleteTextView searchBox = (AutoCompleteTextView) getView(R.id.search_text);
      searchBox.requestFocus();
      InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      inputMethodManager.showSoftInput(searchBox, InputMethodManager.SHOW_FORCED);
    }
  }

  private void initializeButtons() {
    // Each tab gets a minimum width of half the display width. For example, a 480 px wide display
    // gives each tab at least 240 px.
    Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
    int width = display.getWidth();
    LinearLayout peopleTab = (LinearLayout) getView(R.id.people_tab);
    peopleTab.setMinimumWidth(width / 2);
    peopleTab.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view,
                             MotionEvent motionEvent) {
        // A people-tab touch always reselects that tab and clears the flag, so the next
        // business-tab touch is handled again. Returning false leaves the touch event unconsumed.
        selectTab(true);
        setTabHasBeenSelected(false);
        return false;
      };
    });
    LinearLayout businessTab = (LinearLayout) getView(R.id.business_tab);
    businessTab.setMinimumWidth(width / 2);
    businessTab.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view,
                             MotionEvent motionEvent) {
        if (!isTabHasBeenSelected()) {
          selectTab(false);
          setTabHasBeenSelected(true);
        }
        return false;
      };
    });
    ImageButton voiceButton = (ImageButton) getView(R.id.voice_activate_button);
    voiceButton.setOnClickListener(new VoiceListener());
    ImageButton searchButton = (ImageButton) getView(R.id.search_button);
    searchButton.setOnClickListener(new SearchListener());
    setSearchButton(searchButton);
    Button changeLocationButton = (Button) getView(R.id.change_location_button);
    changeLocationButton.setOnClickListener(new ChangeLocationButtonListener());
  }

  private void initializeLayouts() {
    setInstructionsLayout((ScrollView) getView(R.id.instructions_layout));
    setChangeLocationLayout((LinearLayout) getView(R.id.change_location_layout));
    setSearchResultsLayout((LinearLayout) getView(R.id.search_results_layout));
    setSearchSpinnerLayout((LinearLayout) getView(R.id.spinner_layout));
  }

  /**
   * Initialize adapters used by auto complete text views.
   */
  private void initializeAdapters() {
    // All three suggestion lists come from DirectoryAssistanceConstants and share the
    // suggestion_item_view row layout.
    setPeopleNames(new ArrayAdapter<String>(this, R.layout.suggestion_item_view,
                                            DirectoryAssistanceConstants.getPeopleNames()));
    setBusinessNames(new ArrayAdapter<String>(this, R.layout.suggestion_item_view,
                                              DirectoryAssistanceConstants.getBusinessNames()));
    setBusinessCategories(new ArrayAdapter<String>(this, R.layout.suggestion_item_view,
                                                   DirectoryAssistanceConstants.getBusinessCategories()));
    setLocations(new ArrayAdapter<String>(this, R.layout.suggestion_item_view, new String[] {}));
  }

  private void initializeTextViews() {
    AutoCompleteTextView searchBox = (AutoCompleteTextView) getView(R.id.search_text);
    // People-name suggestions are attached first. selectTab(false) at the end of onCreate swaps
    // them for business names or categories.
    searchBox.setAdapter(getPeopleNames());
    AutoCompleteTextView changeLocationTextView = (AutoCompleteTextView) getView(R.id.location_edit_text);
    changeLocationTextView.setAdapter(getLocations());
    setChangeLocationTextView(changeLocationTextView);
    searchBox.setOnFocusChangeListener(new FocusListener());
    searchBox.setOnClickListener(new ClickListener());
    setSearchBox(searchBox);
    TextView changeLocation = (TextView) getView(R.id.change_location_view);
    changeLocation.setOnClickListener(new ChangeLocationListener());
    setChangeLocation(changeLocation);
    TextView yourLocation = (TextView) getView(R.id.location_text);
    // The address is looked up synchronously on the UI thread during onCreate. The result is ""
    // when the geocoder finds nothing or throws.
    setCurrentAddress(findCurrentAddress());
    // Appended after whatever text the layout gives the view. Later refreshes replace the whole
    // text with "Your Location:\n" plus the new address.
    yourLocation.append("\n" + getCurrentAddress());
    setYourLocation(yourLocation);
  }

  /**
   * Select the appropriate tabs and make the call for the correct autocomplete options/tab color.
   * 
   * @param newPersonTab true to select the people tab, false to select the business tab
   */
  private void selectTab(boolean newPersonTab) {
    LinearLayout peopleTab = (LinearLayout) getView(R.id.people_tab);
    LinearLayout businessTab = (LinearLayout) getView(R.id.business_tab);
    TextView peopleTextView = (TextView) getView(R.id.da_people_text);
    TextView businessTextView = (TextView) getView(R.id.da_business_text);
    int blackColor = getResources().getInteger(R.color.black);
    int blueColor = getResources().getInteger(R.color.hypertext_blue);
    AutoCompleteTextView searchBox = getSearchBox();
    if (newPersonTab) {
      peopleTextView.setTextColor(blueColor);
      businessTextView.setTextColor(blackColor);
      peopleTab.setBackgroundResource(R.drawable.tab_selected);
      businessTab.setBackgroundResource(R.drawable.tab);
      // Only an untouched placeholder is swapped, e.g. "Enter Business Name" becomes "Enter Name";
      // text the user typed is kept.
      String text = searchBox.getText().toString();
      if (text.equals(DEFAULT_BUSINESS_SEARCH_TEXT)) {
        searchBox.setText(DEFAULT_SEARCH_TEXT);
      }
      setCategory("Person");
      searchBox.setAdapter(getPeopleNames());
      // The name/category checkbox row is hidden on the people tab.
      getView(R.id.radio_field).setVisibility(View.GONE);
    } else {
      peopleTextView.setTextColor(blackColor);
      businessTextView.setTextColor(blueColor);
      // Provisional value: the checkbox test below settles the category and the adapter.
      setCategory("Bus");
      getView(R.id.radio_field).setVisibility(View.GONE);
      searchBox.setAdapter(getBusinessNames());
      peopleTab.setBackgroundResource(R.drawable.tab);
      businessTab.setBackgroundResource(R.drawable.tab_selected);
      String text = searchBox.getText().toString();
      if (text.equals(DEFAULT_SEARCH_TEXT)) {
        searchBox.setText(DEFAULT_BUSINESS_SEARCH_TEXT);
      }
      // The name checkbox picks the business mode. Checked keeps "Bus" with business-name
      // suggestions; unchecked switches to "BusCat" and the category suggestions.
      if (getNameBox().isChecked()) {
        setCategory("Bus");
      } else {
        setCategory("BusCat");
        searchBox.setAdapter(getBusinessCategories());
      }
      peopleTab.setBackgroundResource(R.drawable.tab);
      businessTab.setBackgroundResource(R.drawable.tab_selected);
      // The checkbox row ends up VISIBLE on the business tab, overriding the GONE set earlier in
      // this branch.
      getView(R.id.radio_field).setVisibility(View.VISIBLE);
    }
  }

  /**
   * Find the current address of the user based off their location.
   * 
   * @return A string representing the address.
   */
  private String findCurrentAddress() {
    // Stays "" when the geocoder returns no address or throws IOException, so callers can receive
    // an empty string.
    String address = "";
    LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    // The network provider's last known fix is read; no fresh fix is requested, so the result can
    // be stale or null.
    String provider = LocationManager.NETWORK_PROVIDER;
    if (provider != null) {
      setProvider(provider);
      Location location = locationManager.getLastKnownLocation(provider);
      Geocoder geocoder = new Geocoder(this, Locale.getDefault());
      // On a null fix the location field is left unchanged, so whatever an earlier call or a
      // manual entry stored there remains.
      if (location != null) {
        setLocation(location);
        try {
          // Asks for at most one address. Reverse geocoding can throw IOException, which is caught
          // below.
          List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
          if (addresses != null && addresses.size() > 0) {
            Address foundAddress = addresses.get(0);
            // Formats the address as "line0 locality, adminArea postalCode". Any part the Address
            // lacks appears as the text "null" through string concatenation.
            address = foundAddress.getAddressLine(0) + " " + foundAddress.getLocality() + ", " +
                foundAddress.getAdminArea() + " " + foundAddress.getPostalCode();
            // City and state are overwritten only when an address is found, and then they replace
            // any manual entry.
            setCity(foundAddress.getLocality());
            setState(foundAddress.getAdminArea());
          }
        } catch (IOException ioEx) {
          log.error("There was a problem retrieving addresses", ioEx.getMessage());
        }
      } else {
        log.info("Location was null. Returning location not found.");
        address = "Location Not Found.";
      }
    } else {
      log.info("The provider was null meaning there is no service available to determine location.");
      address = "No network connection";
    }
    // Posted with runOnUiThread because ChangeLocationListener also calls this method from a
    // worker thread. It ends the "Retrieving location..." spinner by showing instructions, and
    // does nothing if the spinner isn't visible.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (getSearchSpinnerLayout() != null && getSearchSpinnerLayout().getVisibility() == View.VISIBLE) {
          getSearchSpinnerLayout().setVisibility(View.GONE);
          getInstructionsLayout().setVisibility(View.VISIBLE);
        }
      }
    });
    return address;
  }

  /**
   * Add a receiver to update user interface when search results are loaded.
   */
  private void addSearchResultsLoadedReceiver() {
    // The receiver matches only the action "Searches Loaded". It reads the extras "Success"
    // (boolean) and "Results" (a serializable ArrayList of SearchResult).
    addBroadcastReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context,
                            Intent intent) {
        final boolean success = intent.getExtras().getBoolean("Success");
        String key = "Results";
        if (intent.getExtras().containsKey(key)) {
          ArrayList<SearchResult> searchResults = (ArrayList<SearchResult>) intent.getExtras()
              .getSerializable(key);
          setSearchResults(searchResults);
          // An empty list with "Success" true shows this dialog and then an empty results list
          // below it.
          if (searchResults.size() < 1) {
            AlertDialogs.inform("No results found, please modify your search and try again.",
                                DirectoryAssistanceActivity.this);
          }
        }
        // UI changes are posted with runOnUiThread. getSearchResults() there returns the most
        // recently stored list, which is an earlier search's list when this intent carried no
        // "Results".
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            LinearLayout searchResultsLayout = getSearchResultsLayout();
            LinearLayout searchSpinnerLayout = getSearchSpinnerLayout();
            if (success) {
              searchResultsLayout.setVisibility(View.VISIBLE);
              searchSpinnerLayout.setVisibility(View.GONE);
              ListView searchResultsList = (ListView) getView(R.id.search_result_list);
              searchResultsList.setAdapter(new SearchResultsListAdapter(DirectoryAssistanceActivity.this,
                                                                        getSearchResults()));
              searchResultsList.invalidate();
            } else {
              AlertDialogs.inform("No results found, please modify your search and try again.",
                                  DirectoryAssistanceActivity.this);
              searchSpinnerLayout.setVisibility(View.GONE);
              getInstructionsLayout().setVisibility(View.VISIBLE);
            }
          }
        });
      }
    }, new IntentFilter("Searches Loaded"));
  }

  /**
   * Start speech recognition activity to allow user to invoke a search with their voice.
   */
  private void startVoiceRecognitionActivity() {
    // Uses the free-form language model. The recognized text comes back to onActivityResult under
    // VOICE_RECOGNITION_REQUEST_CODE.
    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition");
    startActivityForResult(intent, VOICE_RECOGNITION_REQUEST_CODE);
  }

  /**
   * Invoke lookup service to attempt to retrieve results based off search criteria.
   */
  private void search() {
    final EditText searchBox = getSearchBox();
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // The keyboard is hidden first, whatever the validation outcome.
    imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
    final String searchText = searchBox.getText().toString();
    // Requires a location from one of two sources. For example, after manual entry "Austin, tx",
    // location is null but city is "Austin" and state is "TX", so the first group is true, the
    // second is false, and validation moves on to the term check.
    if ((getProvider() == null || getLocation() == null) && (getCity() == null || getState() == null)) {
      AlertDialogs.inform("Your location could not be found. Please select \"Choose Location\" and enter a new location.",
                          this);
    } else if (Text.isNull(searchText) || searchText.equals(DEFAULT_SEARCH_TEXT) ||
        searchText.equals(DEFAULT_BUSINESS_SEARCH_TEXT)) {
      AlertDialogs.inform("You must enter a name or word to search", this);
    } else {
      ScrollView contentLayout = getInstructionsLayout();
      LinearLayout changeLocationLayout = getChangeLocationLayout();
      LinearLayout searchResultsLayout = getSearchResultsLayout();
      LinearLayout searchSpinnerLayout = getSearchSpinnerLayout();
      // All other panels are hidden and the spinner shows with a freshly loaded rotation
      // animation. The spinner stays up until the "Searches Loaded" receiver or findCurrentAddress
      // changes the panels.
      contentLayout.setVisibility(View.GONE);
      changeLocationLayout.setVisibility(View.GONE);
      searchResultsLayout.setVisibility(View.GONE);
      searchSpinnerLayout.setVisibility(View.VISIBLE);
      ImageView spinner = (ImageView) getView(R.id.lookup_spinner_image);
      setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
      spinner.setAnimation(getAnimation());
      getAnimation().start();
      TextView searchingTextView = (TextView) getView(R.id.searching_text);
      searchingTextView.setText("Searching for " + searchText + "...");
      // The lookup runs on a plain thread so the UI thread isn't blocked. Location, city, state
      // and category are read through the getters when the thread runs; searchText was captured
      // before the thread started.
      new Thread(new Runnable() {
        @Override
        public void run() {
          LookupServices.invokeSearchService(getLocation(), getCity(), getState(), searchText, getCategory(), null, 1,
                                             DirectoryAssistanceActivity.this);
        }
      }).start();
    }
  }

  private void clearSearchBox() {
    getSearchBox().setText("");
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK) {
      // Only the first recognized phrase is used. It becomes the search text, and search() runs at
      // once with the same checks as a tapped search.
      ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
      getSearchBox().setText(matches.get(0));
      search();
    }
    // super is called for every request code, including the voice one.
    super.onActivityResult(requestCode, resultCode, data);
  }

  private class SearchListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
      search();
    }
  }

  private class VoiceListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      startVoiceRecognitionActivity();
    }
  }

  private class ClickListener implements View.OnClickListener {
    public void onClick(View v) {
      // Clears only a placeholder, so tapping a box that holds typed text keeps that text.
      EditText searchBox = getSearchBox();
      if (searchBox.getText().toString().equals(DEFAULT_SEARCH_TEXT) ||
          searchBox.getText().toString().equals(DEFAULT_BUSINESS_SEARCH_TEXT)) {
        clearSearchBox();
      }
    }
  }

  private class FocusListener implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v,
                              boolean hasFocus) {
      EditText searchBox = getSearchBox();
      // Clears the placeholder only on gaining focus; losing focus does not put a placeholder
      // back.
      if ((searchBox.getText().toString().equals(DEFAULT_SEARCH_TEXT) ||
          searchBox.getText().toString().equals(DEFAULT_BUSINESS_SEARCH_TEXT)) && (hasFocus)) {
        clearSearchBox();
      }
    }
  }

  /**
   * Toggles the change-location panel. While the panel is open, a tap means "use the device
   * location again"; otherwise the tap opens the panel for manual entry.
   */
  private class ChangeLocationListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      TextView changeLocationView = getChangeLocation();
      ScrollView contentLayout = getInstructionsLayout();
      LinearLayout changeLocationLayout = getChangeLocationLayout();
      LinearLayout searchResultsLayout = getSearchResultsLayout();
      LinearLayout searchSpinnerLayout = getSearchSpinnerLayout();
      // With the panel open, the device location is looked up again on a worker thread behind the
      // spinner. findCurrentAddress itself hides the spinner and shows instructions through
      // runOnUiThread.
      if (changeLocationLayout.getVisibility() == View.VISIBLE) {
        contentLayout.setVisibility(View.GONE);
        changeLocationLayout.setVisibility(View.GONE);
        searchResultsLayout.setVisibility(View.GONE);
        searchSpinnerLayout.setVisibility(View.VISIBLE);
        ImageView spinner = (ImageView) getView(R.id.lookup_spinner_image);
        setAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotation));
        spinner.setAnimation(getAnimation());
        getAnimation().start();
        TextView searchingTextView = (TextView) getView(R.id.searching_text);
        searchingTextView.setText("Retrieving location...");
        changeLocationView.setText(R.string.change_location_text);
        new Thread(new Runnable() {
          @Override
          public void run() {
            // City and state change only if the geocoder returns an address, and location changes
            // only if a fix exists. A failed lookup can therefore leave the manual city and state
            // in use.
            final String address = findCurrentAddress();
            runOnUiThread(new Runnable() {
              @Override
              public void run() {
                getYourLocation().setText("Your Location:\n" + address);
              }
            });
          }
        }).start();
      } else {
        // The label switches to use_your_location_text, and the next tap takes the first branch.
        changeLocationView.setText(R.string.use_your_location_text);
        contentLayout.setVisibility(View.GONE);
        changeLocationLayout.setVisibility(View.VISIBLE);
      }
    }
  }

  private class ChangeLocationButtonListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
      AutoCompleteTextView changeLocationTextView = getChangeLocationTextView();
      String manualLocation = changeLocationTextView.getText().toString();
      // Empty input is ignored: no dialog, no change.
      if (changeLocationTextView.length() > 0) {
        if (!Text.contains(manualLocation, ",")) {
          AlertDialogs.inform("Your location input must be in the format \"City,State\" (e.g. New York City, NY)",
                              DirectoryAssistanceActivity.this);
        } else {
          // Splits at the first comma. The city is kept untrimmed; the state is trimmed and must
          // be exactly two characters. "New York City, ny" gives "New York City" and "NY", while
          // "A, B, C" gives the state "B, C" of length 4, which is rejected.
          int commaIndex = manualLocation.indexOf(",");
          String city = manualLocation.substring(0, commaIndex);
          String state = manualLocation.substring(commaIndex + 1).trim();
          if (state.length() == 2) {
            // The state is upper-cased before display, e.g. "New York City,NY".
            state = state.toUpperCase();
            getYourLocation().setText("Your Location:\n" + city + "," + state);
            setCity(city);
            setState(state);
            // A manual location replaces the device location
            setLocation(null);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the search box's window token, which belongs to this
            // activity's window like the location box.
            imm.hideSoftInputFromWindow(getSearchBox().getWindowToken(), 0);
            getInstructionsLayout().setVisibility(View.VISIBLE);
            getChangeLocationLayout().setVisibility(View.GONE);
            getSearchResultsLayout().setVisibility(View.GONE);
            getSearchSpinnerLayout().setVisibility(View.GONE);
          } else {
            AlertDialogs.inform("The state must be in a 2 letter format (e.g. NY)",
                                DirectoryAssistanceActivity.this);
          }
        }
      }
    }
  }

  /**
   * Makes the two checkboxes act like radio buttons: the clicked one is forced checked, even if
   * the click had just unchecked it, and the other is cleared. Any view other than checkbox_name
   * is treated as the category box. The name box sets "Bus" with business names; the category box
   * sets "BusCat" with categories.
   */
  private class CheckBoxClick implements View.OnClickListener {

    @Override
    public void onClick(View v) {
      CheckBox nameBox = getNameBox();
      CheckBox categoryBox = getCategoryBox();
      if (v.getId() == R.id.checkbox_name) {
        nameBox.setChecked(true);
        categoryBox.setChecked(false);
        setCategory("Bus");
        getSearchBox().setAdapter(getBusinessNames());
      } else {
        categoryBox.setChecked(true);
        nameBox.setChecked(false);
        setCategory("BusCat");
        getSearchBox().setAdapter(getBusinessCategories());
      }
    }
  }

  private void setSearchBox(AutoCompleteTextView searchBox) {
    this.searchBox = searchBox;
  }

  private AutoCompleteTextView getSearchBox() {
    return searchBox;
  }

  private void setSearchButton(ImageButton searchButton) {
    this.searchButton = searchButton;
  }

  private ImageButton getSearchButton() {
    return searchButton;
  }

  private void setChangeLocation(TextView changeLocation) {
    this.changeLocation = changeLocation;
  }

  private TextView getChangeLocation() {
    return changeLocation;
  }

  private void setCurrentAddress(String currentAddress) {
    this.currentAddress = currentAddress;
  }

  private String getCurrentAddress() {
    return currentAddress;
  }

  @SuppressWarnings("unused")
  private void setSearchResultsList(ListView searchResultsList) {
    this.searchResultsList = searchResultsList;
  }

  private ListView getSearchResultsList() {
    return searchResultsList;
  }

  private void setProvider(String provider) {
    this.provider = provider;
  }

  private String getProvider() {
    return provider;
  }

  /**
   * Accepts null. ChangeLocationButtonListener passes null, so search() then depends on city and
   * state.
   */
  private void setLocation(Location location) {
    this.location = location;
  }

  private Location getLocation() {
    return location;
  }

  /**
   * Written both by findCurrentAddress (the geocoder's locality) and by manual entry; whichever
   * ran last wins.
   */
  private void setCity(String city) {
    this.city = city;
  }

  private String getCity() {
    return city;
  }

  /**
   * Written by findCurrentAddress (the geocoder's admin area) or by manual entry as an upper-cased
   * two-character code.
   */
  private void setState(String state) {
    this.state = state;
  }

  private String getState() {
    return state;
  }

  private void setAnimation(Animation animation) {
    this.animation = animation;
  }

  private Animation getAnimation() {
    return animation;
  }

  /**
   * Holds the list from the latest "Searches Loaded" intent that carried "Results". It is read
   * back when the results adapter is built.
   */
  private void setSearchResults(ArrayList<SearchResult> searchResults) {
    this.searchResults = searchResults;
  }

  private ArrayList<SearchResult> getSearchResults() {
    return searchResults;
  }

  private void setYourLocation(TextView yourLocation) {
    this.yourLocation = yourLocation;
  }

  private TextView getYourLocation() {
    return yourLocation;
  }

  private void setInstructionsLayout(ScrollView instructionsLayout) {
    this.instructionsLayout = instructionsLayout;
  }

  private ScrollView getInstructionsLayout() {
    return instructionsLayout;
  }

  private void setChangeLocationLayout(LinearLayout changeLocationLayout) {
    this.changeLocationLayout = changeLocationLayout;
  }

  private LinearLayout getChangeLocationLayout() {
    return changeLocationLayout;
  }

  private void setSearchResultsLayout(LinearLayout searchResultsLayout) {
    this.searchResultsLayout = searchResultsLayout;
  }

  private LinearLayout getSearchResultsLayout() {
    return searchResultsLayout;
  }

  private void setSearchSpinnerLayout(LinearLayout searchSpinnerLayout) {
    this.searchSpinnerLayout = searchSpinnerLayout;
  }

  private LinearLayout getSearchSpinnerLayout() {
    return searchSpinnerLayout;
  }

  /**
   * Set by the business-tab touch listener and cleared by the people-tab listener.
   */
  private void setTabHasBeenSelected(boolean tabHasBeenSelected) {
    this.tabHasBeenSelected = tabHasBeenSelected;
  }

  private boolean isTabHasBeenSelected() {
    return tabHasBeenSelected;
  }

  private void setNameBox(CheckBox nameBox) {
    this.nameBox = nameBox;
  }

  private CheckBox getNameBox() {
    return nameBox;
  }

  private void setCategoryBox(CheckBox categoryBox) {
    this.categoryBox = categoryBox;
  }

  private CheckBox getCategoryBox() {
    return categoryBox;
  }

  private void setCategory(String category) {
    this.category = category;
  }

  private String getCategory() {
    return category;
  }

  private void setPeopleNames(ArrayAdapter<String> peopleNames) {
    this.peopleNames = peopleNames;
  }

  private ArrayAdapter<String> getPeopleNames() {
    return peopleNames;
  }

  private void setBusinessNames(ArrayAdapter<String> businessNames) {
    this.businessNames = businessNames;
  }

  private ArrayAdapter<String> getBusinessNames() {
    return businessNames;
  }

  private void setBusinessCategories(ArrayAdapter<String> businessCategories) {
    this.businessCategories = businessCategories;
  }

  private ArrayAdapter<String> getBusinessCategories() {
    return businessCategories;
  }

  private void setLocations(ArrayAdapter<String> locations) {
    this.locations = locations;
  }

  private ArrayAdapter<String> getLocations() {
    return locations;
  }

  private void setChangeLocationTextView(AutoCompleteTextView changeLocationTextView) {
    this.changeLocationTextView = changeLocationTextView;
  }

  private AutoCompleteTextView getChangeLocationTextView() {
    return changeLocationTextView;
  }
}
