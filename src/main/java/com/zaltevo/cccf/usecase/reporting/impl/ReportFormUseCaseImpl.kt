/*
 * Turns a ReportForm into a legacy complaint request and posts it as JSON through
 * LegacyFeedbackService. submitReport first builds a list of ComplaintObject code and answer pairs
 * from preferences and the form. It wraps that list in a ComplaintPayload with an empty call log,
 * pairs it with a UserObject filled from UserRepository, and passes the resulting ComplaintRequest
 * to postComplaint. exceptionMapper is a constructor parameter only and is not stored.
 */
package com.zaltevo.cccf.usecase.reporting.impl

import android.content.Context
import com.zaltevo.cccf.domain.user.UserRepository
import com.zaltevo.cccf.network.definitions.LegacyFeedbackService
import com.zaltevo.cccf.usecase.reporting.ReportFormUseCase
import com.zaltevo.cccf.util.exception.mapper.BaseExceptionMapper
import com.zaltevo.cccf.util.preferences.AppPreferences
import com.zaltevo.cccf_models.domain.model.legacy.CallLogObject
import com.zaltevo.cccf_models.domain.model.legacy.UserObject
import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintObject
import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintPayload
import com.zaltevo.cccf_models.domain.model.legacy.feedback.ComplaintRequest
import com.zaltevo.cccf_models.domain.report.ReportForm
import com.zaltevo.logr.Logger2
import java.lang.ref.WeakReference

class ReportFormUseCaseImpl(
        private val context: Context,
        private val preferences: AppPreferences,
        private val service: LegacyFeedbackService,
        exceptionMapper: BaseExceptionMapper,
        private val userSession: UserRepository
): ReportFormUseCase {

    /**
     * Exceptions from the UserRepository getters or from postComplaint are not caught here, so
     * they reach the caller.
     */
    override suspend fun submitReport(reportForm: ReportForm) {
        Logger2.channel.debug("Report Form submitted:")
        Logger2.channel.debug(reportForm.toString())

        // The list starts with the carrier name (code 5), the report id (4), the registered number
        // (6) and the call-type label (2). Then come one coded entry for the call type, one for
        // the call content, and one per action taken. When get() yields null, the request is still
        // posted with an empty complaints list.
        val complaints: List<ComplaintObject> = WeakReference(context)
            .get()?.let { context ->

                mutableListOf(
                    ComplaintObject(
                        code = "5",
                        answer = preferences.carrierName
                    ),
                    ComplaintObject(
                        code = "4",
                        answer = reportForm.reportId
                    ),
                    ComplaintObject(
                        code = "6",
                        answer = preferences.registeredPhoneNumber
                    ),
                    ComplaintObject(
                        code = "2",
                        answer = context.getString(
                            reportForm.typeOfCall.labelRes
                        )
                    ),
                    // question code of the selected call type
                    ComplaintObject(
                        code = when (reportForm.typeOfCall.ordinal) {
                            // The call-type ordinal picks the question code, and its answer is
                            // always "true". For example, ordinal 3 sends "61". Any ordinal above
                            // 8 throws NoWhenBranchMatchedException, so a new call type needs a
                            // branch here.
                            0 -> 53
                            1 -> 54
                            2 -> 55
                            3 -> 61
                            4 -> 56
                            5 -> 57
                            6 -> 58
                            7 -> 62
                            8 -> 60
                            else -> throw NoWhenBranchMatchedException()
                        }.toString(),
                        answer = "true"
                    ),
                    // question code of the selected call content
                    ComplaintObject(
                        code = when (reportForm.contentOfCall.ordinal) {
                            // Content ordinal 8 sends the code "-1", and ordinals above 8 throw.
                            // Reordering the enum changes which code is sent.
                            0 -> 44
                            1 -> 45
                            2 -> 46
                            3 -> 47
                            4 -> 37
                            5 -> 38
                            6 -> 39
                            7 -> 48
                            8 -> -1
                            else -> throw NoWhenBranchMatchedException()
                        }.toString(),
                        answer = "true"
                    ),
                    *reportForm.actionsTaken.map {
                        // Each action taken becomes a separate entry whose answer is the action's
                        // localized label, not "true". The spread places these entries after the
                        // fixed ones, and an empty actionsTaken adds none.
                        ComplaintObject(
                            // question code of each action taken
                            code = when (it.ordinal) {
                                // For example, ordinal 0 sends "36" and ordinal 5 sends "40",
                                // while ordinals above 6 throw. The codes follow the enum's
                                // declaration order.
                                0 -> 36
                                1 -> 49
                                2 -> 50
                                3 -> 51
                                4 -> 52
                                5 -> 40
                                6 -> 41
                                else -> throw NoWhenBranchMatchedException()
                            }.toString(),
                            answer = context.getString(it.labelRes)
                        )
                    }.toTypedArray()
                )

            } ?: emptyList()

        // Call logs are always sent empty; the user object names the app, its version and the device.
        ComplaintPayload(
                complaints = complaints,
                callLogs = ArrayList<CallLogObject>()
        )
            .let { payload: ComplaintPayload ->

                UserObject(
                        token = userSession.getToken(),
                        packageName = userSession.getAppPackageName(),
                        deviceId = userSession.getAndroidId(),
                        apkVersion = userSession.getAppVersion()
                )
                    .let { userObject: UserObject ->

                        ComplaintRequest(
                                payload = payload,
                                user = userObject
                        )
                            .let { request: ComplaintRequest ->
                                service.postComplaint(request, "application/json")
                            }
                    }
            }
    }
}
