package com.zaltevo.cccf.internal.analytics.fo_analytics.beacon

/** Caller-ID verification result that telecom hands the call screener (API 30+). */
enum class VerificationStatus { NOT_APPLICABLE, NOT_VERIFIED, PASSED, FAILED }

/** How a call ended, as the beacon reports it (by name). */
enum class CallResolution { ANSWERED, MISSED, BLOCKED, FORWARDED }

/** Beacon call direction, sent as its value. */
enum class CallDirection(val value: Int) { INCOMING(0), OUTGOING(1) }

/** Beacon call type, sent as its value. */
enum class CallType(val value: Int) { VOICE(0), PHONE(1) }
