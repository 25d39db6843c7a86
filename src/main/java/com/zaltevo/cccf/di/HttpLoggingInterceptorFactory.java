package com.zaltevo.cccf.di;

import dagger.internal.Factory;

/**
 * Each get() builds a new interceptor that writes through LogAdapters.INTERCEPT_LOGGER.
 */
public final class HttpLoggingInterceptorFactory implements Factory {

  @Override
  public Object get() {
    okhttp3.logging.a interceptor = new okhttp3.logging.a(LogAdapters.INTERCEPT_LOGGER);
    interceptor.c = 4;
    return interceptor;
  }

  public static final class InstanceHolder {

    public static final HttpLoggingInterceptorFactory INSTANCE = new HttpLoggingInterceptorFactory();
  }
}
