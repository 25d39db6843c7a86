/*
 * Reports displayed content to the content-displayed listener, stamped with the time of the newest
 * call-log entry for its number. run reads EngageSdk.componentRegistry and does nothing when no
 * displayed listener is set. Otherwise it queries one call-log row, builds an
 * EngageApp.EngageDisplayedContent from that row and the content's contact, and posts a
 * RegistrationTask carrying it to the main looper. A missing cursor or an empty result ends in a
 * warning and no notification.
 */
package com.zaltevo.engage.core

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.CallLog
import android.util.Base64

import com.zaltevo.engage.core.challenge.RegistrationTask
import com.zaltevo.engage.core.domain.model.EngageContent
import com.zaltevo.engage.core.util.CallLogConstants
import com.zaltevo.engage.core.util.log.L

/**
 * Suppresses the lint API-level check for the Bundle-based ContentResolver query and its QUERY_ARG
 * keys, which the platform added in API 26.
 */
@SuppressLint ( "NewApi" )
class ContentDisplayedNotifier (
    private val context: Context ,
    private val realNumberAsInDb: String ,
    private val content: EngageContent ,
) : Runnable {
    override fun run () {
        L . d ( "Checking if any content displayed listener is present" )
        val listenerHolder = EngageSdk . componentRegistry

        // The call log is queried only when a displayed listener is set.
        if ( listenerHolder . contentDisplayedListener != null ) {
            L . d ( "Content listener is set" )
            val selection = "number = ?"
            val selectionArgs = arrayOf ( realNumberAsInDb )
            // Despite its name, cursor is the application's ContentResolver; the real cursor is
            // callLogCursor.
            val cursor = context . applicationContext . contentResolver
            L . d ( "Reading call log to get the call time" )

            // With a limit of 1 and DATE sorted descending, the single row returned is the newest
            // entry whose number column equals realNumberAsInDb exactly.
            val queryArgs = Bundle ()
            queryArgs . putInt ( ContentResolver . QUERY_ARG_LIMIT , 1 )
            queryArgs . putStringArray (
                ContentResolver . QUERY_ARG_SORT_COLUMNS , arrayOf ( CallLog . Calls . DATE )
            )
            queryArgs . putInt (
                ContentResolver . QUERY_ARG_SORT_DIRECTION , ContentResolver . QUERY_SORT_DIRECTION_DESCENDING
            )
            queryArgs . putString (
                ContentResolver.QUERY_ARG_SQL_SELECTION ,
                selection
            )
            queryArgs . putStringArray ( ContentResolver . QUERY_ARG_SQL_SELECTION_ARGS , selectionArgs )

            val callLogCursor = cursor . query (
                CallLogConstants . callLogUri , CallLogConstants . dateProjection , queryArgs , null
            )

            // use closes the cursor when the block ends, so the column value must be read inside
            // it; a null cursor from the query yields null here.
            val displayedContent = callLogCursor . use { if ( callLogCursor != null ) {
                if ( callLogCursor . moveToNext ()) {
                    EngageApp . EngageDisplayedContent (
                        realNumberAsInDb ,
                        content . contact ?. givenName ,
                        callLogCursor . getLong ( 0 )
                    ). also {
                        // imageData is assigned only when there is a contact, decoding its Base64
                        // text into bytes.
                        if ( content . contact != null ) {
                            it . imageData =
                                Base64 . decode ( content . contact ?. imageData ?. toByteArray (), 0 )
                        }
                    }
                } else {
                    L . d ( "No data found in the call log" )
                    null
                }
            } else {
                L . d ( "Couldn't read call logs" )
                null
            } }

            if ( displayedContent != null ) {
                L . i ( "Notifying listeners about the content displayed" )
                L . d ( "Calling content displayed listener" )
                // Posting to the main looper runs the RegistrationTask on the main thread,
                // whichever thread ran this notifier.
                Handler ( Looper . getMainLooper ()) . post (
                    RegistrationTask ( listenerHolder , displayedContent , 2 )
                )
            } else {
                L . w ( "Displayed content was null. Listeners won't be notified" )
            }
        }
    }
}
