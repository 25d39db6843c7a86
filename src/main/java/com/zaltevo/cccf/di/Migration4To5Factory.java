/*
 * Dagger factory that gives a new Migration4To5 on each get(). InstanceHolder holds the one shared
 * factory.
 */
package com.zaltevo.cccf.di;

import dagger.internal.Factory;

public final class Migration4To5Factory implements Factory {

  @Override
  public Object get() {
    return new Migration4To5();
  }

  public static final class InstanceHolder {

    public static final Migration4To5Factory INSTANCE = new Migration4To5Factory();
  }
}
