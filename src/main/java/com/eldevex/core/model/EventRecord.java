package com.eldevex.core.model;

import android.graphics.drawable.BitmapDrawable;

/** An item of the options menu that the page defines. */
public class EventRecord {

	private final int orderId;
	private final String caption;
	private final BitmapDrawable icon;

	public EventRecord(int orderId, String caption, BitmapDrawable icon) {
		this.orderId = orderId;
		this.caption = caption;
		this.icon = icon;
	}

	public int getOrderId() {
		return orderId;
	}

	public String getCaption() {
		return caption;
	}

	public BitmapDrawable getIcon() {
		return icon;
	}
}
