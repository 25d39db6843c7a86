/*
 * Dagger factory whose get builds a new PhoneNumberNormalizerImpl on every call, with no
 * dependencies; one shared factory sits in InstanceHolder.
 */
package com.zaltevo.app.cccf.core.usecase.format.impl;

import dagger.internal.Factory;

public final class PhoneNumberNormalizerFactory implements Factory {

    @Override  // dagger.internal.Factory
    public Object get() {
        return new PhoneNumberNormalizerImpl();
    }

    public static final class InstanceHolder {
        public static final PhoneNumberNormalizerFactory INSTANCE = new PhoneNumberNormalizerFactory();
    }
}
