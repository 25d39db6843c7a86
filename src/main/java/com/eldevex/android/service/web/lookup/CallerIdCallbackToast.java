/*
 * Runnable that, when run, shows a toast with the looked-up caller name under a Caller ID heading,
 * passing 3 as the duration argument to ToastUtil.showCidToast.
 */
package com.eldevex.android.service.web.lookup;

import android.content.Context;

import com.eldevex.android.service.ToastUtil;
import com.eldevex.common.model.LookupInfo;

class CallerIdCallbackToast implements Runnable {
        final CallerIdCallback owner;
        final LookupInfo lookupInfo;
        final Context context;
        
        CallerIdCallbackToast(CallerIdCallback obj, LookupInfo li, Context context) {
        	this.owner = obj;
        	lookupInfo = li;
        	this.context = context;
      }
     
      public void run() {
    	    String strTxt = "Caller ID: \n" + lookupInfo.getCallerName();
    	    ToastUtil.showCidToast(strTxt, context, 3);
      }
}
