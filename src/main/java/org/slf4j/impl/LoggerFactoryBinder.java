/*
 * Hands SLF4J one AndroidLoggerFactory per binder, created lazily from the first context passed
 * in; later contexts are ignored.
 */
package org.slf4j.impl;

import android.content.Context;

import org.slf4j.ILoggerFactory;

public class LoggerFactoryBinder implements org.slf4j.spi.LoggerFactoryBinder {

	private volatile AndroidLoggerFactory loggerFactory;
	
	@Override
	public ILoggerFactory getLoggerFactory() {
		// Passes a null context.
		return getLoggerFactory(null);
	}

	@Override
	public ILoggerFactory getLoggerFactory(Object context) {
		// Double-checked locking on a volatile field builds the factory once even with concurrent
		// callers.
		if (loggerFactory == null){
			synchronized (LoggerFactoryBinder.class) {
				if (loggerFactory == null) {
					// A non-null context that is not an Android Context throws ClassCastException.
					loggerFactory = new AndroidLoggerFactory((Context) context);
				}	
			}
		}
		return loggerFactory;
	}
	
	@Override
	public String getLoggerFactoryClassStr() {
		return AndroidLoggerFactory.class.getName();
	}
	
}
