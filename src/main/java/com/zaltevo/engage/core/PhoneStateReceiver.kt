/*
 * Turns phone-state broadcasts into overlay actions by comparing each new call state with the one
 * saved from the previous broadcast. onReceive acts only after EngageApp is initialized. It maps
 * both the stored and the new state strings to EngagePhoneState values, saves the new state in the
 * cyd_storage preferences, and calls OverlayController only when the state changed. The saved
 * engage_phone_state entry is the only state shared between broadcasts, so it must be written on
 * every accepted broadcast for the next comparison to hold.
 */
package com.zaltevo.engage.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.telephony.TelephonyManager

import com.zaltevo.engage.core.util.log.L

class PhoneStateReceiver : BroadcastReceiver () {
    override fun onReceive ( context : Context ? , intent : Intent ? ) {

        if ( context == null || intent == null ) return

        if ( EngageApp . isInitialized ) {
            // Broadcasts without the number extra neither update the stored state nor trigger any
            // overlay action.
            if ( intent . hasExtra ( TelephonyManager . EXTRA_INCOMING_NUMBER )) {
                val newStateExtra = intent . getStringExtra ( TelephonyManager . EXTRA_STATE )
                val storedStateExtra = context . applicationContext
                    . getSharedPreferences ( "cyd_storage" , Context . MODE_PRIVATE )
                    . getString ( "engage_phone_state" , null )

                // An absent or unrecognized stored string counts as IDLE, which is what the first
                // accepted broadcast compares against because nothing has been saved yet.
                val previousState = when ( storedStateExtra ) {
                    TelephonyManager . EXTRA_STATE_RINGING   -> EngagePhoneState . RINGING.value
                    TelephonyManager . EXTRA_STATE_OFFHOOK   -> EngagePhoneState . OFF_HOOK.value
                    else                                    -> EngagePhoneState . IDLE.value
                }

                // A missing or unrecognized EXTRA_STATE is treated as IDLE.
                val currentState = when ( newStateExtra ) {
                    TelephonyManager . EXTRA_STATE_RINGING   -> EngagePhoneState . RINGING.value
                    TelephonyManager . EXTRA_STATE_OFFHOOK   -> EngagePhoneState . OFF_HOOK.value
                    else                                    -> EngagePhoneState . IDLE.value
                }

                // Update the last stored state
                context . applicationContext
                    . getSharedPreferences ( "cyd_storage" , Context . MODE_PRIVATE )
                    . edit ()
                    . putString (
                        "engage_phone_state" ,
                        when ( currentState ) {
                            // IDLE is written as null, which the editor treats as removing the
                            // key; the read above maps the missing key back to IDLE.
                            EngagePhoneState . RINGING . value -> TelephonyManager . EXTRA_STATE_RINGING
                            EngagePhoneState . OFF_HOOK . value -> TelephonyManager . EXTRA_STATE_OFFHOOK
                            else                                -> null
                        }
                    )
                    . apply ()

                // Let the consumer handle each state change
                if ( previousState != currentState ) {
                    // Worked example: a stored OFFHOOK followed by a new IDLE gives 3 then 1 and
                    // reaches onCallEnded. Of the six possible changes, five have their own
                    // branch. Only IDLE to OFF_HOOK, where the line goes off-hook without ringing
                    // first, falls through to the final else.
                    if ( previousState == EngagePhoneState . IDLE . value && currentState == EngagePhoneState . RINGING . value ) {
                        L . i ( "new call started" )
                        // The flag is false for a first ringing call and true when a call rings
                        // while another is off-hook.
                        OverlayController . startCallOverlay ( context , intent , false )
                    } else if ( previousState == EngagePhoneState . RINGING . value && currentState == EngagePhoneState . OFF_HOOK . value ) {
                        L . i ( "call answered" )
                        OverlayController . setOverlayState ( context , 2 )
                    } else if ( previousState == EngagePhoneState . RINGING . value && currentState == EngagePhoneState . IDLE . value ) {
                        L . i ( "call ignored" )
                        OverlayController . setOverlayState ( context , 3 )
                    } else if ( previousState == EngagePhoneState . OFF_HOOK . value && currentState == EngagePhoneState . RINGING . value ) {
                        L . i ( "multi call started" )
                        OverlayController . startCallOverlay ( context , intent , true )
                    } else if ( previousState == EngagePhoneState . OFF_HOOK . value && currentState == EngagePhoneState . IDLE . value ) {
                        L . i ( "call ended" )
                        // Only this branch passes the application context rather than the
                        // receiver's context.
                        OverlayController . onCallEnded ( context . applicationContext )
                    } else {
                        L . i ( "hiding overlay" )
                        OverlayController . setOverlayState ( context , 1 )
                    }
                }
            }
        }
    }

    // Call states compared between two broadcasts
    private enum class EngagePhoneState ( val value : Int ) {
        /**
         * Only these Int values are compared; the raw TelephonyManager strings are what gets
         * persisted.
         */
        IDLE ( 1 ), RINGING ( 2 ), OFF_HOOK ( 3 )
    }
}
