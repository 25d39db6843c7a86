package com.zaltevo.cccf.internal.contact

/** Default [ContactTask]. */
internal object DefaultContactTask : ContactTask
