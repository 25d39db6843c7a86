/*
 * Dagger factory that gives a new Migration5To6 on each get(). InstanceHolder holds the one shared
 * factory.
 */
package com.zaltevo.cccf.di;

import dagger.internal.Factory;

public final class Migration5To6Factory implements Factory {

  @Override
  public Object get() {
    return new Migration5To6();
  }

  public static final class InstanceHolder {

    public static final Migration5To6Factory INSTANCE = new Migration5To6Factory();
  }
}
