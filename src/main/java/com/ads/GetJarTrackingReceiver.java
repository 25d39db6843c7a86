/*
 * Reports an app-open event to a remote event logger when a broadcast arrives, sending the
 * intent's "referrer" extra and the app's package name. onReceive builds the request URL on the
 * calling thread and then starts a new thread that performs the HTTP GET and prints the response
 * status. Exceptions on either thread are caught and printed, so none escapes onReceive or the
 * worker.
 */
package com.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetJarTrackingReceiver extends BroadcastReceiver {

    public void onReceive(Context ctx, Intent intent) {
        try {

            // Fixed marker strings replace a missing extra or a failure while reading it, so the
            // URL carries some referrer value in every case.
            String referrer;
            try {
                referrer = intent.getStringExtra("referrer");
                if (referrer == null) {
                    referrer = "null_referrer_found";
                }
            } catch (Exception e1) {
                referrer = "exception_found_in_reading_referrer";
            }


            // This reports the host application's package; getPackage of this receiver class
            // may return null.
            Package p = this.getClass().getPackage();
            String packageName;
            // With no Package for this class, "null_package" is sent; otherwise the value comes
            // from the Context, not from the class.
            if (p == null) {
                packageName = "null_package";
            } else {
                packageName = ctx.getPackageName();
            }

            // The timestamp is in milliseconds since the epoch, and both values are URL-encoded,
            // so a referrer such as "a b&c" becomes "a+b%26c" and cannot split the query string.
            // The variable is final so the anonymous Runnable below can capture it.
            final String getjarServiceUrl = String.format("http://eventlogger.getjar.com/backchannel/event?eventType=OPEN&eventTimestamp=%1$d&package=%2$s&referrer=%3$s", new Object[]{System.currentTimeMillis(), URLEncoder.encode(packageName), URLEncoder.encode(referrer)});

            // The request runs on a thread of its own, as the broadcast arrives on the main
            // thread, where a network call throws.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // A new client is created on every broadcast rather than shared.
                        final HttpClient httpclient = new DefaultHttpClient();
                        final HttpGet httpget = new HttpGet(getjarServiceUrl);

                        final HttpResponse response = httpclient.execute(httpget);
                        StatusLine statusLine = null;
                        if (response != null) {
                            statusLine = response.getStatusLine();
                        }

                        // Only the status code and reason phrase are printed; if execute returns
                        // null or there is no status line, nothing is printed.
                        if (statusLine != null) {
                            final String responseInfo = String.format("GET to \ufffd%1$s\ufffd [%2$d - '%3$s']", getjarServiceUrl, statusLine.getStatusCode(), statusLine.getReasonPhrase());
                            System.out.println("GetJar response: " + responseInfo);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
