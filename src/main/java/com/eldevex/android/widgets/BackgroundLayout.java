package com.eldevex.android.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.eldevex.android.service.store.BackgroundImageStore;

/**
 * The {@code BackgroundLayout} class updates the backgound image on the associated layout
 *
 */
public class BackgroundLayout extends LinearLayout { 
	
	/**
	 * The default constructor.  This method must be called from the XML layout.
	 * This class inherits the layout params from it's parent.
	 */
	public BackgroundLayout(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	/**
	 * Called to initialize the backgrouind drawable on this Layout
	 */
	public void initializeBackgound(){
		//Set the Background Image
		BitmapDrawable backgroundImage = BackgroundImageStore.instance().load();
		// Without a stored image, the background set in XML stays as it is.
		if(backgroundImage != null){
			setBackgroundDrawable(backgroundImage);
			// Requests a redraw so the new image appears without waiting for another layout pass.
			invalidate();
		}
	}
}
