/*
 * Dagger factory whose get() returns DefaultContactTask.INSTANCE each time rather than building
 * one. InstanceHolder keeps one shared factory.
 */
package com.zaltevo.cccf.di;

import com.zaltevo.cccf.internal.contact.DefaultContactTask;

import dagger.internal.Factory;

public final class ContactStoreFactory implements Factory {

  @Override
  public Object get() {
    return DefaultContactTask.INSTANCE;
  }

  public static final class InstanceHolder {

    public static final ContactStoreFactory INSTANCE = new ContactStoreFactory();
  }
}
