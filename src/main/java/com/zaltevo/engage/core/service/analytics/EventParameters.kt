/*
 * Declares an empty parameter holder that TelemetryEvent may carry.
 */
package com.zaltevo.engage.core.service.analytics

class EventParameters
