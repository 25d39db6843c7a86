package com.zaltevo.cpsdk.reporting;

import com.zaltevo.cccf_models.domain.model.category.Category;
import com.zaltevo.cccf_models.domain.report.ReportForm;
import com.zaltevo.cpsdk.Callback;

/**
 * submitCategoryReport takes isNotSpam as a boxed Boolean, so the type admits null. Both reports
 * complete with an untyped Object.
 */
public abstract class ReportingRepository {
    /**
     * Submit a report on a phone number.
     */
    public abstract void submitReport(
            ReportForm reportForm, Callback<Object, Throwable> callback);

    /**
     * Submit a category report on a phone number.
     */
    public abstract void submitCategoryReport(String phoneNumber,
                                              Category category
            ,Boolean isNotSpam, Callback<Object, Throwable> callback);
}
