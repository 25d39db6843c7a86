package com.zaltevo.app.cccf.main

/**
 * Marker interface with no members; OffenderHelper implements it.
 */
interface MainActivityCallbacks {
}
