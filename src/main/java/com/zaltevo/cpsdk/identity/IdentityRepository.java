package com.zaltevo.cpsdk.identity;

import com.zaltevo.cccf_models.domain.model.identity.IdentityInfo;
import com.zaltevo.cpsdk.Callback;

/**
 * Both operations take a phone number and report either an IdentityInfo or a Throwable through the
 * callback.
 */
public abstract class IdentityRepository {
    /**
     * Fetch identity information.
     */
    public abstract void fetchIdentity(String phoneNumber
            , Callback<IdentityInfo, Throwable> callback);

    /**
     * Update identity information.
     */
    public abstract void updateIdentity(String phoneNumber,
                         Callback<IdentityInfo, Throwable> callback);
}
