package com.eldevex.common.model;

import org.obtebex.mobile.rt.persistence.Persistable;

/** An int that the object stores can keep. */
public class PersistableInteger implements Persistable {

	private final int value;

	public PersistableInteger(int value) {
		this.value = value;
	}

	public int intValue() {
		return value;
	}
}
