/*
 * Checks that DistanceUtil.getDistance gives about 1,067 km, within one percent (10,670 m),
 * between two fixed coordinates, and zero for a point against itself.
 */
package com.baidu.mapapi.utils;

import static org.junit.Assert.assertEquals;

import com.baidu.mapapi.model.LatLng;

import org.junit.Test;

public class DistanceUtilTest {

	@Test
	public void tiananmenToPeoplesSquareIsAbout1067Km() {
		LatLng tiananmen = new LatLng(39.9087, 116.3975);
		LatLng peoplesSquare = new LatLng(31.2304, 121.4737);
		assertEquals(1067000, DistanceUtil.getDistance(tiananmen, peoplesSquare), 10670);
		assertEquals(0, DistanceUtil.getDistance(tiananmen, tiananmen), 0.001);
	}
}
