/*
 * Drives NetUtil's request path against a local BackendServer: GET and POST parsed into Answer,
 * token renewal with replay, a cached answer when the server is gone, and failing at once when the
 * disk cache was never initialised. The app callback adds the current token field to every
 * request's parameters, and getToken switches that field to t2, so the server's record of each
 * request shows which token it carried. DataCallBack results are collected in order, and each test
 * waits on the size of that list.
 */
package android.upedu.netutil.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.upedu.netutil.base.BaseBean;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.interfaces.InitializeCallBack;
import android.upedu.netutil.interfaces.TokenSuccessCallBack;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class NetUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Read by getFinalParamsMap on every request; starts as t1 and becomes t2 once getToken runs.
     */
    private String token = "t1";
    /**
     * Parsed names on success or failed, in arrival order.
     */
    private final List<Object> results = new ArrayList<>();

    /**
     * Target type for Parser; the tests read only name.
     */
    public static class Answer extends BaseBean {
        public String name;
    }

    /** The app side of the request layer, as its caller hands it in. */
    private final InitializeCallBack app = new InitializeCallBack() {
        public Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        public void getToken(TokenSuccessCallBack callBack) {
            // Changes the token before answering, so a replayed request carries t2; the callback
            // itself is given two nulls.
            token = "t2";
            callBack.onCallBack(null, null);
        }

        public boolean onTokenFailCallBack(int errorCode, RequestVO requestVO, DataCallBack callBack) {
            return false;
        }

        public boolean onFailCallBack(int errorCode, String errorMessage) {
            return false;
        }

        public void getFinalParamsMap(Map<String, String> map) {
            // Reads the field at request time, not when the callback was built.
            map.put("token", token);
        }

        public boolean jumpLogin() {
            return false;
        }
    };

    private final DataCallBack<Answer> callBack = new DataCallBack<Answer>() {
        public void onSuccess(Answer answer) {
            results.add(answer.name);
        }

        public void onFail() {
            results.add("failed");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Clears HttpUtils' instance, mQuequ and cacheHelper fields and NetUtil's instance before
        // each test, so a cache set up by one test can't carry into the next, which the
        // uninitialised test depends on.
        for (String field : new String[]{"instance", "mQuequ", "cacheHelper"}) {
            Env.clear(HttpUtils.class, field);
        }
        Env.clear(NetUtil.class, "instance");
        data = temp.newFolder("data");
        backend = new BackendServer(data);
        backend.start(0);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Every request carries id=7 and the tag test; the URL is the backend's base plus path.
     */
    private RequestVO request(String path, NetUtil.RequestType type, TokenUtil tokenUtil) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "7");
        RequestVO vo = new RequestVO(backend.url() + path, params, new Parser<Answer>(Answer.class), "test", tokenUtil);
        vo.setRequestType(type);
        return vo;
    }

    @Test
    public void getAndPostParseTheAnswer() throws Exception {
        // Must come before requests; without it every call fails at once, as the last test shows.
        NetUtil.getInstance().initDiskLruCache(app);
        // The reply for api/item is stored as api/item.json in the data folder.
        Env.write(data, "api/item.json", "{\"success\":\"true\",\"name\":\"pen\"}");
        NetUtil.getInstance().requestData(request("api/item", NetUtil.RequestType.HTTPGET, null), callBack);
        Env.waitFor("get answer", () -> results.size() == 1);
        NetUtil.getInstance().requestData(request("api/item", NetUtil.RequestType.HTTPPOST, null), callBack);
        Env.waitFor("post answer", () -> results.size() == 2);
        assertEquals("[pen, pen]", results.toString());
        // The server saw GET first and POST second; the POST's parameters hold id 7 and the t1
        // token added by getFinalParamsMap.
        List<BackendServer.Request> sent = backend.requests("/api/item");
        assertEquals("GET", sent.get(0).method);
        assertEquals("POST", sent.get(1).method);
        assertEquals("7", sent.get(1).params.get("id"));
        assertEquals("t1", sent.get(1).params.get("token"));
    }

    @Test
    public void expiredTokenFetchesANewOneAndReplays() throws Exception {
        NetUtil.getInstance().initDiskLruCache(app);
        // Numbered files give the first and second replies for api/list: a failure with flag 1,
        // then success.
        Env.write(data, "api/list.1.json", "{\"success\":\"false\",\"flag\":\"1\"}");
        Env.write(data, "api/list.2.json", "{\"success\":\"true\",\"name\":\"again\"}");
        // This is the only request given a TokenUtil, and it is the one that is renewed and
        // replayed.
        NetUtil.getInstance().requestData(request("api/list", NetUtil.RequestType.HTTPPOST, new TokenUtil("test")), callBack);
        // Only one result arrives, the replayed one; the failed first reply never reaches the
        // callback.
        Env.waitFor("replayed answer", () -> results.size() == 1);
        assertEquals("again", results.get(0));
        // The second request carried t2, set by getToken before the replay.
        assertEquals("t2", backend.requests("/api/list").get(1).params.get("token"));
    }

    @Test
    public void failedRequestServesTheCachedAnswer() throws Exception {
        NetUtil.getInstance().initDiskLruCache(app);
        Env.write(data, "api/item.json", "{\"success\":\"true\",\"name\":\"cached\"}");
        NetUtil.getInstance().requestData(request("api/item", NetUtil.RequestType.HTTPGET, null), callBack);
        Env.waitFor("first answer", () -> results.size() == 1);
        // With the backend stopped, the same request can only be answered from what the first call
        // left in the cache.
        backend.shutdown();
        NetUtil.getInstance().requestData(request("api/item", NetUtil.RequestType.HTTPGET, null), callBack);
        Env.waitFor("cached answer", () -> results.size() == 2);
        assertEquals("cached", results.get(1));
        // The toast tells the user that a network error means cached data is shown.
        assertEquals("网络异常，显示的是缓存数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutInitialisingEveryCallFailsAtOnce() {
        // No initDiskLruCache; the failure comes back synchronously, so no wait is needed.
        NetUtil.getInstance().requestData(request("api/item", NetUtil.RequestType.HTTPGET, null), callBack);
        assertEquals("[failed]", results.toString());
        // Nothing was sent to the server.
        assertTrue(backend.requests().isEmpty());
    }
}
