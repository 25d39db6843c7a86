package org.obtebex.mobile.localization;

/** The billing countries with their states and provinces. */
public class Countries {

	public static final Country UNITED_STATES = new Country("United States", "US", states(
			"Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA", "Colorado", "CO",
			"Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC", "Florida", "FL", "Georgia", "GA",
			"Hawaii", "HI", "Idaho", "ID", "Illinois", "IL", "Indiana", "IN", "Iowa", "IA", "Kansas", "KS",
			"Kentucky", "KY", "Louisiana", "LA", "Maine", "ME", "Maryland", "MD", "Massachusetts", "MA",
			"Michigan", "MI", "Minnesota", "MN", "Mississippi", "MS", "Missouri", "MO", "Montana", "MT",
			"Nebraska", "NE", "Nevada", "NV", "New Hampshire", "NH", "New Jersey", "NJ", "New Mexico", "NM",
			"New York", "NY", "North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH", "Oklahoma", "OK",
			"Oregon", "OR", "Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD",
			"Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA", "Washington", "WA",
			"West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY"));
	public static final Country AUSTRALIA = new Country("Australia", "AU", states(
			"Australian Capital Territory", "ACT", "New South Wales", "NSW", "Northern Territory", "NT",
			"Queensland", "QLD", "South Australia", "SA", "Tasmania", "TAS", "Victoria", "VIC",
			"Western Australia", "WA"));
	public static final Country CANADA = new Country("Canada", "CA", states(
			"Alberta", "AB", "British Columbia", "BC", "Manitoba", "MB", "New Brunswick", "NB",
			"Newfoundland and Labrador", "NL", "Northwest Territories", "NT", "Nova Scotia", "NS", "Nunavut", "NU",
			"Ontario", "ON", "Prince Edward Island", "PE", "Quebec", "QC", "Saskatchewan", "SK", "Yukon", "YT"));
	public static final Country NEW_ZEALAND = new Country("New Zealand", "NZ", states());
	public static final Country UNITED_KINGDOM = new Country("United Kingdom", "GB", states());
	public static final Country OTHER = new Country("Other", "", states());

	private static State[] states(String... namesAndCodes) {
		State[] states = new State[namesAndCodes.length / 2];
		for (int i = 0; i < states.length; i++) {
			states[i] = new State(namesAndCodes[2 * i], namesAndCodes[2 * i + 1]);
		}
		return states;
	}
}
