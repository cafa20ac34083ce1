/*
 * Fetches the user's order list on a background thread and shows it in a list once the result is
 * handed back to the main thread. The loading sits in an override of the base class's
 * orderSuccess, which onCreate calls once to fill the page. Each successful load replaces the
 * orders field that the click listener indexes, so a list position always refers to the order
 * shown in that row.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.entity.OrderRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.widget.ImageItemAdapter;
import com.syvivel.arts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The user's orders; a click renews the order's product package. */
@SuppressLint("HandlerLeak")
public class OrderHistoryActivity extends CommonActivity {
	private ListView listView;
	/**
	 * Kept in the same order as the adapter rows, so a clicked position indexes it directly.
	 */
	private ArrayList<OrderItemData> orders = new ArrayList<OrderItemData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_history_layout);
		setBackground();
		listView = (ListView) findViewById(R.id.order_history_list_view);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				getProductPackage(null, null, orders.get(position).getItemID(), true);
			}
		});
		orderSuccess();
	}

	/** Loads the orders, at start and again after a renewal is paid. */
	@Override
	protected void orderSuccess() {
		showProgess();
		// The Handler is created on the calling main thread, so handleMessage runs there and may
		// touch the views, while the fetch runs on the thread started below.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				OrderRecordData data = (OrderRecordData) msg.obj;
				// A non-zero return code shows the server's message in a dialog and leaves the
				// previous list and adapter as they were.
				if (data.getReturnCode() != 0) {
					CommonUtility.showAnyKeyDismissFailedDialog(OrderHistoryActivity.this, data.getReturnMsg());
					return;
				}
				orders = data.getOrderList();
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (OrderItemData item : orders) {
					// Each row shows the content, the order date, the price after a yuan sign, and
					// the end date labelled expired or valid-until according to isOutofDate.
					rows.add(ImageItemAdapter.row(item.getContent(), "订购日期：" + item.getTimeAdded(), "￥" + item.getPrice(),
							(item.isOutofDate() ? "已过期：" : "有效期至：") + item.getTimeFinish()));
				}
				listView.setAdapter(new ImageItemAdapter(OrderHistoryActivity.this, rows, R.layout.person_order_history_item_layout,
						R.id.program_name_view, R.id.order_date_text, R.id.order_standard_fee, R.id.order_valid_period));
				// Set after the adapter so an empty order list shows the no-history view instead
				// of a blank list.
				listView.setEmptyView(findViewById(R.id.no_order_history));
			}
		};
		new Thread() {
			public void run() {
				// obtainMessage wraps the fetched result as msg.obj with what 0; the handler casts
				// it back to OrderRecordData.
				handler.sendMessage(handler.obtainMessage(0, AppContext.getInstance().getOrderList()));
			}
		}.start();
	}
}
