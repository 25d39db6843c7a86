package com.zaltevo.app.cccf.main

/**
 * Gives the intent of the main screen; OffenderHelper implements it.
 */
interface MainActivityCallbacks {
    fun createOffenderIntent(): android.content.Intent
}
