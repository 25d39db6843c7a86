/*
 * Dagger factory whose get builds a new ManageAddNumberContactViewModel each call, with no
 * dependencies; InstanceHolder keeps one shared factory.
 */
package com.zaltevo.app.cccf.main_flow.manage.add_number;

import dagger.internal.Factory;

public final class AddNumberFactory implements Factory {

    @Override  // dagger.internal.Factory
    public Object get() {
        return new ManageAddNumberContactViewModel();
    }

    public static final class InstanceHolder {
        public static final AddNumberFactory INSTANCE = new AddNumberFactory();
    }
}
