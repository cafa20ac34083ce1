// Stand-in for the Baidu map SDK's PoiResult (com.baidu.mapapi.search.poi): the places a search
// found; as in the SDK, getAllPoi() is null when it found none.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {

	private final List<PoiInfo> allPoi;

	PoiResult(List<PoiInfo> allPoi) {
		this.allPoi = allPoi;
	}

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}
}
