package com.selrito.androidtv.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A SimpleAdapter over rows made by row(...): a row's i-th value goes to the i-th view id; a value
 * bound to an ImageView is an image URL, loaded through ImageLoader.
 */
public class ImageItemAdapter extends SimpleAdapter {
	private static final String[] KEYS = { "0", "1", "2", "3" };

	public ImageItemAdapter(Context context, List<Map<String, Object>> rows, int layout, int... to) {
		super(context, rows, layout, Arrays.copyOf(KEYS, to.length), to);
	}

	public static Map<String, Object> row(Object... values) {
		Map<String, Object> row = new HashMap<String, Object>();
		for (int i = 0; i < values.length; i++) {
			row.put(KEYS[i], values[i]);
		}
		return row;
	}

	@Override
	public void setViewImage(ImageView v, String url) {
		ImageLoader.getInstance().displayImage(url, v, AppContext.simpleOption);
	}
}
