package org.obtebex.android.provisioning.service.persistent;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;
import org.obtebex.mobile.provisioning.model.license.License;

/** Keeps the application's one licence. */
public class LicenseStore extends AbstractObjectStore<License> {

	private static final String LICENSE = "LICENSE";
	private static final String KEY = "key";
	private static LicenseStore instance;

	private LicenseStore(Set<ColumnDefintion> columns) {
		super(columns);
	}

	@Override
	protected int getDatabaseVersion() {
		return 1;
	}

	@Override
	protected String getDatabaseName() {
		return LicenseStore.class.getSimpleName();
	}

	public void persist(License license) {
		persist(LICENSE, KEY, license);
	}

	public License load() {
		return get(LICENSE, KEY);
	}

	public static LicenseStore instance() {
		if (instance == null) {
			Set<ColumnDefintion> columns = new HashSet<ColumnDefintion>();
			columns.add(new ColumnDefintion(LICENSE, ColumnType.TEXT));
			instance = new LicenseStore(columns);
		}
		return instance;
	}
}
