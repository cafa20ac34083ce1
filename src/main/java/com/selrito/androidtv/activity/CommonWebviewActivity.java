package com.selrito.androidtv.activity;

import android.content.Context;
import android.content.Intent;

import com.selrito.androidtv.common.CommonActivity;

public class CommonWebviewActivity extends CommonActivity {

	public static void actionStart(Context context, String url) {
		Intent intent = new Intent(context, CommonWebviewActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
