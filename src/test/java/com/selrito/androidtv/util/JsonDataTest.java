package com.selrito.androidtv.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class JsonDataTest {

    @Test
    public void missingNullAndWrongTypeGiveTheDefault() throws Exception {
        JSONObject json = new JSONObject("{\"n\":null,\"s\":\"text\",\"o\":{\"a\":1},\"i\":7}");
        for (String key : new String[] {"absent", "n", "o"}) {
            assertEquals(-1000, JsonData.getInt(json, key, -1000));
            assertEquals(0.5, JsonData.getDouble(json, key, 0.5), 0);
            assertFalse(JsonData.getBoolean(json, key, false));
            assertNull(JsonData.getJSONArray(json, key));
        }
        assertEquals(-1, JsonData.getInt(json, "s", -1));
        assertNull(JsonData.getString(json, "n", null));
        assertEquals("{\"a\":1}", JsonData.getString(json, "o", null));
        assertNull(JsonData.getJSONObject(json, "i"));
        assertEquals(7, JsonData.getInt(json, "i", 0));
        assertEquals(1, JsonData.getJSONObject(json, "o").getInt("a"));
    }

    @Test
    public void subtractionIsExact() {
        assertEquals(0.2, CalculationUtility.sub(0.3, 0.1), 0);
        assertEquals(-0.7, CalculationUtility.sub(19.3, 20), 0);
    }
}
