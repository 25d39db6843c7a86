package com.eldevex.android.widgets.progressbar;

import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class manages the update and removal of the progress bar.
 */
public class ProgressBarUtil
{
	private static Logger
		log = LoggerFactory.getLogger(ProgressBarUtil.class);
	
	private static ProgressBarUtil
		myself;
	
	/**
	 * Static and shared by every caller. The instance methods read and write this same flag.
	 */
	private static boolean
		isVisible;
	
	public static ProgressBarUtil instance()
	{
		if(myself == null)
		{
			myself = new ProgressBarUtil();
		}
		
		return myself;
	}
	
	/**
	 * Update the progress bar
	 * 
	 * @param description
	 * @param context
	 */
	public static void updateProgressBar(String description, Context context)
	{
		// If we don't have a context, we can't send a broadcast...
		if(context != null)
		{
			isVisible = true;
			
			// Receivers get the "ProgressUpdated" action with the text in the "Progress" extra.
			Intent intent = new Intent("ProgressUpdated");
			intent.putExtra("Progress", description);
			context.sendBroadcast(intent);
		}
	}
	
	/**
	 * Will remove the progress bar from being displayed
	 * @param context
	 */
	public static void removeProgressBar(Context context)
	{
		// Removal is sent as an empty "Progress" text. With a null context nothing is broadcast.
		updateProgressBar("", context);
		isVisible = false;
	}
	
	/**
	 * This method will remove the progress bar and display a confirmation for 2 seconds. 
	 * 
	 * @param confirmation
	 * @param context
	 */
	public static void removeAndConfirm(final String confirmation, final Context context)
	{
		// Runs on its own thread so the 2000 ms pause does not block the caller. The steps are
		// clear, show the confirmation, wait, then clear again.
		Runnable runnable = new Runnable(){
			public void run()
			{
				removeProgressBar(context);
				updateProgressBar(confirmation, context);
				
				try
				{
					Thread.sleep(2000);
				}catch(Throwable t)
				{
					// If the sleep is interrupted, this is logged and the bar is cleared straight
					// away.
					log.error("Failed to sleep thread handling the progress bar");
				}
				
				removeProgressBar(context);
			}
		};
		
		new Thread(runnable).start();
	}
	
	public void setVisible(boolean v)
	{
		isVisible = v;
	}
	
	/**
	 * Returns whether the progress bar is visible or not
	 */
	public boolean isVisible()
	{
		return isVisible;
	}
}
