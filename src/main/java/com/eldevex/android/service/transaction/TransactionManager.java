/*
 * Static helpers that follow a client request through its round trip with the server: a temporary
 * id is issued locally, the record is later given the server's ids, and finally the server's
 * status code is recorded. Each step picks the record kind from a type string, "BLCK" for a
 * blocked number and "COMP" for a complaint, and finds the record through BlockedNumberManager or
 * ComplaintManager before saving it back. Any other type string leaves all records untouched.
 */
package com.eldevex.android.service.transaction;

import android.content.Context;

import com.eldevex.android.service.block.BlockedNumberManager;
import com.eldevex.android.service.block.ComplaintManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.common.model.BlockedNumber;
import com.eldevex.common.model.Complaint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TransactionManager {

    private static final Logger log = LoggerFactory.getLogger( TransactionManager.class );

    /**
     * Reads the last counter from preferences, adds one and saves it before returning. For
     * example, a stored value of 41 returns "TEMP_ID42" and leaves 42 stored, so the next call
     * gives "TEMP_ID43".
     */
    public static String getTempRequestId( Context context ) {
        long iId = PreferenceService.getLastTransactionId( context );
        iId++;

        PreferenceService.setLastTransactionId( iId, context );

        return "TEMP_ID" + String.valueOf( iId );
    }

    /**
     * Does nothing when permantentId is null or the type is neither "BLCK" nor "COMP". Both kinds
     * are looked up by the temporary id; a blocked number is persisted straight back to its store,
     * while a complaint is saved through ComplaintManager.replaceComplaint. A record that is not
     * found is skipped silently.
     */
    public static void setPermanentTransactionId( String tempId, String permantentId, String transactionType ) {
        
        log.info( "Setting transaction key for requestId: " + tempId );

        if( permantentId != null ) {
            if( "BLCK".equals( transactionType ) ) {
                log.info( "Setting transaction key for blocked number" );

                BlockedNumber blockedNumber = BlockedNumberManager.getBlockedNumberByTransactionId( tempId );
                if( blockedNumber != null ) {
                    blockedNumber.setPermanentTransactionKey( permantentId );
                    BlockedNumberStore.instance().persist( blockedNumber );
                }

            } else if( "COMP".equals( transactionType ) ) {
                log.info( "Setting transaction key for complaint" );

                Complaint complaint = ComplaintManager.getComplaint( tempId );
                if( complaint != null ) {
                    complaint.setPermanentTransactionKey( permantentId );

                    ComplaintManager.replaceComplaint( complaint );
                }

            }
        }
    }

    /**
     * For a complaint, the record is removed from the store while it still carries its old data,
     * then given the new request id and persisted again, so the order of these three calls
     * matters. A blocked number is only updated and persisted again.
     */
    public static void updateRequestId( String tempId, String requestId, String transactionType ) {

        if( "COMP".equals( transactionType ) ) {

            Complaint complaint = ComplaintManager.getComplaint( tempId );

            if( complaint != null ) {
                ComplaintStore.instance().remove( complaint );

                complaint.setRequestId( requestId );

                ComplaintStore.instance().persist( complaint );
            }

        } else if( "BLCK".equals( transactionType ) ) {

            BlockedNumber blockedNumber = BlockedNumberManager.getBlockedNumberByTransactionId( tempId );

            if( blockedNumber != null ) {
                
                blockedNumber.setRequestId(requestId);

                BlockedNumberStore.instance().persist( blockedNumber );
            }
        }

    }

    /**
     * Returns whatever the matching manager reports for requestId and responseCode; for
     * "authentication" or any unknown type nothing is updated and the result stays false.
     */
    public static boolean updateTransactionStatus( int responseCode, String requestId, String transactionType ) {

        boolean found = false;
        if( "COMP".equals( transactionType ) ) {
            found = ComplaintManager.updateComplaintTransactionStatus( requestId, responseCode );
        } else if( "BLCK".equals( transactionType ) ) {
            found = BlockedNumberManager.updateBlockedNumberTransactionStatus( requestId, responseCode );
        } else if( "authentication".equals( transactionType ) ) {
        }
        return found;
    }

}
