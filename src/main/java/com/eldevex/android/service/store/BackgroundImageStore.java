/*
 * Stores one BitmapDrawable in Stores.BACKGROUND_IMAGE under the fixed key "backgroundKey".
 * instance() lazily creates the single shared store. persist writes the image, remove deletes it,
 * and load reads it, all under that same key.
 */
package com.eldevex.android.service.store;

import android.graphics.drawable.BitmapDrawable;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class BackgroundImageStore extends AbstractObjectStore<BitmapDrawable> {
	
	/**
	 * The one key used by persist, remove and load, so at most one background image is addressed
	 * at a time.
	 */
	private final String STORE_KEY = "backgroundKey";
	private static BackgroundImageStore myself;

	/**
	 * Constructor per the singleton pattern
	 */
	protected BackgroundImageStore(Set<ColumnDefintion> primaryKeys) {
		super(primaryKeys);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static BackgroundImageStore instance() {
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.BACKGROUND_IMAGE, ColumnType.TEXT));
			myself = new BackgroundImageStore(keyNames);
		}
		return myself;
	}
	
	@Override
	protected String getDatabaseName() {
		return BackgroundImageStore.class.getSimpleName();
	}

	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	
	public void persist(BitmapDrawable backgroundImage) {
		super.persist(Stores.BACKGROUND_IMAGE, STORE_KEY, backgroundImage);
	}

	
	/**
	 * The image argument is not used; only the fixed key decides what is removed.
	 */
	public int remove(BitmapDrawable backgroundImage) {
		return super.remove(Stores.BACKGROUND_IMAGE, STORE_KEY);
	}

	
	/**
	 * Returns the base store's result for the fixed key as is; no default image is produced when
	 * none was saved.
	 */
	public BitmapDrawable load() {
		return super.get(Stores.BACKGROUND_IMAGE, STORE_KEY);
	}

}
