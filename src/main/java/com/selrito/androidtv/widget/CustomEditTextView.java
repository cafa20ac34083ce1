/*
 * Pairs an EditText with two images owned by the screen. onFocusChanged switches the focus image,
 * and every text change refreshes the tips image through showTips, which asks isInputCorrect.
 * setInputType must be called to pick the rule; until then type is -1 and any non-empty text
 * counts as correct.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syvivel.arts.R;

/**
 * 登录注册的输入框。setInputType takes the field kind, not android InputType flags: 0 phone number
 * (1[3-8] and nine digits), 1 password (4 characters), 2 validation code (3 characters). The focus
 * image follows focus; the tips image marks the text right or wrong, hidden while empty.
 */
public class CustomEditTextView extends EditText {
	public static final int TYPE_PHONE = 0;
	public static final int TYPE_PASSWORD = 1;
	public static final int TYPE_VALID_CODE = 2;

	private int type = -1;
	private ImageView focusImage, tipsImage;

	public CustomEditTextView(Context context) {
		super(context);
	}

	public CustomEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setInputType(int type) {
		this.type = type;
		// Phone and validation code both get a numeric keyboard, and only the password kind gets a
		// masked text field. Any other value, real InputType flags included, is stored as the kind
		// and also gets the numeric keyboard.
		super.setInputType(type == TYPE_PASSWORD
				? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
				: InputType.TYPE_CLASS_NUMBER);
	}

	public void setFocusImage(ImageView focusImage) {
		this.focusImage = focusImage;
		// Set at once to match the current focus, since onFocusChanged only reacts to later
		// changes.
		focusImage.setVisibility(isFocused() ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTipsImage(ImageView tipsImage) {
		this.tipsImage = tipsImage;
		showTips();
	}

	public boolean isInputCorrect() {
		String text = getText().toString();
		switch (type) {
		case TYPE_PHONE:
			// For example, 13812345678 matches. 12812345678 fails on its second digit, and a
			// ten-digit number fails on length.
			return text.matches("[1][3-8]\\d{9}");
		case TYPE_PASSWORD:
			return text.length() == 4;
		case TYPE_VALID_CODE:
			return text.length() == 3;
		default:
			return text.length() > 0;
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focusImage != null) {
			focusImage.setVisibility(focused ? View.VISIBLE : View.INVISIBLE);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		showTips();
	}

	private void showTips() {
		// Called from the EditText constructor too, before tipsImage is set.
		if (tipsImage == null) {
			return;
		}
		// An empty field hides the mark rather than showing it as wrong.
		tipsImage.setVisibility(length() > 0 ? View.VISIBLE : View.INVISIBLE);
		tipsImage.setImageResource(isInputCorrect() ? R.drawable.login_format_ok : R.drawable.login_error_notify);
	}
}
