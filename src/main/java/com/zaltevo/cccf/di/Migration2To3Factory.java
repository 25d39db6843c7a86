/*
 * Dagger factory that gives a new Migration2To3 on each get(). InstanceHolder holds the one shared
 * factory.
 */
package com.zaltevo.cccf.di;

import dagger.internal.Factory;

public final class Migration2To3Factory implements Factory {

  @Override
  public Object get() {
    return new Migration2To3();
  }

  public static final class InstanceHolder {

    public static final Migration2To3Factory INSTANCE = new Migration2To3Factory();
  }
}
