/*
 * Holds one search hit as plain strings: a name and given name, a phone number, a list type, a
 * distance, the address parts house, street, city, state, zipcode and county, and a latitude and
 * longitude. Every field, even distance and the coordinates, is a String, so callers parse numbers
 * themselves. The setters store values unchanged, and all fields stay null until set.
 */
package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

public class SearchResult implements Persistable {
	
	private String name;
	private String givenName;
	private String phoneNumber;
	private String listType;
	/**
	 * Stored as text as given; sorting by it compares strings, so "10" comes before "9" unless it
	 * is parsed first.
	 */
	private String distance;
	private String house;
	private String street;
	private String city;
	private String state;
	private String zipcode;
	private String county;
	/**
	 * Latitude and longitude are also text and are set separately, so one can be present without
	 * the other.
	 */
	private String latitude;
	private String longitude;
	
	public void setCounty(String county) {
		this.county = county;
	}
	
	public String getCounty() {
		return county;
	}
	
	public void setHouse(String house) {
		this.house = house;
	}
	
	public String getHouse() {
		return house;
	}
	
	
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	
	public String getLatitude() {
		return latitude;
	}
	
	public void setCity(String city) {
		this.city = city;
	}
	
	public String getCity() {
		return city;
	}
	
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	
	public String getLongitude() {
		return longitude;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getState() {
		return state;
	}
	
	
	
	public void setStreet(String street) {
		this.street = street;
	}
	
	public String getStreet() {
		return street;
	}
	
	
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	
	public String getZipcode() {
		return zipcode;
	}
	
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setListType(String listType) {
		this.listType = listType;
	}

	public String getListType() {
		return listType;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistance() {
		return distance;
	}

}
