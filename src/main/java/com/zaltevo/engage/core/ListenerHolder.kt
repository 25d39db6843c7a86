/*
 * Holds the two optional SDK callbacks; each stays null until assigned.
 */
package com.zaltevo.engage.core

class ListenerHolder {
    var contentPushedListener: EngageApp.OnEngageContentPushedListener? = null
    var contentDisplayedListener: EngageApp.OnEngageContentDisplayedListener? = null
}
