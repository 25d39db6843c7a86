package com.zaltevo.cccf.internal.contact

/** Default [ContactTask]. */
object DefaultContactTask : ContactTask
