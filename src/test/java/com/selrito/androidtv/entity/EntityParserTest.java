package com.selrito.androidtv.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class EntityParserTest {

    @Test
    public void missingReturnCodeReadsMinus1000() {
        assertEquals(-1000, UserLoginResult.paserjson_2("{\"token\":\"t\"}").getReturnCode());
        assertEquals(-1000, PasswordResetResult.paserjson("{}").getReturnCode());
        assertEquals(-1000, ProgramDetailData.paserjson_2("{}").getReturnCode());
    }

    @Test
    public void programDetailScalesFreeTimeAndBreaksLines() {
        String ok = "{\"return_code\":0,\"program\":{\"id\":\"5\",\"description\":\"a<br>b\",\"allow_time\":30,"
                + "\"has_permission\":true,\"video_list\":[{\"id\":\"v1\",\"name\":\"one\",\"url\":\"http://x/1.mp4\"}]}}";
        ProgramDetailData data = ProgramDetailData.paserjson_2(ok);
        assertEquals(30000, data.getTimeForFree());
        assertEquals("a\nb", data.getProgramDes());
        assertTrue(data.isHasPermisson());
        assertEquals(1, data.getVideoList().size());
        assertEquals("http://x/1.mp4", data.getVideoList().get(0).getVideoURL());

        ProgramDetailData noDescription = ProgramDetailData.paserjson_2("{\"return_code\":0,\"program\":{}}");
        assertNull(noDescription.getProgramDes());
    }

    @Test
    public void failureCodeLeavesListsEmpty() {
        String failed = "{\"return_code\":5,\"return_msg\":\"no\",\"program\":{\"name\":\"n\","
                + "\"video_list\":[{\"id\":\"v1\"}]}}";
        ProgramDetailData data = ProgramDetailData.paserjson_2(failed);
        assertEquals("n", data.getProgramName());
        assertTrue(data.getVideoList().isEmpty());
        assertEquals("no", data.getReturnMsg());

        FavoriteData favorites = FavoriteData.paserjson_2("{\"return_code\":3,\"favorite_list\":[{\"id\":\"1\"}]}");
        assertTrue(favorites.getFavoriteList().isEmpty());

        MemberUserInfo member = MemberUserInfo.paserjson_2("{\"return_code\":41002,\"return_msg\":\"token expired\"}");
        assertEquals(41002, member.getReturnCode());
        assertEquals("token expired", member.getReturnMsg());
    }

    @Test
    public void freshExpressWithNoItemsKeepsAnEmptyList() {
        FreshExpressData empty = FreshExpressData.paserjson_2("{\"return_code\":0,\"fresh_list\":[]}");
        assertTrue(empty.getFreshList().isEmpty());
        assertEquals("", empty.getVideoUrls());
    }

    @Test
    public void anExchangedCardBeforeAnyListAndACardWithoutEndTime() throws Exception {
        CardInfo gift = CardListInfo.getExchangedCardInfo(new JSONObject(
                "{\"card_detail\":{\"gift_name\":\"g\",\"time_finish\":\"2000-01-01\"}}"));
        assertTrue(gift.isOverTime());
        assertEquals(1, CardListInfo.getCardInfos().size());

        CardListInfo.paserjson_2("{\"return_code\":0,\"user_card_list\":[{\"gift_name\":\"open\"},"
                + "{\"gift_name\":\"old\",\"time_finish\":\"2000-01-01\"}]}");
        assertEquals(2, CardListInfo.getCardInfos().size());
        assertFalse(CardListInfo.getCardInfos().get(0).isOverTime());
        assertEquals(1, CardListInfo.getAvailableCardCount());
    }
}
