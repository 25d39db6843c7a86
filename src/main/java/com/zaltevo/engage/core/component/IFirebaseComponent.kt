package com.zaltevo.engage.core.component

import android.content.Context

/** The optional push module: it sets Firebase up and hands out the push token. */
interface IFirebaseComponent : IOptionalComponent {
    fun initialize(context: Context)
    fun getToken(): String?
}
