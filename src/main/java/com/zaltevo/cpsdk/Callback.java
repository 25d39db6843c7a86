/*
 * Result listener: onSuccess receives the data, and onError receives the failure.
 */
package com.zaltevo.cpsdk;

public interface Callback<Result, Error> {
    void onSuccess(Result data);

    void onError(Error err);
}
