/*
 * Shows the current user's name and wires the logout button to the inherited accountLogout.
 */
package com.selrito.androidtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.util.CommonUtility;
import com.syvivel.arts.R;

/** The user's name and the logout button; logging out closes the page with result 10001. */
public class PersonInfoActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info_layout);
		setBackground();
		CommonUtility.setUserName(this, (TextView) findViewById(R.id.person_user_name));
		View logoutBtn = findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				accountLogout();
			}
		});
		// Focus starts on the logout button so the remote's confirm key presses it straight away.
		logoutBtn.requestFocus();
	}
}
