/*
 * Android side of the shared XML response parser: it supplies the hooks that the common parser
 * calls while reading a server response. Here those hooks save application settings and
 * smart-block numbers to their stores, turn block info into activity records, parse timestamps,
 * and empty stores before a resync. The remaining hooks have empty bodies, so this class stores
 * nothing from the data passed to them.
 */
package com.eldevex.android.service.web;

import com.eldevex.android.service.ActivityCreator;
import com.eldevex.android.service.store.ApplicationSettingStore;
import com.eldevex.android.service.store.BlockedNumberStore;
import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.store.SmartBlockStore;
import com.eldevex.common.model.ApplicationSettings;
import com.eldevex.common.model.BlockInfo;
import com.eldevex.common.model.Contact;
import com.eldevex.common.model.ContactManagementStatInfo;
import com.eldevex.common.model.ContactSyncResult;
import com.eldevex.common.model.SmartBlockNumber;

import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;
import org.obtebex.mobile.payment.model.PaymentDetails;
import org.obtebex.mobile.util.text.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseParser extends com.eldevex.common.service.xml.ResponseParser {

    private static Logger log = LoggerFactory.getLogger( ResponseParser.class );

    /**
     * Empty on this platform; payment details passed in are not stored.
     */
    protected void persistPaymentDetails( PaymentDetails paymentDetails ) {
    }

    /**
     * Each block info becomes one record through a freshly created ActivityCreator.
     */
    protected void createActivity( BlockInfo blockInfo ) {
        ActivityCreator activityCreator = new ActivityCreator();
        activityCreator.createObject( blockInfo );
    }

    protected void modifyActivity( BlockInfo blockInfo, boolean iscallerId, boolean isCallTaken ) {
    }

    protected void persistContact( Contact contact ) {
    }

    protected void handleContactSyncResult( ContactSyncResult result ) {

    }

    /**
     * Saved through the shared settings store singleton, as the smart-block numbers below are.
     */
    protected void persistApplicationSettings( ApplicationSettings applicationSettings ) {
        ApplicationSettingStore.instance().persist( applicationSettings );
    }

    protected void persistSmartBlockedNumber( SmartBlockNumber smartBlockNumber ) {
        SmartBlockStore.instance().persist( smartBlockNumber );
    }

    protected void persistGroupInfo( String groupName, String groupMask ) {

    }

    protected void persistSettingInfo( String name, boolean value ) {

    }

    /**
     * Accepts only one pattern, a date, the letter T, then a time with three-digit milliseconds
     * and no zone part. On any failure, including a null or differently shaped string, it logs the
     * error and returns 0 instead of throwing, so callers receive epoch zero.
     */
    protected long parseDate( String dateToParse ) {
        long date;
        try {
            String[] formatString = new String[1];
            formatString[0] = "yyyy-MM-dd'T'HH:mm:ss.SSS";
            Date parsedDate = DateUtils.parseDate( dateToParse, formatString );
            date = parsedDate.getTime();
        } catch( Throwable e ) {
            log.info( "Unable to parse date for Activity", e );
            date = 0;
        }
        return date;
    }

    protected void updateBlockedCalls( int blockedCalls ) {

    }

    protected void persistContactManagementStatInfo( ContactManagementStatInfo scoreStats ) {

    }

    /**
     * Only two resync types clear anything: "1000" empties both the blocked-number and complaint
     * stores, and "2000" empties the smart-block store. Any other value clears nothing.
     */
    protected void clearStores( String resynchType ) {

        if( Text.equals( resynchType, "1000" ) ) {
            BlockedNumberStore.instance().removeAll();
            ComplaintStore.instance().removeAll();
        } else if( Text.equals( resynchType, "2000" ) ) {
            SmartBlockStore.instance().removeAll();
        }

    }

    protected void requestAdditionalPackages( int nextPackageNumber, int minams2Id ) {

    }
}
