package org.obtebex.android.util.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Keeps an EditText's text within a number of characters by cutting what goes past it. */
public class CharacterLimitTextWatcher implements TextWatcher {

	private final EditText editText;
	private final int limit;

	public CharacterLimitTextWatcher(EditText editText, int limit) {
		this.editText = editText;
		this.limit = limit;
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public void afterTextChanged(Editable text) {
		if (text.length() > limit) {
			text.delete(limit, text.length());
			editText.setSelection(limit);
		}
	}
}
