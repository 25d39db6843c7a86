/*
 * Dagger factory whose get() returns CallLogQueryImpl.INSTANCE each time rather than building one.
 * InstanceHolder keeps one shared factory.
 */
package com.zaltevo.cccf.di;

import com.zaltevo.cccf.internal.call_log.CallLogQueryImpl;

import dagger.internal.Factory;

public final class CallLogStoreFactory implements Factory {

  @Override
  public Object get() {
    return CallLogQueryImpl.INSTANCE;
  }

  public static final class InstanceHolder {

    public static final CallLogStoreFactory INSTANCE = new CallLogStoreFactory();
  }
}
