package org.obtebex.mobile.localization;

/** A state or province of a billing country; the spinners show its name. */
public class State {

	private final String name;
	private final String code;

	public State(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public String getAbbreviation() {
		return code;
	}

	public String toString() {
		return name;
	}
}
