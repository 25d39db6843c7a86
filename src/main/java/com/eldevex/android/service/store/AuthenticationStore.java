/*
 * Holds one AuthenticationInfo record in the Stores.AUTHENTICATION store. persist, remove and load
 * all use the fixed key "1", so they address the same single entry. instance() builds the shared
 * store on its first call, with one text key column.
 */
package com.eldevex.android.service.store;

import com.eldevex.common.model.AuthenticationInfo;

import java.util.HashSet;
import java.util.Set;

import org.obtebex.android.persistence.AbstractObjectStore;
import org.obtebex.android.persistence.ColumnDefintion;
import org.obtebex.android.persistence.ColumnType;

public class AuthenticationStore extends AbstractObjectStore<AuthenticationInfo> {
	private static AuthenticationStore myself;
	
	/**
	 * Private constructor per the singleton pattern
	 */
	private AuthenticationStore(Set<ColumnDefintion> definition) {
		super(definition);
	}
	
	/**
	 * Instantiates the singleton instance of this store;
	 * @return - the instance.
	 */
	public static AuthenticationStore instance() {
		if (myself == null) {
			Set<ColumnDefintion> keyNames = new HashSet<ColumnDefintion>();
			keyNames.add(new ColumnDefintion(Stores.AUTHENTICATION, ColumnType.TEXT));
			myself = new AuthenticationStore(keyNames);
		}
		return myself;
	}
	
	@Override
	protected int getDatabaseVersion() {
		return 5;
	}

	@Override
	protected String getDatabaseName() {
		return AuthenticationStore.class.getSimpleName();
	}	

	public void persist(AuthenticationInfo authentication) {
		super.persist(Stores.AUTHENTICATION, String.valueOf(1), authentication);
	}

	/**
	 * The argument is never read: whatever object is passed, the entry under key "1" is removed
	 * and the count from the base call is returned.
	 */
	public int remove(AuthenticationInfo authentication) {
		return super.remove(Stores.AUTHENTICATION, String.valueOf(1));
	}

	/**
	 * Returns whatever the base get yields for key "1". Unlike ApplicationSettingStore.load,
	 * nothing is created when the entry is absent.
	 */
	public AuthenticationInfo load() {
		return super.get(Stores.AUTHENTICATION, String.valueOf(1));
	}
}
