/*
 * Defines analytics event types as fixed pairs of a category code and a status. Each nested sealed
 * class supplies its category through a default code argument, and each leaf passes only a status,
 * so creating a leaf fixes both numbers. For example, EventCategory51Status3 yields code 51 and
 * status 3. Status values repeat across categories, such as status 51 under code 59, so only the
 * pair identifies an event. GenericEvent builds an arbitrary pair, and @Keep tells code shrinkers
 * to retain the marked classes and their names.
 */
package com.zaltevo.engage.core.service.analytics

import androidx.annotation.Keep

/**
 * Analytics event, identified by a [code] category and a [status] within it.
 */
sealed class Event(val status: Int, val code: Int) {

    /**
     * Category 51 holds the token refresh results that PushTokenRepository records, with a new
     * instance created for each event.
     */
    sealed class EventCategory51(status: Int, code: Int = 51) : Event(status, code) {

        class EventCategory51Status0 : EventCategory51(0) // token refreshed

        class EventCategory51Status1 : EventCategory51(1) // no api key

        class EventCategory51Status3 : EventCategory51(3) // token refresh failed
    }

    /**
     * Category 55 with a single status, 1, for uncaught exceptions.
     */
    sealed class Telemetry(status: Int, code: Int = 55) : Event(status, code) {

        class UncaughtException : Telemetry(1)
    }

    /**
     * Category 58 for push messages; status 0 is the UnknownType case.
     */
    sealed class PushMessage(status: Int, code: Int = 58) : Event(status, code) {

        class UnknownType : PushMessage(0)
        class EventCategory58Status1 : PushMessage(1)
        class EventCategory58Status2 : PushMessage(2)
        class EventCategory58Status3 : PushMessage(3)
    }

    /**
     * Category 59 uses sparse statuses from 0 to 66, with an unbroken block from 50 through 66;
     * each class name repeats its status number, so a new class must match its argument to its
     * name.
     */
    sealed class EventCategory59(status: Int, code: Int = 59) : Event(status, code) {

        class EventCategory59Status0 : EventCategory59(0)
        class EventCategory59Status1 : EventCategory59(1)
        class EventCategory59Status2 : EventCategory59(2)
        class EventCategory59Status5 : EventCategory59(5)
        class EventCategory59Status6 : EventCategory59(6)
        class EventCategory59Status11 : EventCategory59(11)
        class EventCategory59Status13 : EventCategory59(13)
        class EventCategory59Status14 : EventCategory59(14)
        class EventCategory59Status16 : EventCategory59(16)
        class EventCategory59Status50 : EventCategory59(50)
        class EventCategory59Status51 : EventCategory59(51)
        class EventCategory59Status52 : EventCategory59(52)
        class EventCategory59Status53 : EventCategory59(53)
        class EventCategory59Status54 : EventCategory59(54)
        class EventCategory59Status55 : EventCategory59(55)
        class EventCategory59Status56 : EventCategory59(56)
        class EventCategory59Status57 : EventCategory59(57)
        class EventCategory59Status58 : EventCategory59(58)
        class EventCategory59Status59 : EventCategory59(59)
        class EventCategory59Status60 : EventCategory59(60)
        class EventCategory59Status61 : EventCategory59(61)
        class EventCategory59Status62 : EventCategory59(62)
        class EventCategory59Status63 : EventCategory59(63)
        class EventCategory59Status64 : EventCategory59(64)
        class EventCategory59Status65 : EventCategory59(65)
        class EventCategory59Status66 : EventCategory59(66)
    }

    /**
     * Category 61 with status 0 on completion.
     */
    sealed class Registration(status: Int, code: Int = 61) : Event(status, code) {

        class Completed : Registration(0)
    }

    /**
     * Category 63, statuses 1 to 4.
     */
    sealed class EventCategory63(status: Int, code: Int = 63) : Event(status, code) {

        class EventCategory63Status1 : EventCategory63(1)
        class EventCategory63Status2 : EventCategory63(2)
        class EventCategory63Status3 : EventCategory63(3)
        class EventCategory63Status4 : EventCategory63(4)
    }

    /**
     * Category 64. Inside Event, the name Exception resolves to this nested class rather than
     * kotlin.Exception, so code here needs the full name to reach the language type.
     */
    sealed class Exception(status: Int, code: Int = 64) : Event(status, code) {

        class ContentFailure : Exception(4)
        class NotifyFailure : Exception(5)

        @Keep
        class ContentPushContactNotCreatedDueToError : Exception(6)

        class ExceptionStatus8 : Exception(8)
    }

    /**
     * Category 501, statuses 1 to 8; its leaf names begin with ErrorCategory501 although the
     * parent is EventCategory501.
     */
    sealed class EventCategory501(status: Int, code: Int = 501) : Event(status, code) {

        class ErrorCategory501Status1 : EventCategory501(1)
        class ErrorCategory501Status2 : EventCategory501(2)
        class ErrorCategory501Status3 : EventCategory501(3)
        class ErrorCategory501Status4 : EventCategory501(4)
        class ErrorCategory501Status5 : EventCategory501(5)
        class ErrorCategory501Status6 : EventCategory501(6)
        class ErrorCategory501Status7 : EventCategory501(7)
        class ErrorCategory501Status8 : EventCategory501(8)
    }

    /**
     * Category 502, statuses 1 to 12.
     */
    sealed class EventCategory502(status: Int, code: Int = 502) : Event(status, code) {

        class EventCategory502Status1 : EventCategory502(1)
        class EventCategory502Status2 : EventCategory502(2)
        class EventCategory502Status3 : EventCategory502(3)
        class EventCategory502Status4 : EventCategory502(4)
        class EventCategory502Status5 : EventCategory502(5)
        class EventCategory502Status6 : EventCategory502(6)
        class EventCategory502Status7 : EventCategory502(7)
        class EventCategory502Status8 : EventCategory502(8)
        class EventCategory502Status9 : EventCategory502(9)
        class EventCategory502Status10 : EventCategory502(10)
        class EventCategory502Status11 : EventCategory502(11)
        class EventCategory502Status12 : EventCategory502(12)
    }

    /**
     * Not sealed and takes both numbers, so it can express any pair, including one that already
     * has a named class. Equality is by reference, as for every class here, so two events with the
     * same pair are not equal.
     */
    class GenericEvent(
        status: Int,
        code: Int,
    ) : Event(status, code)

    @Keep
    sealed class IncomingCall(status: Int, code: Int = 50) : Event(status, code) {

        // Parse/Format Failure
        @Keep
        class BadVariable : IncomingCall(3)

        @Keep
        class VariableException : IncomingCall(4)

        @Keep
        class TemplateParseException : IncomingCall(5)

        class IncomingCallStatus6 : IncomingCall(6)

        class IncomingCallStatus7 : IncomingCall(7)
        /**
         * Status 0 is declared after status 7, so declaration order does not follow status order.
         */
        @Keep
        class ScreenShown : IncomingCall(0)

        class IncomingCallStatus9 : IncomingCall(9)

        class IncomingCallStatus10 : IncomingCall(10)

        class IncomingCallStatus11 : IncomingCall(11)

        class IncomingCallStatus12 : IncomingCall(12)

        class IncomingCallStatus13 : IncomingCall(13)

        class IncomingCallStatus14 : IncomingCall(14)

        class IncomingCallStatus23 : IncomingCall(23)
    }

    /**
     * Category 57, which has only Close at status 1.
     */
    @Keep
    sealed class ScreenInteract(status: Int, code: Int = 57) : Event(status, code) {

        @Keep
        class Close : ScreenInteract(1)
    }

    /**
     * Category 52 statuses run from 0 to 22 but skip 5, 8, 9 and 11.
     */
    @Keep
    sealed class ContentPushMessage(status: Int, code: Int = 52) : Event(status, code) {

        class Received : ContentPushMessage(0)
        class Expired : ContentPushMessage(1)
        class TidMissing : ContentPushMessage(2)
        class JwtMissing : ContentPushMessage(3)

        class GetUrlMissing : ContentPushMessage(4)
        class DoneUrlMissing : ContentPushMessage(6)
        class DownloadStarted : ContentPushMessage(7)
        class DownloadFailed : ContentPushMessage(10)

        class DownloadTimeout : ContentPushMessage(12)

        class ContentSaved : ContentPushMessage(13)

        class NotifyStarted : ContentPushMessage(14)
        @Keep
        class ContactCreatedOk : ContentPushMessage(15)

        @Keep
        class ContactNotCreatedNoPermission : ContentPushMessage(16)

        @Keep
        class ContactNotCreatedAlreadyExists : ContentPushMessage(17)

        class NotifyFailed : ContentPushMessage(18)
        class NotifyTimeout : ContentPushMessage(19)
        class Completed : ContentPushMessage(20)
        class RetryFailed : ContentPushMessage(21)
        class RetrySucceeded : ContentPushMessage(22)
    }

    /**
     * Category 62, statuses 1 to 13 with no 12, so Unavailable follows Restricted at 13.
     */
    @Keep
    sealed class DeviceState(status: Int, code: Int = 62) : Event(status, code) {

        @Keep
        class PushThrottled : DeviceState(1)

        class DozeMode : DeviceState(2)

        class BatterySaver : DeviceState(3)

        class DataSaver : DeviceState(4)

        class NetworkUnavailable : DeviceState(5)

        class BatteryLevel : DeviceState(6)

        class Active : DeviceState(7)

        class WorkingSet : DeviceState(8)

        class Frequent : DeviceState(9)

        class Rare : DeviceState(10)

        class Restricted : DeviceState(11)

        class Unavailable : DeviceState(13)
    }
}
