package org.obtebex.android.payment.service.payment.billing;

import android.app.Activity;

import org.apache.http.HttpResponse;
import org.obtebex.android.AlertDialogs;
import org.obtebex.android.payment.util.ProgressUpdateUtil;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the response from the mblox request.
 */
public class MbloxResponseCallback {

	private static Logger log = LoggerFactory.getLogger( MbloxResponseCallback.class );

	/**
	 * Handles the response from the mBlox request.
	 * @param response the http response
	 * @param activity the activity showing the result
	 */
	public static void handleResponse( HttpResponse response, final Activity activity ) {

		try {
			int statusCode = response.getStatusLine().getStatusCode();
				
			if( 200 < statusCode && statusCode >= 300 ) {
				//Attempt failed.  Display an error and remove the progress bar
				erroredAttempt( statusCode, activity );
			}

		} catch( Throwable t ) {
			log.info( "Error while handling mBlox payment response", t );
		}
	}

	protected static boolean erroredAttempt( int statusCode, final Activity activity ) {
		
		AlertDialogs.inform( activity, "Your request to mBlox has failed. Http Error Code: " + statusCode );
		log.error( "The request to mBlox failed with error code " + statusCode );
		ProgressUpdateUtil.removeProgressBar( activity );

		return false;
	}
	
}
