/*
 * Keeps complaints in ComplaintStore and finds them by either a permanent transaction key or a
 * temporary request id. New complaints get a temporary request id before they are saved and can be
 * submitted through ComplaintServices. Status updates locate a complaint by key, change it and
 * rewrite it via replaceComplaint, and removal tries the permanent key first.
 */
package com.eldevex.android.service.block;

import android.app.Activity;

import com.eldevex.android.service.store.ComplaintStore;
import com.eldevex.android.service.transaction.TransactionManager;
import com.eldevex.android.service.web.complaint.ComplaintServices;
import com.eldevex.common.model.Complaint;

import java.util.Enumeration;
import java.util.Vector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.obtebex.mobile.util.Vectors;
import org.obtebex.mobile.util.text.Text;

public class ComplaintManager {

    public static Vector<Complaint> getComplaints() {
        return ComplaintStore.instance().loadAll();
    }

    public static boolean updateComplaintTransactionStatus(String key, int transactionStatus) {
        // The key may be a permanent transaction key or a request id, since getComplaint accepts
        // either.
        Complaint c = getComplaint(key);
        if (c != null) {
            c.setTransactionStatus(transactionStatus);
            replaceComplaint(c);
            return true;
        }
        return false;
    }

	public static Complaint getComplaint(String transactionKey) {
		Complaint complaint = null;
		
		// A null key returns null without scanning the store.
		if(!Text.equals(transactionKey, null)) {
			List complaintList = new ArrayList();
			
			complaintList.addAll(Vectors.enumerationToVector(getComplaints().elements()));
			
			for(Iterator iterator = complaintList.iterator(); iterator.hasNext();) {
				Complaint currentComplaint = (Complaint) iterator.next();
				
				// A complaint that has a permanent key is matched only on that key, and its
				// request id is ignored. The loop does not stop at a match, so when several
				// complaints match, the last in store order wins.
				if(currentComplaint != null) {
					if(currentComplaint.getPermanentTransactionKey() != null) {
						if(currentComplaint.getPermanentTransactionKey().equals(transactionKey)) {
							complaint = currentComplaint;
						}
					} else {
						if(currentComplaint.getRequestId() != null && currentComplaint.getRequestId().equals(transactionKey)) {
							complaint = currentComplaint;
						}
					}
				}
			}
		}
		
		return complaint;
	}

    public static Vector<Complaint> getComplaints(String phone) {
        Vector<Complaint> complaints = new Vector<Complaint>();
        // A null phone returns the whole store; otherwise only complaints whose number matches
        // exactly are collected, giving an empty vector when none do.
        if (phone == null) {
            complaints = getComplaints();
        } else {
            Vector<Complaint> complaints_store = getComplaints();
            for (Enumeration<Complaint> e = complaints_store.elements(); e.hasMoreElements();) {
                Complaint complaint = e.nextElement();
                if (Text.equals(complaint.getNumber(), phone)) complaints.add(complaint);
            }
        }
        return complaints;
    }

    public static void addComplaint(Complaint complaint, boolean submitComplaint, Activity activity) {
        if (complaint.getRequestId() == null) {
            complaint.setRequestId(TransactionManager.getTempRequestId(activity));
        }
        ComplaintStore.instance().persist(complaint);
        // The complaint is saved locally before any submission, so it is in the store whether or
        // not it is sent.
        if (submitComplaint) {
            ComplaintServices.submitNewComplaint(complaint, activity);
        }
    }

    public static void replaceComplaint(Complaint complaint) {
		int updated = ComplaintStore.instance().remove(complaint);

		// if nothing was removed and the complaint has a permanent transaction key,
		// remove the complaint stored under that key instead.
		if (updated == 0 && complaint.getPermanentTransactionKey() != null) {
			ComplaintStore.instance().remove(complaint.getPermanentTransactionKey());
		}
		
		// Persist runs even when nothing was removed, so a complaint not yet in the store is
		// simply added.
		ComplaintStore.instance().persist(complaint);
	}
    
    public static void removeComplaint(Complaint complaint) {
		// The lookup by permanent key decides which key is removed: if it finds a stored
		// complaint, that key is removed; otherwise the request id is removed.
		Complaint tempComplaint = ComplaintStore.instance().load(complaint.getPermanentTransactionKey());
		
		if(tempComplaint == null) {
			tempComplaint = ComplaintStore.instance().load(complaint.getRequestId());
			ComplaintStore.instance().remove(complaint.getRequestId());
		} else {
			ComplaintStore.instance().remove(complaint.getPermanentTransactionKey());
		}
    }
}
