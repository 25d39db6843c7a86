package com.eldevex.common.service;

/** What the directory search suggests while a name or business category is typed. */
public class DirectoryAssistanceConstants {

	private static final String[] PEOPLE_NAMES = { "Brown", "Davis", "Garcia", "Johnson", "Jones", "Miller", "Smith", "Williams" };
	private static final String[] BUSINESS_NAMES = { "Bank", "Dentist", "Hospital", "Pharmacy", "Pizza", "Post Office", "Taxi" };
	private static final String[] BUSINESS_CATEGORIES = { "Automotive", "Dental", "Doctors", "Hotels", "Plumbing", "Restaurants", "Taxis" };

	public static String[] getPeopleNames() {
		return PEOPLE_NAMES;
	}

	public static String[] getBusinessNames() {
		return BUSINESS_NAMES;
	}

	public static String[] getBusinessCategories() {
		return BUSINESS_CATEGORIES;
	}
}
