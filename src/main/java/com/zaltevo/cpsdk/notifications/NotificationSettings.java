package com.zaltevo.cpsdk.notifications;

import com.zaltevo.cpsdk.Callback;

public abstract class NotificationSettings {
    /**
     * Returns a boxed Boolean, so the type admits null as well as true or false.
     */
    public abstract  Boolean isEnabled();
    public abstract  void setEnabled(Boolean enable
            , Callback<Object, Throwable> callback);
}
