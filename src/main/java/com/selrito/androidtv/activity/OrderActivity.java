/*
 * Builds the order page's list of package names and turns a click on one into a call to the
 * inherited getProductPackage with false as the last argument.
 */
package com.selrito.androidtv.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.syvivel.arts.R;

import java.util.ArrayList;

/**
 * The order page: the family package "2", then each topic's package (AppContext.productPackageIDs).
 * A click shows the package's order dialog; CommonActivity and CommonUtility take it from there.
 */
public class OrderActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_layout);
		setBackground();
		// Row 0 is the family package and row i + 1 is productPackageIDs[i], so these positions
		// line up with the click handler below; topicNames needs at least as many entries as
		// productPackageIDs or this loop throws.
		ArrayList<String> names = new ArrayList<String>();
		names.add("家庭套餐");
		for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
			names.add(AppContext.topicNames[i] + "专区");
		}
		GridView grid = (GridView) findViewById(R.id.order_list_container);
		grid.setAdapter(new ArrayAdapter<String>(this, R.layout.order_item_view_layout, names));
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 maps to package "2"; any other position p maps to productPackageIDs[p
				// - 1], e.g. position 3 gives productPackageIDs[2].
				getProductPackage(null, null, position == 0 ? "2" : AppContext.productPackageIDs[position - 1], false);
			}
		});
		grid.requestFocus();
	}
}
