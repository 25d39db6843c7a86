package com.zaltevo.cccf.di;

import android.util.JsonReader;

import com.zaltevo.logr.Logger;
import com.google.android.datatransport.runtime.scheduling.persistence.u;

import org.apache.commons.io.function.IOConsumer;

// Stateless callbacks shared across modules: HTTP log sink, lock-timeout mapping,
// crash report JSON parsing and a no-op IO consumer.
public final class LogAdapters implements okhttp3.logging.a.a_2, u.b,
        com.google.firebase.crashlytics.internal.model.serialization.a.a_2, IOConsumer {

  public static final LogAdapters INTERCEPT_LOGGER = new LogAdapters();

  public static final LogAdapters EXCEPTION_MAPPER = new LogAdapters();

  public static final LogAdapters JSON_CONV = new LogAdapters();

  public static final LogAdapters IO_CONSUMER = new LogAdapters();

  public static final LogAdapters THROWABLE_MAPPER = new LogAdapters();

  /**
   * Never returns. It always throws, wrapping the given Throwable as the cause under a
   * lock-timeout message.
   */
  @Override
  public Object apply(Object o) {
    Throwable cause = (Throwable) o;
    com.google.android.datatransport.b encoding = u.k;
    throw new com.google.android.datatransport.runtime.synchronization.a("Timed out while trying to acquire the lock.",
        cause);
  }

  /**
   * Each HTTP log line is forwarded unchanged to Logger.INSTANCE.
   */
  public void b(String message) {
    Logger.INSTANCE.log(message);
  }

  /**
   * Parsing is passed straight to the serialization helper with the same reader.
   */
  @Override
  public Object a(JsonReader reader) {
    return com.google.firebase.crashlytics.internal.model.serialization.a.a(reader);
  }

  @Override
  public void accept(Object o) {
    IOConsumer.i(o);
  }
}
