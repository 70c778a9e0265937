package run;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import support.Env;

/**
 * Starts the app under Robolectric (README: "Start the program"): the backend stand-in with a data
 * folder (-Ddata, default stubs/data/sample), then an activity (-Dactivity, default the launcher)
 * with string extras (-Dextras=key=value,key=value), and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        BackendServer backend = Env.startBackend(new File(System.getProperty("data", "stubs/data/sample")));
        backend.actAsProxy();
        try {
            Intent intent = new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("activity", "cc.evrotra.online.MainActivityV2"));
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            long end = System.currentTimeMillis() + 3000;
            Env.waitFor("the screen to settle", () -> System.currentTimeMillis() > end);
            System.out.println("== " + type.getName());
            print(activity.getWindow().getDecorView());
            for (BackendServer.Request request : backend.requests()) {
                System.out.println("-> " + request.method + " " + request.path + " " + request.params);
            }
        } finally {
            backend.shutdown();
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
