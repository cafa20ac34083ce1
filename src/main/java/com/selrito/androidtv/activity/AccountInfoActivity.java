/*
 * Shows the member's name, points and wallet balance. They are fetched on a worker thread and
 * written to the views by a Handler on the main thread. The cards button opens CardListActivity
 * for a result, and that result either reloads the figures or closes this screen.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.util.CommonUtility;
import com.syvivel.arts.R;

/** The member's name, points and wallet balance, and the entry to the user's cards. */
@SuppressLint("HandlerLeak")
public class AccountInfoActivity extends CommonActivity {
	/**
	 * Request code matched in onActivityResult, so that only the card list's result is acted on.
	 */
	private static final int CARD_LIST_REQUEST = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_info_layout);
		setBackground();
		View cardsBtn = findViewById(R.id.coupons_detail_btn);
		cardsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AccountInfoActivity.this, CardListActivity.class), CARD_LIST_REQUEST);
			}
		});
		// Focus starts on the cards button so that the remote's select key reaches it.
		cardsBtn.requestFocus();
		loadMemberInfo();
	}

	/** An exchanged card may change points or balance; 4444 means the user became anonymous. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CARD_LIST_REQUEST) {
			return;
		}
		if (resultCode == 4444) {
			finish();
		} else if (data != null && data.getBooleanExtra("isCardExchanged", false)) {
			loadMemberInfo();
		}
	}

	private void loadMemberInfo() {
		showProgess();
		// Created on the main thread, from onCreate or onActivityResult, so handleMessage runs
		// there and may touch the views.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				MemberUserInfo info = (MemberUserInfo) msg.obj;
				// On failure the dialog shows and the previous figures stay as they were.
				if (info.getReturnCode() != 0) {
					CommonUtility.showAnyKeyDismissFailedDialog(AccountInfoActivity.this, info.getReturnMsg());
					return;
				}
				((TextView) findViewById(R.id.user_name_view)).setText(info.getNikeName());
				((TextView) findViewById(R.id.point_count)).setText(info.getAvailableScore() + "");
				((TextView) findViewById(R.id.wallet_count)).setText("￥" + info.getUserWalletAmount());
			}
		};
		new Thread() {
			public void run() {
				handler.sendMessage(handler.obtainMessage(0, AppContext.getInstance().getMemberUserInfo()));
			}
		}.start();
	}
}
