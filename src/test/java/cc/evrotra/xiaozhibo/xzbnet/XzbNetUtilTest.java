/*
 * Tests XzbNetUtil's request path. A test builds an XzbRequestVO for a backend path with its
 * parameters and a parser bound to a bean class. XzbNetUtil sends it and calls back with the
 * parsed bean or onFail. The backend records what arrived, so the tests can check the parameters.
 * Token, timestamp and an MD5 sign are added to most POSTs but not to loginRegister. Empty values
 * are dropped, GET values are encoded so they arrive whole, and HTTP failures produce a toast.
 */
package cc.evrotra.xiaozhibo.xzbnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import backend.BackendServer;
import cc.evrotra.online.xzb.bean.LiveStatusBean;
import cc.evrotra.xiaozhibo.bean.BaseBean;
import support.Env;
import support.LiveEnv;

@RunWith(RobolectricTestRunner.class)
public class XzbNetUtilTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Holds each callback outcome in arrival order, the parsed bean or "failed", so tests can wait
     * on its size and inspect it.
     */
    private final List<Object> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private <T> void post(String path, Map<String, String> params, Class<T> bean) {
        send(XzbRequestVO.HTTPPOST, path, params, bean);
    }

    private <T> void send(String type, String path, Map<String, String> params, Class<T> bean) {
        // The full URL is SERVER_URL plus the relative path, and XzbMyBaseParser turns the answer
        // into an instance of the given bean class.
        XzbRequestVO vo = new XzbRequestVO(XzbConstantsOnline.SERVER_URL + path, RuntimeEnvironment.getApplication(),
                params, new XzbMyBaseParser<T>(bean), null);
        vo.setType(type);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<T>() {
            public void onSuccess(T result) {
                answers.add(result);
            }

            public void onFail() {
                answers.add("failed");
            }
        });
    }

    @Test
    public void postIsSignedAndItsAnswerParsed() throws Exception {
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c1\",\"courseName\":\"沟通\"}}");
        Map<String, String> params = new HashMap<>();
        params.put("courseId", "c1");
        params.put("channelId", "ch1");
        // An empty value should not be sent at all, as the later check on userId shows.
        params.put("userId", "");
        post("eus/v1/liveStatus", params, LiveStatusBean.class);
        Env.waitFor("answer", () -> answers.size() == 1);
        assertEquals("沟通", ((LiveStatusBean) answers.get(0)).getEntity().getCourseName());

        // A TreeMap sorts the received parameters by key, the order the sign is expected to be
        // computed in.
        Map<String, String> sent = new TreeMap<>(backend.requests("/eus/v1/liveStatus").get(0).params);
        assertEquals("tk-1001", sent.get("token"));
        // timestamp is in seconds and must be within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(sent.get("timestamp"))) < 60);
        assertFalse(sent.containsKey("userId"));
        // sign is removed first, since it is computed over all the other parameters but not
        // itself.
        String sign = sent.remove("sign");
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> entry : sent.entrySet()) {
            // Pairs are joined as key=value with &, for example
            // channelId=ch1&courseId=c1&timestamp=…&token=tk-1001.
            signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
        }
        byte[] md5 = MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8));
        // The sign is the MD5 of that string as 32 uppercase hex digits; %032X keeps leading
        // zeros.
        assertEquals(String.format("%032X", new BigInteger(1, md5)), sign);
        // After sign is removed, exactly four remain: channelId, courseId, timestamp and token.
        assertEquals(4, sent.size());

        Env.write(data, "cvtouch/v1/loginRegister.json", "{\"success\":\"true\"}");
        params = new HashMap<>();
        params.put("mobile", "13800000000");
        post("cvtouch/v1/loginRegister", params, BaseBean.class);
        Env.waitFor("login answer", () -> answers.size() == 2);
        // loginRegister arrives with exactly the caller's parameters, with no token, timestamp or
        // sign added.
        assertEquals(params, backend.requests("/cvtouch/v1/loginRegister").get(0).params);
    }

    @Test
    public void getSendsEachValueWhole() throws Exception {
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c1\"}}");
        Map<String, String> params = new HashMap<>();
        params.put("courseId", "c1");
        // The value holds a space, & and =. It arrives intact only if the GET query is encoded, so
        // it cannot split into extra parameters.
        params.put("content", "沟通 & 表达=1");
        send(XzbRequestVO.HTTPGET, "eus/v1/liveStatus", params, LiveStatusBean.class);
        Env.waitFor("answer", () -> answers.size() == 1);
        Map<String, String> sent = backend.requests("/eus/v1/liveStatus").get(0).params;
        assertEquals("沟通 & 表达=1", sent.get("content"));
        assertEquals("c1", sent.get("courseId"));
    }

    @Test
    public void httpFailureReachesOnFailAndToasts() {
        // No answer file is written for this path, so the backend fails the request. The test
        // expects onFail and an error toast.
        post("eus/v1/liveStatus", new HashMap<>(), LiveStatusBean.class);
        Env.waitFor("failure", () -> answers.size() == 1);
        assertEquals("failed", answers.get(0));
        Env.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Error"));
    }
}
