/*
 * Wraps key lookups on org.json objects so callers get a typed value or their default instead of
 * an exception. Every public reader goes through get, which turns a null object, null key, missing
 * key or JSON null into null. Each reader then keeps only the types it accepts, and parses numeric
 * or boolean strings where it can.
 */
package com.selrito.androidtv.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads a JSON value by key. A missing key, a JSON null or a value of another type gives the
 * default (null for objects and arrays); nothing throws. Any value reads as a string.
 */
public class JsonData {

	private static Object get(JSONObject json, String key) {
		// isNull is true both for a missing key and for JSONObject.NULL, so both fall through to
		// the default.
		if (json == null || key == null || json.isNull(key)) {
			return null;
		}
		return json.opt(key);
	}

	public static int getInt(JSONObject json, String key, int defaultValue) {
		Object value = get(json, key);
		if (value instanceof Number) {
			// intValue truncates, so a JSON 3.9 reads as 3.
			return ((Number) value).intValue();
		}
		if (value instanceof String) {
			try {
				// The string is trimmed first, so " 42 " reads as 42. "4.5" fails to parse as an
				// int and gives the default.
				return Integer.parseInt(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static double getDouble(JSONObject json, String key, double defaultValue) {
		Object value = get(json, key);
		if (value instanceof Number) {
			return ((Number) value).doubleValue();
		}
		if (value instanceof String) {
			try {
				return Double.parseDouble(((String) value).trim());
			} catch (NumberFormatException e) {
				return defaultValue;
			}
		}
		return defaultValue;
	}

	public static double getDouble(JSONObject json, String key, int defaultValue) {
		return getDouble(json, key, (double) defaultValue);
	}

	public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
		Object value = get(json, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		// Only the words true and false, in any case, count. "yes", "1" or a JSON number all give
		// the default.
		if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
			return Boolean.parseBoolean((String) value);
		}
		return defaultValue;
	}

	public static String getString(JSONObject json, String key, String defaultValue) {
		Object value = get(json, key);
		// A JSON number 5 reads as "5", and a nested object reads as its JSON text.
		return value != null ? value.toString() : defaultValue;
	}

	public static JSONObject getJSONObject(JSONObject json, String key) {
		Object value = get(json, key);
		return value instanceof JSONObject ? (JSONObject) value : null;
	}

	public static JSONArray getJSONArray(JSONObject json, String key) {
		Object value = get(json, key);
		return value instanceof JSONArray ? (JSONArray) value : null;
	}
}
