package com.selrito.androidtv.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of MainActivity's pages: inflates the page layout and keeps the views that focus returns to.
 */
public class CommonFragment extends Fragment {
	public View leftView;              // the first item, where Back brings the focus
	public View rightView;             // the item last centred, where focus returns when the page shows again
	public View defautDownFocusView;   // the item below the tab strip

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layoutId) {
		return inflater.inflate(layoutId, container, false);
	}

	public void onBackPressed() {
		if (leftView != null) {
			leftView.requestFocus();
		}
	}
}
