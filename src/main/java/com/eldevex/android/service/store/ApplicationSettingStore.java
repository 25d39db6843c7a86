/*
 * Holds one ApplicationSettings object in the Stores.APPLICATION_SETTINGS store under the fixed
 * key "db_key". instance() creates the shared store lazily. persist overwrites that single entry.
 * load reads it back, saving a default ApplicationSettings first when nothing is stored yet.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.ApplicationSettings;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class ApplicationSettingStore extends AbstractObjectStore<ApplicationSettings> {
	/**
	 * Every persist and get here uses this one key, so the store addresses a single settings
	 * entry.
	 */
	private static final String DB_KEY = "db_key";
	private static ApplicationSettingStore myself;
	
	/**
	 * Constructor per the singleton pattern
	 */
	protected ApplicationSettingStore(Set<ColumnDefintion> primaryKeys) {
		super(primaryKeys);
		
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static ApplicationSettingStore instance() {
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.APPLICATION_SETTINGS, ColumnType.TEXT));
			myself = new ApplicationSettingStore(keyNames);
		}
		return myself;
	}
	
	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		return ApplicationSettingStore.class.getSimpleName();
	}

	public void persist(ApplicationSettings appSettings) {
		super.persist(Stores.APPLICATION_SETTINGS, DB_KEY, appSettings);
	}

	public ApplicationSettings load() {
		ApplicationSettings appSettings = super.get(Stores.APPLICATION_SETTINGS, DB_KEY);
		// When the store is empty on first load, a new default object is saved and then read back.
		// Callers therefore get the stored copy, and later loads find a non-null entry without
		// writing again.
		if(appSettings == null) {
			persist(new ApplicationSettings());
			appSettings = super.get(Stores.APPLICATION_SETTINGS, DB_KEY);
		}
		return appSettings;
	}
}
