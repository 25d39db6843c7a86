/*
 * Builds a centered, focusable overlay dialog from a JSON description and registers it with the
 * current CallerIdViewV2 overlay, which owns it until dismiss removes it. The JSON can give a
 * title, an HTML body, a list of rows drawn by DialogRowAdapter, and up to three buttons. Each
 * button or row click posts its work to the main looper, may load a JavaScript call on the given
 * WebView under com.eldevex.nativecb, and may close the dialog. The close button, the Back key and
 * a loss of focus also dismiss it.
 */
package com.eldevex.core.callerid;

import lib.json.JsonArray;
import lib.json.JsonException;
import lib.json.JsonObject;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevex.android.R;
import com.eldevex.common.sdk.org.obtebex.mobile.util.text.StringUtils;
import com.eldevex.core.EldeVexApplication;

public class CallerIdDialogView extends OverlayView {
	boolean overlayReady = false;
	boolean closed = false;
	/**
	 * Parsed dialog description; it is read only while the constructor fills the views.
	 */
	private JsonObject content;

	/**
	 * WebView that receives the JavaScript callbacks; with null, clicks still run their close
	 * action but send nothing.
	 */
	private WebView webView = null;

	private CallerIdDialogView(CallerIdService service){
		super(service, R.layout.activity_caller_id_v2);

		this.setLongClickable(false);

		initViews();
		updateLayout();
	}

	/**
	 * The current overlay must be a CallerIdViewV2, or the cast throws before any content is set;
	 * showDialogOverlay catches that. The dialog is registered before the JSON is parsed, so a
	 * parse error still leaves it on screen with only the sections filled before the failure.
	 */
	public CallerIdDialogView(String jsonString, WebView webView){
		this(CallerIdService.getInstance());
		CallerIdViewV2 overlay = (CallerIdViewV2) CallerIdService.getOverlay();
		overlay.addDialog(this);
		// jsonString may contain:
		// title:
			// String
		// body:
			// String
		// list:
			// array of row
		// button_positive:
			// state_object
		// button_neutral:
			// state_object
		// button_negative:
			// state_object

		this.webView = webView;
		setFocusable(true);
		setFocusableInTouchMode(true);
		try {
			final Button closeButton = (Button) findViewById(R.id.dialogCloseButton);
			closeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});
			// The close button takes its glyph from the app's icon font asset.
			Typeface iconFont = Typeface.createFromAsset(getContext().getAssets(), "fonts/EldeVex.ttf");
			closeButton.setTypeface(iconFont );
			content = new JsonObject(jsonString);
			TextView titleView = (TextView) findViewById(R.id.dialogTitleView);
			Log.i("CallerIdDialogView#updateContents", "contents: " + content);
			// Without a title, the title view keeps whatever text the layout gives it, while a
			// missing body, list or button is set to GONE.
			if(content.has("title"))
			{

				String title = content.getString("title");
				Spanned titleHtml = Html.fromHtml(title);
				titleView.setText(titleHtml);
				Log.i("CallerIdDialogView#updateContents", "Adding title.");
			} else {
				Log.i("CallerIdDialogView#updateContents", "No title.");
			}

			TextView bodyView = (TextView) findViewById(R.id.dialogBodyText);
			if(content.has("body"))
			{
				String body = content.getString("body");
				bodyView.setText(Html.fromHtml(body));
				Log.i("CallerIdDialogView#updateContents", "Adding body.");
			} else {
				bodyView.setVisibility(View.GONE);
				Log.i("CallerIdDialogView#updateContents", "No body.");
			}

			ListView listView = (ListView) findViewById(R.id.dialogListView);
			if(content.has("list")){
				listView.setVisibility(View.VISIBLE);
				JsonArray jsonArray = content.getJsonArray("list");
				// The rows are copied into a plain array, since the adapter indexes items by
				// position.
				JsonObject[] elements = new JsonObject[jsonArray.length()];

				for(int i = 0; i < jsonArray.length(); i++){
					elements[i] = jsonArray.getJsonObject(i);
				}

				DialogRowAdapter adapter = new DialogRowAdapter(elements, getContext());
				listView.setAdapter(adapter);

				Log.i("CallerIdDialogView#updateContents", "Adding list.");
			} else {
				listView.setVisibility(View.GONE);
				Log.i("CallerIdDialogView#updateContents", "No list.");
			}

			final Button positiveButton = (Button) findViewById(R.id.positiveButton);
			if(content.has("button_positive")){
				// Each button object must have text, callback and action; a missing key throws,
				// and the catch below skips every section that follows.
				JsonObject buttonObject = content.getJsonObject("button_positive");
				String text = buttonObject.getString("text");
				final String callback = buttonObject.getString("callback");
				final String action1 = buttonObject.getString("action");
				positiveButton.setText(text);
				positiveButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						// Posting to the main looper defers the callback and the dismiss to a
						// later main-thread message instead of running them inside the click
						// dispatch.
						Handler handler = new Handler(getContext().getMainLooper());

						handler.post(new Runnable() {
							public void run() {
								Log.i("CallerIdDialogView.updateContents#positiveButton", "Clicked. Sending callback: " + callback + " and performing action: " + action1);
								if(CallerIdDialogView.this.webView != null){
									// A callback of "none" (any case) or empty sends nothing.
									// Otherwise callback "onOk" loads
									// "javascript:com.eldevex.nativecb.onOk();".
									if(!StringUtils.areEqualIgnoreCase(callback, "none") &&
											!StringUtils.isEmpty(callback)){
										CallerIdDialogView.this.webView.loadUrl("javascript:com.eldevex.nativecb."+ callback + "();");
									}
								}
								// Unlike the callback, action is compared case-sensitively, and
								// only "close" has an effect; any other value does nothing.
								if(!StringUtils.areEqual(action1, "none") &&
										!StringUtils.isEmpty(action1)){
									if(StringUtils.areEqual(action1, "close")){
										dismiss();
									}
								}
							}});
					}
				});
			} else {
				positiveButton.setVisibility(View.GONE);
				Log.i("CallerIdDialogView#updateContents", "No button_positive");
			}
			Button neutralButton = (Button) findViewById(R.id.neutralButton);
			if(content.has("button_neutral")){
				JsonObject buttonObject = content.getJsonObject("button_neutral");
				String text = buttonObject.getString("text");
				final String callback = buttonObject.getString("callback");
				final String action1 = buttonObject.getString("action");
				// Unlike the positive button, the label is parsed as HTML. The click follows the
				// same callback and action rules.
				neutralButton.setText(Html.fromHtml(text));
				neutralButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						Handler handler = new Handler(getContext().getMainLooper());

						handler.post(new Runnable() {
							public void run() {
								Log.i("CallerIdDialogView.updateContents#neutralButton", "Clicked. Sending callback: " + callback + " and performing action: " + action1);
								if(CallerIdDialogView.this.webView != null){
									if(!StringUtils.areEqualIgnoreCase(callback, "none") &&
											!StringUtils.isEmpty(callback)){
										CallerIdDialogView.this.webView.loadUrl("javascript:com.eldevex.nativecb."+ callback + "();");
									}
								}
								if(!StringUtils.areEqual(action1, "none") &&
										!StringUtils.isEmpty(action1)){
									if(StringUtils.areEqual(action1, "close")){
										dismiss();
									}
								}
							}});
					}
				});
			} else {
				neutralButton.setVisibility(View.GONE);
				Log.i("CallerIdDialogView#updateContents", "No button_neutral");
			}
			Button negativeButton = (Button) findViewById(R.id.negativeButton);
			if(content.has("button_negative")){
				JsonObject buttonObject = content.getJsonObject("button_negative");
				String text = buttonObject.getString("text");
				final String callback = buttonObject.getString("callback");
				final String action1 = buttonObject.getString("action");
				// The label is parsed as HTML, and the click follows the same rules as the
				// positive button.
				negativeButton.setText(Html.fromHtml(text));
				negativeButton.setOnClickListener(new OnClickListener(){
					public void onClick(View v) {
						Handler handler = new Handler(getContext().getMainLooper());

						handler.post(new Runnable() {
							public void run() {
								Log.i("CallerIdDialogView.updateContents#negativeButton", "Clicked. Sending callback: " + callback + " and performing action: " + action1);
								if(CallerIdDialogView.this.webView != null){
									if(!StringUtils.areEqualIgnoreCase(callback, "none") &&
											!StringUtils.isEmpty(callback)){
										CallerIdDialogView.this.webView.loadUrl("javascript:com.eldevex.nativecb."+ callback + "();");
									}
								}

								if(!StringUtils.areEqual(action1, "none") &&
										!StringUtils.isEmpty(action1)){
									if(StringUtils.areEqual(action1, "close")){
										dismiss();
									}
								}
							}});
					}
				});
			} else {
				negativeButton.setVisibility(View.GONE);
				Log.i("CallerIdDialogView#updateContents", "No button_negative");
			}


		} catch (JsonException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs even when parsing failed, so the layout reflects whatever content was set.
		updateLayout();
	}

	@Override
	protected final void inflateView() {
		this.setPadding(0, 0, 0, 0);
		// Marks that the overlay view is set up; the view keeps no padding.
		overlayReady = true;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	protected final void initLayoutParams(){
		super.initLayoutParams();

		windowParams.width           = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height          = WindowManager.LayoutParams.WRAP_CONTENT;
		// Clearing FLAG_NOT_FOCUSABLE lets this window take key focus, which is how
		// dispatchKeyEventPreIme can see the Back key.
		windowParams.flags          &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
	}

	@Override
	public int getLayoutGravity(){
		return Gravity.CENTER;
	}

	@Override
	protected final void releaseFocus(){
		// Losing focus closes the dialog rather than leaving it open in the background.
		dismiss();
	}

	/**
	 * Removes this dialog from the current overlay; the overlay must still be a CallerIdViewV2.
	 */
	public final void dismiss(){
		CallerIdViewV2 overlay = (CallerIdViewV2) CallerIdService.getOverlay();
		overlay.removeDialog(this);
	}

	public void setWebView(WebView webView) {
		this.webView = webView;
	}

	/**
	 * Draws each list row as up to three weighted cells (icon, text, second column) and wires an
	 * optional click callback that passes the row's id.
	 */
	final class DialogRowAdapter extends ArrayAdapter<JsonObject>{
		// Relative cell weights: icon, text, column2
		private final int[] weights = {1, 6, 3};
		private JsonObject[] items;
		/**
		 * Context used to inflate rows, while the superclass gets the dialog's own context.
		 */
		private Context context;

		@Override
		public JsonObject getItem(int position) {
			// Reads straight from the stored array, the same one passed to the superclass.
			return items[position];
		}

		public DialogRowAdapter(JsonObject[] items, Context context){
			super(CallerIdDialogView.this.getContext(), R.layout.caller_id_dialog_row, R.id.dialogRowText, items);
			this.items = items;
			this.context = context;
		}

		final class RowHolder
		{
			public ImageView icon;
			public TextView text, column2;
			public LinearLayout layout;
		}

		/**
		 * Rows are recycled: a new row stores its RowHolder as a tag, and a reused row reads it
		 * back, so every cell and listener is set or cleared on each call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final JsonObject jsonObject = items[position];

			View row = convertView;
			RowHolder holder;

			if(row == null)
			{
				LayoutInflater inflater = LayoutInflater.from(context);
				row = inflater.inflate(R.layout.caller_id_dialog_row, null);
				holder = new RowHolder();
				holder.icon = (ImageView) row.findViewById(R.id.dialogRowIcon);
				holder.text = (TextView) row.findViewById(R.id.dialogRowText);
				holder.column2 = (TextView) row.findViewById(R.id.dialogRowTextCol2);
				holder.layout = (LinearLayout) row.findViewById(R.id.dialogRowLayout);
				row.setTag(holder);
			} else {
				holder = (RowHolder) row.getTag();
			}

			try {
				LinearLayout layout = holder.layout;
				String imageFileName = null;

				if(jsonObject.has("image")){
					// Images are loaded from the uiAssets folder under the app's files directory,
					// joined with the row's image name.
					String rootPath = ((EldeVexApplication)getContext().getApplicationContext()).getFilesDir().getAbsolutePath()+"/";
					String imageFolder = rootPath + "uiAssets/";

					imageFileName = imageFolder + jsonObject.getString("image");
					holder.icon.setImageBitmap(BitmapFactory.decodeFile(imageFileName));
					holder.icon.setVisibility(View.VISIBLE);
					((LinearLayout.LayoutParams)holder.icon.getLayoutParams()).weight = weights[0];
					float weight = ((LinearLayout.LayoutParams)holder.icon.getLayoutParams()).weight;
				} else {
					holder.icon.setImageDrawable(null);
					((LinearLayout.LayoutParams)holder.icon.getLayoutParams()).weight = 0f;
				}

				if(jsonObject.has("text")){
					String displayText = jsonObject.getString("text");
					holder.text.setText(Html.fromHtml(displayText));
					((LinearLayout.LayoutParams)holder.text.getLayoutParams()).weight = (1-((LinearLayout.LayoutParams)holder.icon.getLayoutParams()).weight)+weights[1];
					float weight = ((LinearLayout.LayoutParams)holder.text.getLayoutParams()).weight;
				} else {
					((LinearLayout.LayoutParams)holder.text.getLayoutParams()).weight = 0f;
					holder.text.setText("");
				}

				if(jsonObject.has("column2")){
					String displayText = jsonObject.getString("column2");
					holder.column2.setText(Html.fromHtml(displayText));
					//Strange magic numbers.
					//Each cell has been given a unique weight.
					//These weights add up to 10 and represent each row cell's relative width out of 100% (1.0).
					//icon: .1; text: .6; column2: .3
					((LinearLayout.LayoutParams)holder.column2.getLayoutParams()).weight = weights[2];
					float weight = ((LinearLayout.LayoutParams)holder.column2.getLayoutParams()).weight;
				} else {
					holder.column2.setText("");
					((LinearLayout.LayoutParams)holder.column2.getLayoutParams()).weight = 0f;
				}

				if(jsonObject.has("onClick")){
					// Clears a listener left from a previous item before the new one is set.
					row.setOnClickListener(null);
					final String callback = jsonObject.getString("onClick");
					// A row with onClick must also have an integer id, or the JsonException ends
					// this row's setup.
					final int id = jsonObject.getInt("id");
					row.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							Handler handler = new Handler(getContext().getMainLooper());

							handler.post(new Runnable() {
								public void run() {
									// The callback receives the row id, e.g. "pick" with id 4
									// loads "javascript:com.eldevex.nativecb.pick(4);". The
									// dialog is always dismissed, even for "none".
									Log.i("CallerIdDialogView.updateContents#negativeButton", "Clicked. Sending callback: " + callback + " with id: " + id);
									if(webView != null){
										if(!StringUtils.areEqualIgnoreCase(callback, "none") &&
												!StringUtils.isEmpty(callback)){
											webView.loadUrl("javascript:com.eldevex.nativecb."+ callback + "(" + id + ");");
										}
									}
									dismiss();
								}});
						}
					});
				} else {
					// Rows without onClick are not clickable, even when the view is recycled from
					// a clickable row.
					row.setOnClickListener(null);
				}

				((RelativeLayout.LayoutParams)layout.getLayoutParams()).width = RelativeLayout.LayoutParams.MATCH_PARENT;
				layout.invalidate();
				layout.requestLayout();

				// Replaces the row's layout params so it fills the list's width and wraps its
				// height.
				row.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				row.invalidate();
				row.requestLayout();

			} catch (JsonException e) {
				// A bad row is logged and returned with only the cells set before the error.
				e.printStackTrace();
			}

			return row;
		}
	}

	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			// Only the key-down dismisses, so one press closes the dialog once; the event is still
			// passed to the superclass.
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				Log.i("CallerIdDialogView#dispatchKeyEventPreIme", "Back button found!");
				dismiss();
			}
		}
		return super.dispatchKeyEventPreIme(event);
	}
}
