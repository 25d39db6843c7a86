/*
 * Concrete CallLogMarker that adds nothing, so it keeps the default limit of 500 entries.
 */
package com.zaltevo.cccf.usecase.calllog.util

class CallLogMarkerImpl : CallLogMarker
