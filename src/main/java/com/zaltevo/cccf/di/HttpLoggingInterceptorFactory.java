/*
 * Builds a new OkHttp logging interceptor on each get() and sends its output to
 * LogAdapters.INTERCEPT_LOGGER. The BODY level logs request and response lines, headers and
 * bodies.
 */
package com.zaltevo.cccf.di;

import dagger.internal.Factory;

public final class HttpLoggingInterceptorFactory implements Factory {

  @Override
  public Object get() {
    okhttp3.logging.HttpLoggingInterceptor interceptor = new okhttp3.logging.HttpLoggingInterceptor(LogAdapters.INTERCEPT_LOGGER);
    interceptor.setLevel(okhttp3.logging.HttpLoggingInterceptor.Level.BODY);
    return interceptor;
  }

  public static final class InstanceHolder {

    public static final HttpLoggingInterceptorFactory INSTANCE = new HttpLoggingInterceptorFactory();
  }
}
