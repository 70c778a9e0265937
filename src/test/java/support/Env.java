package support;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import backend.BackendServer;

/** Helpers shared by the tests: waiting on the main looper, data files, singletons. */
public final class Env {
    private Env() {
    }

    /** Runs the main looper until the condition holds; fails after 30 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
    }

    /**
     * Starts the backend stand-in on one port for the whole test run and points the app's server
     * settings at it (the app reads them once, into constants).
     */
    public static BackendServer startBackend(File data) throws IOException {
        if (System.getProperty("online.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                String url = "http://127.0.0.1:" + socket.getLocalPort() + "/";
                System.setProperty("online.server", url);
            }
        }
        String url = System.getProperty("online.server");
        for (String setting : new String[]{"xzb.server", "buka.room.server", "buka.api.server"}) {
            System.setProperty(setting, url);
        }
        System.setProperty("buka.sdk.host", url.substring(7, url.length() - 1));
        freshRequestQueue();
        BackendServer backend = new BackendServer(data);
        backend.start(java.net.URI.create(System.getProperty("online.server")).getPort());
        return backend;
    }

    /** Writes a data file of the backend stand-in. */
    public static File write(File dir, String path, String content) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Clears a static field, so a singleton is made anew for the next test. */
    public static void clear(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Gives each test its own request queue. Volley holds a request back while another one to the
     * same address is in flight, and an earlier test's last request to the restarted port may hang
     * until its timeout.
     */
    private static void freshRequestQueue() {
        try {
            Class<?> http = Class.forName("android.upedu.netutil.net.HttpUtils");
            Field queue = http.getDeclaredField("mQuequ");
            queue.setAccessible(true);
            if (queue.get(null) != null) {
                ((RequestQueue) queue.get(null)).stop();
            }
            clear(http, "instance");
            Method getInstance = http.getDeclaredMethod("getInstance", Context.class);
            getInstance.setAccessible(true);
            getInstance.invoke(null, RuntimeEnvironment.getApplication());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
