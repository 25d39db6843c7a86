package com.zaltevo.cccf.di;

import com.zaltevo.logr.Logger;

// Stateless callbacks shared across modules: the HTTP log sink. (Its other shrinker-merged roles,
// over library internals that nothing here calls, are left out.)
public final class LogAdapters implements okhttp3.logging.HttpLoggingInterceptor.Logger {

  public static final LogAdapters INTERCEPT_LOGGER = new LogAdapters();

  public static final LogAdapters EXCEPTION_MAPPER = new LogAdapters();

  public static final LogAdapters JSON_CONV = new LogAdapters();

  public static final LogAdapters IO_CONSUMER = new LogAdapters();

  public static final LogAdapters THROWABLE_MAPPER = new LogAdapters();

  /**
   * Each HTTP log line is forwarded unchanged to Logger.INSTANCE.
   */
  @Override
  public void log(String message) {
    Logger.INSTANCE.log(message);
  }
}
