/*
 * Dagger factory whose get builds a new DefaultRecordFormatConfig on every call, with no
 * dependencies; one shared factory sits in InstanceHolder.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl;

import dagger.internal.Factory;

public final class DefaultRecordFormatConfigFactory implements Factory {

    @Override  // dagger.internal.Factory
    public Object get() {
        return new DefaultRecordFormatConfig();
    }

    public static final class InstanceHolder {
        public static final DefaultRecordFormatConfigFactory INSTANCE = new DefaultRecordFormatConfigFactory();
    }
}
