/*
 * Dagger factory that constructs a new KeyPairSourceHolderImpl on every get(). InstanceHolder
 * holds the single shared factory instance.
 */
package com.zaltevo.cccf.internal.crypto.keystore;

import dagger.internal.Factory;

public final class KeystoreManagerFactory implements Factory {

  @Override
  public Object get() {
    return new KeyPairSourceHolderImpl();
  }

  public static final class InstanceHolder {

    public static final KeystoreManagerFactory INSTANCE = new KeystoreManagerFactory();
  }
}
