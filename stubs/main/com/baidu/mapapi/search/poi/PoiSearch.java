// Stand-in for the Baidu map SDK's PoiSearch (com.baidu.mapapi.search.poi), which is not served on a
// public repository. The nearby search answers from places.txt beside this class: the places of the
// keyword within the radius, nearest first (no place gives a result without places). The real SDK
// asks Baidu's servers and answers later; this one answers at once.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchNearby(final PoiNearbySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		try (BufferedReader in = new BufferedReader(new InputStreamReader(PoiSearch.class.getResourceAsStream("places.txt"), "UTF-8"))) {
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f.length == 5 && f[0].equals(option.keyword)) {
					PoiInfo poi = new PoiInfo();
					poi.name = f[1];
					poi.address = f[2];
					poi.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
					if (DistanceUtil.getDistance(poi.location, option.location) <= option.radius) {
						found.add(poi);
					}
				}
			}
		} catch (IOException e) {
			return false;
		}
		found.sort(Comparator.comparingDouble(poi -> DistanceUtil.getDistance(poi.location, option.location)));
		listener.onGetPoiResult(new PoiResult(found.isEmpty() ? null : found));
		return true;
	}
}
