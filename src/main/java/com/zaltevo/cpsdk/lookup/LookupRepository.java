package com.zaltevo.cpsdk.lookup;

import com.zaltevo.cccf_models.domain.model.legacy.lookup.LookupResponse;
import com.zaltevo.cccf_models.domain.model.lookup.ProgressiveSearchResults;
import com.zaltevo.cpsdk.Callback;

import kotlinx.coroutines.flow.Flow;

/**
 * progressiveSearch takes a flow of query strings rather than a single query. Both spam reports
 * complete with an untyped Object. Failures are Throwable throughout.
 */
public abstract class LookupRepository {
    /**
     * Lookup a phone number.
     */
    public abstract void lookupNumber(
            String phoneNumber, Callback<LookupResponse, Throwable> callback);

    /**
     * Progressive phone number search.
     */
    public abstract void progressiveSearch(
            Flow<String> queries,
            Callback<ProgressiveSearchResults, Throwable> callback);

    /**
     * Report a phone number as spam.
     */
    public abstract void reportSpam(
            String phoneNumber, Callback<Object, Throwable> callback);

    /**
     * Report a phone number as not spam.
     */
    public abstract void reportNotSpam(
            String phoneNumber, Callback<Object, Throwable> callback);
}
