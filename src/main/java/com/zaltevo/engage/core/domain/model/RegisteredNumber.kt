/*
 * Pairs a registered number with its bearer and optional info.
 */
package com.zaltevo.engage.core.domain.model

class RegisteredNumber(val number: String, val bearer: String, val info: String?)
