/*
 * Dagger factory that gives a new Migration3To4 on each get(). InstanceHolder holds the one shared
 * factory.
 */
package com.zaltevo.cccf.di;

import dagger.internal.Factory;

public final class Migration3To4Factory implements Factory {

  @Override
  public Object get() {
    return new Migration3To4();
  }

  public static final class InstanceHolder {

    public static final Migration3To4Factory INSTANCE = new Migration3To4Factory();
  }
}
