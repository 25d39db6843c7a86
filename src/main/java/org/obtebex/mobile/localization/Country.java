package org.obtebex.mobile.localization;

/** A billing country: its name, ISO code and states; the spinners show its name. */
public class Country {

	private final String name;
	private final String code;
	private final State[] states;

	public Country(String name, String code, State[] states) {
		this.name = name;
		this.code = code;
		this.states = states;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public State[] getStates() {
		return states;
	}

	public String toString() {
		return name;
	}
}
