/*
 * Declares a second empty interface in this package with no members.
 */
package com.zaltevo.cccf.usecase.caller_action

interface CallerActionMarkerTwo
