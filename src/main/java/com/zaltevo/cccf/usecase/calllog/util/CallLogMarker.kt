package com.zaltevo.cccf.usecase.calllog.util

/**
 * Declares no members, so it carries no behaviour of its own.
 */
internal interface CallLogMarker
