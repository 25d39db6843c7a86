/*
 * Sends complaint create, modify and cancel requests to the server. Each method builds its XML
 * through XmlManager and hands posting and response handling to WebServices, using the
 * "manualTrans" or "modifyTrans" endpoint under the preference web URL. Only submitNewComplaint
 * starts its own thread; the update and cancel methods run on the caller's thread.
 */
package com.eldevex.android.service.web.complaint;

import android.app.Activity;

import com.eldevex.android.service.XmlManager;
import com.eldevex.android.service.preference.PreferenceService;
import com.eldevex.android.service.web.WebServices;
import com.eldevex.common.model.Complaint;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ComplaintServices {

    private static final Logger log = LoggerFactory.getLogger(ComplaintServices.class);

    public static void submitNewComplaint(final Complaint complaint, final Activity activity) {
        // Both building the XML and sending it happen on the new thread.
        Thread t = new Thread(new Runnable() { public void run() {
            String xmlComplaint = new XmlManager().getCreateManualTransactionXmlString(complaint, false);
            log.info("submitNewComplaint: " + xmlComplaint);

            WebServices.createManualTransaction(complaint, xmlComplaint, PreferenceService.getWebUrl(activity)
                    + "PrivStarRestService/PrivStarRestService.svc/manualTrans", activity);
        }});
        t.start();
    }

    /**
     * Returns null once the request has been handed to WebServices, which does not mean the server
     * accepted it. Returns an error message naming the complaint's number when there is no
     * permanent transaction key, and in that case nothing is sent.
     */
    public static String updateComplaint(Complaint complaint, Activity activity) {
        String errorMessage = null;
        if (complaint.getPermanentTransactionKey() == null) {
            errorMessage = "An error occurred while updating the complaint for " + complaint.getNumber();
            log.error(errorMessage + ", the transaction key was null.");
        }
        else {
            XmlManager xmlManager = new XmlManager();
            String xmlComplaint = xmlManager.getModifyExistingTransactionXmlString(complaint, false, false, complaint.getComplaintText());

            log.info("modify complaint request: " + xmlComplaint);
            WebServices.createModifyExistingTransaction(complaint, xmlComplaint,
                                                        
                    PreferenceService.getWebUrl(activity) + "PrivStarRestService/PrivStarRestService.svc/modifyTrans", false, activity);
        }
        
        return errorMessage;
    }
    
    /**
     * Differs from updateComplaint in passing true as the third argument when building the XML and
     * in returning nothing to the caller.
     */
    public static void cancelComplaint(Complaint complaint, Activity activity)
    {
        XmlManager xmlManager = new XmlManager();
        String xmlComplaint = xmlManager.getModifyExistingTransactionXmlString(complaint, false, true, complaint.getComplaintText());
        
        WebServices.createModifyExistingTransaction(complaint, xmlComplaint, PreferenceService.getWebUrl(activity)
                + "PrivStarRestService/PrivStarRestService.svc/modifyTrans", false, activity);
    }
}
