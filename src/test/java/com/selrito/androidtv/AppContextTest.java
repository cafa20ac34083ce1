/*
 * Runs AppContext's backend calls against a BackendStub on a free port. Before each test it points
 * HttpURL.SERVER_URL at that server and clears the static token and user ID. The tests cover
 * login, favourites, card exchange, permissions that follow a paid order, and the replies when the
 * server is down. Most go through logIn first, which registers a phone number, logs in and stores
 * the returned token and user ID as the session.
 */
package com.selrito.androidtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.selrito.androidtv.entity.AliOrderData;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.ProgramDetailData;
import com.selrito.androidtv.entity.TopicListData;
import com.selrito.androidtv.entity.UserLoginResult;
import com.selrito.androidtv.stub.BackendStub;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    private static final String PHONE = "13800000001";
    private BackendStub server;
    private AppContext ac;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getAddress gives the address the client
        // should call.
        server = BackendStub.start(0);
        HttpURL.SERVER_URL = server.getAddress();
        ac = AppContext.getInstance();
        // Token and user ID are static, so without clearing them a session from an earlier test
        // would carry over.
        AppContext.setsToken(null);
        AppContext.setsUserID(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void logIn() {
        // Return code 0 means success throughout these tests; each test gets a fresh server, so
        // registering the same number again works.
        assertEquals(0, ac.userDirRegister(PHONE, "secret").getReturnCode());
        UserLoginResult login = ac.userLogin(PHONE, "secret");
        AppContext.setsToken(login.getToken());
        AppContext.setsUserID(login.getUserID());
    }

    @Test
    public void loginRefusesAWrongPassword() {
        ac.userDirRegister(PHONE, "secret");
        UserLoginResult wrong = ac.userLogin(PHONE, "guess");
        assertNotEquals(0, wrong.getReturnCode());
        assertNull(wrong.getToken());
        UserLoginResult right = ac.userLogin(PHONE, "secret");
        assertEquals(0, right.getReturnCode());
        assertNotNull(right.getToken());
    }

    @Test
    public void favouriteTogglesOnAndOff() {
        logIn();
        // The third argument sets the state: "0" adds the favourite and "-1" removes it, as the
        // checks after each call show.
        assertEquals(0, ac.updateFavoriteStatus("401", "4", "0").getReturnCode());
        assertTrue(ac.getProgramDetailData("401").isFavorite());
        assertEquals("401", ac.getFavoriteList().getFavoriteList().get(0).getProgramID());
        assertEquals(0, ac.updateFavoriteStatus("401", "4", "-1").getReturnCode());
        assertFalse(ac.getProgramDetailData("401").isFavorite());
    }

    @Test
    public void aCardExchangesOnlyOnce() {
        logIn();
        TextView tips = new TextView(RuntimeEnvironment.getApplication());
        // getJSONResultForRequest returns the parsed reply on success and null on failure, writing
        // the failure message into tips.
        assertNotNull(HttpUtility.getJSONResultForRequest(ac, tips, ac.exchangeCard("ARTS0001")));
        assertNull(HttpUtility.getJSONResultForRequest(ac, tips, ac.exchangeCard("ARTS0001")));
        assertEquals("兑换码已使用", tips.getText().toString());
    }

    @Test
    public void permissionFollowsAPaidOrder() {
        logIn();
        String topicPackage = AppContext.productPackageIDs[3];
        ProgramDetailData before = ac.getProgramDetailData("402");
        assertEquals("4", before.getColumnID());
        assertFalse(before.isHasPermisson());
        AliOrderData order = ac.createOrder(topicPackage, "30", 0);
        assertEquals(0, order.getReturnCode());
        // Paying by score and updating the order both fail here, and neither grants permission.
        assertNotEquals(0, ac.payByScore(topicPackage, 30).getReturnCode());
        assertNotEquals(0, ac.updateOrder(order.getOrderID()).getReturnCode());
        assertFalse(ac.getProgramDetailData("402").isHasPermisson());

        // Marking the order paid on the server is what makes the detail report both permission and
        // ordered.
        server.markPaid(order.getOrderID());
        ProgramDetailData after = ac.getProgramDetailData("402");
        assertTrue(after.isHasPermisson());
        assertTrue(after.isOrdered());
        assertEquals(41054, ac.getProductPackageData("402", "4", "", false).getReturnCode());
    }

    @Test
    public void aServerThatIsDownGivesAFailureReply() {
        // Stopped before any call, so each request fails to connect. The calls still return reply
        // objects with a nonzero code, and a message for topics, instead of throwing.
        server.stop();
        TopicListData topics = ac.getTopicList();
        assertNotEquals(0, topics.getReturnCode());
        assertNotNull(topics.getReturnMsg());
        MemberUserInfo user = ac.getMemberUserInfo();
        assertNotEquals(0, user.getReturnCode());
    }
}
