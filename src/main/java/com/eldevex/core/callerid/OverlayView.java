package com.eldevex.core.callerid;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.eldevex.core.JavaScriptInterface;
import com.eldevex.core.service.settings.AppSettings;
import com.eldevex.core.service.settings.PrefKeys;

/**
 * A view that CallerIdService lays over the screen in a window of its own. Subclasses build their
 * content (inflateView, or buildLayout through loadView), choose its window (initLayoutParams,
 * gravity) and may be dragged up and down, the position kept between calls.
 */
public abstract class OverlayView extends RelativeLayout {

	private final int layoutResId;
	private JavaScriptInterface javaScriptInterface;
	private boolean focused;
	private int touchOffsetY;
	protected WindowManager.LayoutParams windowParams;
	protected boolean dragEnabled = false;
	protected boolean webViewReused = false;

	public OverlayView(CallerIdService service) {
		this(service, 0);
	}

	/** With a layout that fills the overlay before inflateView runs. */
	public OverlayView(CallerIdService service, int layoutResId) {
		super(service);
		this.layoutResId = layoutResId;
	}

	public CallerIdService getService() {
		return (CallerIdService) getContext();
	}

	public JavaScriptInterface getJavaScriptInterface() {
		return javaScriptInterface;
	}

	public void setJavaScriptInterface(JavaScriptInterface javaScriptInterface) {
		this.javaScriptInterface = javaScriptInterface;
	}

	protected WindowManager getWindowManager() {
		return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	}

	/** Builds the overlay and puts it in its window. */
	protected void initialize() {
		initViews();
	}

	protected void initViews() {
		initLayoutParams();
		if (layoutResId != 0) {
			inflate(getContext(), layoutResId, this);
		}
		inflateView();
		addToWindow();
	}

	protected void loadView() {
		if (layoutResId != 0) {
			inflate(getContext(), layoutResId, this);
		}
		buildLayout();
	}

	protected void inflateView() {
	}

	protected void buildLayout() {
	}

	/** A full-width, unfocused window over other apps at the kept position. */
	protected void initLayoutParams() {
		windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				PixelFormat.TRANSLUCENT);
		windowParams.gravity = getLayoutGravity();
		windowParams.y = AppSettings.getOverlayY(getContext());
	}

	public int getLayoutGravity() {
		return getGravity() == 0 ? Gravity.TOP : getGravity();
	}

	protected void addToWindow() {
		getWindowManager().addView(this, windowParams);
	}

	protected void updateLayout() {
		getWindowManager().updateViewLayout(this, windowParams);
	}

	public void removeFromWindow() {
		getWindowManager().removeView(this);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	public void showContent() {
		show();
	}

	/** Fills the overlay's page; firstFlag hands the caller to a page already loaded. */
	protected void setContent(boolean firstFlag) {
	}

	public void onIncomingNumber(String number) {
		if (javaScriptInterface != null) {
			javaScriptInterface.callbackNewIncomingNumber(number);
		}
	}

	public void setFocusEnabled(boolean focus) {
		makeFocusable(focus);
	}

	/** Lets the overlay take key input (and the keyboard), or gives it back to the screen below. */
	public void makeFocusable(boolean focusable) {
		if (focusable) {
			windowParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		} else {
			windowParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		}
		updateLayout();
		setIsFocused(focusable);
	}

	protected void setIsFocused(boolean focused) {
		this.focused = focused;
	}

	public boolean isOverlayFocused() {
		return focused;
	}

	protected void releaseFocus() {
		setFocusEnabled(false);
	}

	protected void onOutsideTouch() {
		releaseFocus();
	}

	/** A touch on the overlay, for subclasses that close what it covers. */
	protected void onOverlayTouch(MotionEvent event) {
	}

	/** A long press starts a drag; the page hears of it. */
	public boolean handleLongPress() {
		dragEnabled = true;
		if (javaScriptInterface != null) {
			javaScriptInterface.onLongPress(true);
		}
		return true;
	}

	protected boolean handleLongClick() {
		return handleLongPress();
	}

	protected void startDrag(MotionEvent event) {
		touchOffsetY = (int) event.getRawY() - windowParams.y;
	}

	protected void moveWindow(MotionEvent event) {
		windowParams.y = (int) event.getRawY() - touchOffsetY;
		updateLayout();
	}

	protected void dragTo(MotionEvent event) {
		moveWindow(event);
	}

	protected void onDragEnd() {
		if (dragEnabled) {
			dragEnabled = false;
			savePosition();
			if (javaScriptInterface != null) {
				javaScriptInterface.onLongPress(false);
			}
		}
	}

	/** Keeps the window's position for the next overlay. */
	protected void savePosition() {
		SharedPreferences.Editor editor = AppSettings.getEditor(getContext());
		editor.putInt(PrefKeys.CALLER_ID_Y_POSITION, windowParams.y);
		editor.commit();
	}
}
