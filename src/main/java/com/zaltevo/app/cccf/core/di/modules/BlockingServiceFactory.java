package com.zaltevo.app.cccf.core.di.modules;

import com.zaltevo.cpsdk.blocking.BlockingProvider;

import dagger.internal.Factory;

/**
 * Delegates to BlockingProvider. No initialization check is made in this class.
 */
public final class BlockingServiceFactory implements Factory {
    @Override
    public Object get() {
        return BlockingProvider.provideBlockingService();
    }

    public static final class InstanceHolder {
        /**
         * Shared factory instance, created when INSTANCE is first accessed.
         */
        public static final BlockingServiceFactory INSTANCE = new BlockingServiceFactory();
    }
}
