package com.zaltevo.cccf.internal.contact

/** Marker type for contact tasks. */
sealed interface ContactTask
