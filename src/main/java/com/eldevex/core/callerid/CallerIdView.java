package com.eldevex.core.callerid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import com.eldevex.common.log.AppLog;
import com.eldevex.common.sdk.org.obtebex.base.util.text.StringUtils;
import com.eldevex.core.EldeVexApplication;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * This class represents an overlay on top of the incoming call screen.
 * 
 */
public class CallerIdView
		extends OverlayView {
	private static String htmlFileName = "callerId.htm";

	// ********** LISTENER OBJECT START *********

	/**
	 * This will detect the android flings from incoming call screen - left and
	 * right
	 * 
	 */
	// If swipe detected, fire JS.
	final class FlingListener
			extends GestureDetector.SimpleOnGestureListener {
		@Override
		public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
			// ignore swipes that stray too far vertically
			if (Math.abs(motionEvent.getY() - motionEvent2.getY()) > 150.0F) {
				return false;
			}

			// right to left swipe
			if (motionEvent.getX() - motionEvent2.getX() > 120.0F
					&& Math.abs(velocityX) > 200.0F) {
				// true marks a right-to-left swipe; the page gets the start and end points in
				// whole pixels.
				CallerIdView.this.getJavaScriptInterface().onSwipe(true, (int) motionEvent.getX(), (int) motionEvent.getY(),
						(int) motionEvent2.getX(), (int) motionEvent2.getY());

			}
			// left to right swipe
			else if (motionEvent2.getX() - motionEvent.getX() > 120.0F
					&& Math.abs(velocityX) > 200.0F) {
				CallerIdView.this.getJavaScriptInterface().onSwipe(false, (int) motionEvent.getX(), (int) motionEvent.getY(),
						(int) motionEvent2.getX(), (int) motionEvent2.getY());
			}

			// The fling is never consumed, so other handling still sees it.
			return false;
		}
	}

	// ********* LISTENER OBJECT END ***********

	private WebView webView;

	// Necessary to account for the touch down location inside the view.
	private int touchOffsetY;

	/**
	 * This will have everything required to handle the touches
	 * 
	 */
	GestureDetector gestureDetector = new GestureDetector(new FlingListener()) {
		@Override
		public final boolean onTouchEvent(MotionEvent motionEvent) {
			// Masking with 0xff strips the pointer index, giving the same value as
			// getActionMasked().
			if ((motionEvent.getAction() & 0xff) == MotionEvent.ACTION_DOWN) {
				Log.i("CallerIdView.CallerIdView#onTouchEvent", "Down");
				startDrag(motionEvent);
			} else if ((motionEvent.getAction() & 0xff) == MotionEvent.ACTION_UP) {
				Log.i("CallerIdView.CallerIdView#onTouchEvent", "Up");
				savePosition();
			} else if ((motionEvent.getAction() & 0xff) == MotionEvent.ACTION_MOVE) {
				Log.i("CallerIdView.CallerIdView#onTouchEvent", "Move");
				if (dragging) {
					moveWindow(motionEvent);
				}
			}
			return super.onTouchEvent(motionEvent);
		}
	};
	Rect displayFrame;
	String htmlContent;
	boolean contentLoaded = false;
	boolean dragging = false;

	/**
	 * The byte only sets this constructor apart; the public one calls updateLayout after the views
	 * exist.
	 */
	private CallerIdView(final CallerIdService service, byte ignored) {
		super(service);

		setLongClickable(true);
		setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public final boolean onLongClick(View view) {
				return handleLongPress();
			}
		});

		initViews();
	}

	public CallerIdView(final CallerIdService service) {
		this(service, (byte) 0);

		updateLayout();
	}

	@Override
	public CallerIdService getService() {
		return (CallerIdService) getContext();
	}

	/**
	 * Inflate the popup view.
	 */
	@Override
	protected final void inflateView() {
		Log.i("SampleOverlayView#onInflateView", "ON INFLATE VIEW");
		setPadding(0, 0, 0, 0);

		if (webView == null) {
			this.webView = new OverlayRichWebView(getContext()) {
				/**
				 * Hand every touch to the gesture detector before the normal
				 * dispatch, so flings and drags on the webview are tracked.
				 */
				@Override
				public final boolean dispatchTouchEvent(MotionEvent ev) {
					// The detector sees every event even when the webview consumes it, so drags
					// still start, move and save over the page.
					gestureDetector.onTouchEvent(ev);
					return super.dispatchTouchEvent(ev);
				}
			};
			webView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public final boolean onLongClick(View view) {
					dragging = true;
					return handleLongPress();
				}
			});

			// Initialize the JavaScript Interface.
			// Set the parameters to be used for the view
			setJavaScriptInterface(new OverlayJavaScriptInterface(getContext(), webView));
			// Page scripts reach the interface through the name "Android".
			webView.addJavascriptInterface(getJavaScriptInterface(), "Android");
			ViewGroup.LayoutParams wParams = webView.getLayoutParams();
			wParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			wParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

			setFocusable(true);
			setFocusableInTouchMode(true);
			webView.setFocusable(true);
			webView.setFocusableInTouchMode(true);

			webView.setLayoutParams(wParams);

			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		} else {
			// An existing webview keeps its page, so setContent below does not reload it.
			contentLoaded = true;
		}

		addView(webView);
		setContent("");
	}

	@Override
	public final void removeFromWindow() {
		final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.removeView(this);
		// Clearing the cached HTML makes the next load read the file again.
		htmlContent = "";
	}

	@Override
	protected final void savePosition() {
		clampPosition();
		// Tell the page the long press ended only if a drag was active, then end it.
		if (dragging) {
			getJavaScriptInterface().onLongPress(false);
			dragging = false;
		}

		// The saved value is always the clamped position.
		final int currentYPosition = windowParams.y;
		SharedPreferences.Editor editor = AppSettings.getEditor(getContext());
		editor.putInt(PrefKeys.CALLER_ID_Y_POSITION, currentYPosition);
		editor.commit();
	}

	/**
	 * Move the window based on the distance we moved.
	 * 
	 * @param motionEvent
	 */
	@Override
	protected final void moveWindow(final MotionEvent motionEvent) {
		int yPosition = (int) motionEvent.getRawY();
		// Only the vertical position follows the finger; x is never changed here.
		windowParams.y = yPosition - touchOffsetY;
		clampPosition();
	}

	/**
	 * Fix the touch down location so that the window moves naturally.
	 * 
	 * @param motionEvent
	 */
	@Override
	protected final void startDrag(final MotionEvent motionEvent) {
		// Account for the offset of the Y coord when tracking movement of the webview.
		int yPosition = (int) motionEvent.getRawY();

		// Clamp first so the offset is measured from the position the window will actually use.
		clampPosition();

		// Store where the finger sits inside the window so moves keep that point under the finger.
		// Example: raw Y 500 with window y 420 gives offset 80; a later move to raw Y 600 puts the
		// window at 520.
		touchOffsetY = yPosition - windowParams.y;
	}

	/**
	 * A long press was detected.
	 * 
	 * @return boolean for whether we handled the long press or not.
	 */
	@Override
	public final boolean handleLongPress() {
		dragging = true;
		getJavaScriptInterface().onLongPress(true);
		return true;
	}

	@Override
	protected final void releaseFocus() {
		setFocusEnabled(false);
	}

	/**
	 * Helper method for determining which touch action is occurring and what to
	 * do with each possible value.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			startDrag(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			savePosition();
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// Moves only reposition the window after a long press has set dragging.
			if (dragging)
				moveWindow(event);
		} else if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
			// A touch outside the overlay gives focus back to the screen underneath.
			setFocusEnabled(false);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Get the gravity that should be applied against this view. This is used
	 * to determine where it is placed on the screen.
	 * 
	 * @return {@code Gravity.TOP | Gravity.LEFT}
	 */
	@Override
	public int getGravity() {
		return Gravity.TOP | Gravity.LEFT;
	}

	/**
	 * Set the save/load location for the caller id file.
	 * 
	 * @param fileName - the name of the html and js file to load
	 */
	public static void setHtmlFileLocation(final String fileName) {
		// A null or empty name leaves the current one in place. The name is static and applies to
		// every view.
		if (!StringUtils.isEmpty(fileName)) {
			CallerIdView.htmlFileName = fileName;
		}
	}

	private void clampPosition() {
		// Make sure we didn't move this too far up or down.
		if (displayFrame == null || displayFrame.height() <= 0) {
			displayFrame = new Rect();
			getWindowVisibleDisplayFrame(displayFrame);
		}

		int screenHeight = displayFrame.height();

		// Pin the bottom edge to the visible frame. Example: frame height 1000 and webview height
		// 300 with y 800 becomes y 700.
		if (screenHeight <= windowParams.y + webView.getHeight()) {
			windowParams.y = screenHeight - webView.getHeight();
		} else if (windowParams.y < 0) {
			windowParams.y = 0;
		}

		// Update the layout of the webview element.
		updateLayout();
	}

	/**
	 * Set the content and load the webview.
	 * 
	 * @param number -
	 *            unused
	 */
	@SuppressWarnings("javadoc")
	private void setContent(final String number) {

		Log.i("SampleOverlayView#setContent", "SET CONTENT");

		if (!contentLoaded) {
			// Load the html into the webView
			if (StringUtils.isEmpty(htmlContent)) {
				htmlContent = getHtmlFromFile();
			}

			// The base URL points at uiAssets so relative links in the page resolve against the
			// app files.
			webView.loadDataWithBaseURL(
					"file://" + ((EldeVexApplication) getContext().getApplicationContext()).getFilesDir().getPath()
							+ "/uiAssets/", htmlContent, "text/html", "utf-8", null);
		}
	}

	@SuppressWarnings("javadoc")
	private String getHtmlFromFile() {
		if (StringUtils.isEmpty(CallerIdView.htmlFileName)) {
			Log.w("SampleOverlayView#getHtmlFromFile", "No file location set, using default html.");
			return "";
		}

		String appDataPath = ((EldeVexApplication) getContext().getApplicationContext()).getFilesDir().getPath()
				+ "/uiAssets/";
		String htmlFilePath = appDataPath + CallerIdView.htmlFileName;
		File htmlFile = new File(htmlFilePath);

		String htmlToReturn = "";

		// If the file is missing or cannot be read, an empty string is returned.
		try {
			if (htmlFile.exists()) {
				BufferedReader br = new BufferedReader(new FileReader(htmlFile));
				StringBuilder sb = new StringBuilder();
				String line = br.readLine();

				// Lines are joined with '\n' and no newline is added after the last one.
				while (line != null) {
					sb.append(line);
					line = br.readLine();
					if (line != null) {
						sb.append('\n');
					}
				}

				br.close();

				htmlToReturn = sb.toString();
			} else {
				AppLog.error("SampleOverlayView#getHtmlFromFile", "Can't find the caller id file at "
						+ htmlFile.getAbsolutePath(), getContext());
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return htmlToReturn;
	}

	@Override
	public final void onIncomingNumber(String number) {
		Log.i("SampleOverlayView#incomingCall", "Number: " + number);

		if (this.webView != null && getJavaScriptInterface() != null) {
			getJavaScriptInterface().callbackNewIncomingNumber(number);
		}
	}

	@Override
	public final void setFocusEnabled(boolean focus) {
		if (focus) {
			// Clearing FLAG_NOT_FOCUSABLE lets the overlay take key input and show the keyboard.
			windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
			WindowManager mWindow = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			mWindow.updateViewLayout(this, windowParams);

			webView.setFocusableInTouchMode(true);
			webView.requestFocus();

			setIsFocused(true);
		} else {
			// With the flag set, key input goes to the window underneath again.
			windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			windowParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
			WindowManager mWindow = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			mWindow.updateViewLayout(this, windowParams);

			webView.clearFocus();
			webView.setFocusableInTouchMode(false);

			setIsFocused(false);
		}
	}
}
