/*
 * Each AccountRequests endpoint and LoginTimeRequest is sent to a local SdkServer, and the tests
 * check the parameters it records per path and the codes the requests return. setUp starts the
 * server through Host.server, adds one user, builds a UserContext with the app's info and runs
 * login init first, because the request token and public key it returns are what the login calls
 * need. tearDown stops the server after every test. last reads the newest recorded request for a
 * path, and login and send keep only the response code.
 */
package com.telvovex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nox.client.entity.KSUserEntity;
import com.nox.client.entity.KSUserHeartBeatEntity;
import com.telvovex.sdk.common.api.ApiRequest;
import com.telvovex.sdk.user.UserContext;
import com.telvovex.sdk.user.request.AccountRequests;
import com.telvovex.sdk.user.request.LoginTimeRequest;
import com.telvovex.sdk.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.SdkServer;

/** What each endpoint sends, as the server reads it, and how its error codes are mapped. */
@RunWith(RobolectricTestRunner.class)
public class AccountRequestsTest {
    private SdkServer server;
    private SdkServer.User player;
    private UserContext context;
    /**
     * Entity returned by login init; its request token is set on the context, and its public key
     * goes into every login.
     */
    private KSUserEntity session;

    @Before
    public void setUp() throws Exception {
        server = Host.server();
        // The name, password and mobile given here are what the login and user-info assertions
        // match.
        player = server.addUser("player1", "secret123", "13800138000");
        context = new UserContext(null, RuntimeEnvironment.getApplication());
        context.setApp(AppUtils.getAppInfo(RuntimeEnvironment.getApplication()));
        // Login init takes no input (null), and its first data item is the session.
        session = AccountRequests.createLoginInit(context).send(null).getData().get(0);
        context.getUser().setRequestToken(session.getRequestToken());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> last(String path) {
        List<Map<String, String>> received = server.received(path);
        // The last entry is the most recent request sent to the path.
        return received.get(received.size() - 1);
    }

    private int login(String name, String password) {
        KSUserEntity input = new KSUserEntity();
        input.setUserName(name);
        input.setPassword(password);
        // The password goes in as plain text with the session's public key; the request does the
        // encrypting before it sends.
        input.setPublicKey(session.getPublicKey());
        return AccountRequests.createAccessTokenV2(context).send(input).getCode();
    }

    private static int send(ApiRequest<Object, ?> request, Object data) {
        return request.send(data).getCode();
    }

    @Test
    public void endpointsSendTheirParameters() {
        // login init: plain JSON of app, device, protocol version and channel
        Map<String, String> init = last("/ws/account/login/init");
        // Init sends protocol version 4.2 and channel "official".
        assertEquals("4.2 official", init.get("version") + " " + init.get("channelNum"));
        assertTrue(init.get("app").contains("\"appId\":\"com.ixneren.webgame\"") && init.containsKey("device"));

        // password login: request token, app and the RSA password the server decrypts
        assertEquals(0, login("player1", "secret123"));
        Map<String, String> v2 = last("/sso/o2/accesstoken_v2");
        assertEquals(session.getRequestToken() + " com.ixneren.webgame player1",
                v2.get("request_token") + " " + v2.get("appId") + " " + v2.get("username"));
        assertTrue(v2.containsKey("mac"));
        // A name with "&" and a space arrives intact, so the parameters are encoded on the way.
        login("a&b c", "x");
        assertEquals("a&b c", last("/sso/o2/accesstoken_v2").get("username"));

        // auto-login by the saved user's sub uuid and channel
        KSUserEntity saved = new KSUserEntity();
        saved.setSubUuid(player.subUuid);
        saved.setChannelCode("nox");
        assertEquals(0, send(AccountRequests.createSuperAccessToken(context), saved));
        // The saved user is identified only by its sub uuid and channel code.
        assertEquals(player.subUuid + " nox", last("/sso/o2/accesstoken_super_sdk").get("sub_uuid") + " " + last("/sso/o2/accesstoken_super_sdk").get("channel_code"));

        // user info of the current user
        context.getUser().setUid(player.uid);
        context.getUser().setAccessToken(player.accessToken);
        // The mobile number comes from the user added in setUp, found by the uid and access token
        // set on the context.
        assertEquals("13800138000", AccountRequests.createUserInfo(context).send(null).getData().get(0).getMobile());
        assertEquals(player.accessToken + " " + player.uid, last("/ws/account/userInfo").get("access_token") + " " + last("/ws/account/userInfo").get("uid"));
        // login init again: of the saved user only its uid and access token
        AccountRequests.createLoginInit(context).send(null);
        // Now that the context has a uid and access token, init also sends a user field with only
        // those two values as JSON.
        assertEquals("{\"uid\":\"" + player.uid + "\",\"accessToken\":\"" + player.accessToken + "\"}", last("/ws/account/login/init").get("user"));

        // channel token: the params on the URL, the channel's user as JSON
        KSUserEntity channelUser = new KSUserEntity();
        channelUser.setSubUuid("qq-42");
        channelUser.setUserName("qq player");
        // The query string is added to the URL, and the returned entity has the channel user's
        // name and the channel code "qq" taken from it.
        KSUserEntity joined = AccountRequests.createChannelToken("?channel=qq", context).send(channelUser).getData().get(0);
        assertEquals("qq player qq", joined.getUserName() + " " + joined.getChannelCode());

        // heartbeat: the entity as JSON
        KSUserHeartBeatEntity beat = new KSUserHeartBeatEntity();
        beat.setUid(player.uid);
        beat.setAccessToken(player.accessToken);
        beat.setAppId("com.ixneren.webgame");
        // The heartbeat succeeds (0) and arrives with the entity's access token.
        assertEquals(0, LoginTimeRequest.create(context).send(beat).getCode());
        assertEquals(player.accessToken, last("/ws/heartbeat/loginTime").get("accessToken"));
    }

    @Test
    public void errorCodesAreMapped() {
        // Server codes map as 100301 to 1115, 100906 to 1117 and 100203 to 1113, and codes with no
        // mapping such as 100501 are returned unchanged.
        assertEquals(1115, login("player1", "wrong"));                 // 100301
        player.state = 100501;
        assertEquals(100501, login("player1", "secret123"));           // passed on
        player.state = 100906;
        assertEquals(1117, login("player1", "secret123"));             // 100906
        context.getUser().setRequestToken("unknown");
        assertEquals(1113, login("player1", "secret123"));             // 100203
        // The super access token request also maps the unknown request token to 1113, even with
        // null data.
        assertEquals(1113, send(AccountRequests.createSuperAccessToken(context), null));

        context.getUser().setAccessToken("unknown");
        // An unknown access token (100401) and a token that belongs to another user's uid (100204)
        // both map to 1114.
        assertEquals(1114, send(AccountRequests.createUserInfo(context), null));   // 100401
        server.addUser("player2", "pw2", null).accessToken = "t2";
        context.getUser().setAccessToken("t2");                        // player2's token, player1's uid
        context.getUser().setUid(player.uid);
        assertEquals(1114, send(AccountRequests.createUserInfo(context), null));   // 100204

        server.stop();
        // Once the server has stopped, the request cannot connect and returns 1002.
        assertEquals(1002, login("player1", "secret123"));
    }
}
