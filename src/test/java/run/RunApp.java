/*
 * Runs the app under Robolectric against a local BackendServer that serves a data folder, and
 * prints what one screen ends up showing. System properties choose everything: an optional login
 * through LoginActivity, the activity and its extras, a tab, field inputs and taps. After the taps
 * it may run the screen a tap started, then prints visible texts, a showing dialog, the latest
 * toast, a started screen and every request the backend got. settle and Env.waitFor drive the main
 * looper between steps, id turns view names into ids, and print walks the view tree. The finally
 * block shuts the backend down on any failure.
 */
package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import support.Env;

/**
 * Starts the app under Robolectric (README: "Start the program"): the backend stand-in with a data
 * folder (-Ddata, default stubs/data/sample), then an activity (-Dactivity, default the launcher)
 * with string extras (-Dextras=key=value,key=value), after a login through the app's login screen
 * when -Dlogin=<account> is given, and prints the texts the screen shows, a dialog and a toast it
 * shows, and a screen it starts; -Dtab=<n> opens a tab of the main screen; -Dinput and -Dclick fill fields and tap views first, and a screen
 * that a tap starts is then run too.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        // 样例数据里直播课服务器列表的地址即应用的默认服务器地址
        System.setProperty("online.server", System.getProperty("online.server", "http://127.0.0.1:8080/"));
        BackendServer backend = Env.startBackend(new File(System.getProperty("data", "stubs/data/sample")));
        backend.actAsProxy();
        try {
            // 用户允许了应用申请的权限
            Application app = RuntimeEnvironment.getApplication();
            // Grants every permission the manifest requests, so the app's runtime permission
            // checks see them as granted.
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
            // 设备有后置和前置摄像头
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // A default CameraInfo has facing 0, which is CAMERA_FACING_BACK, so camera 0 is the
            // back camera and camera 1 is the front one.
            ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
            ShadowCamera.addCameraInfo(1, front);
            if (System.getProperty("login") != null) {
                // 先用应用自己的登录页登录（-Dlogin=<账号>）
                LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
                ((EditText) login.findViewById(R.id.et_account)).setText(System.getProperty("login"));
                ((EditText) login.findViewById(R.id.et_password)).setText("password");
                login.findViewById(R.id.btn_login).performClick();
                // The login counts as done once LoginActivity finishes itself; Env.waitFor fails
                // the run after 30 seconds if it never does.
                Env.waitFor("the login", login::isFinishing);
            }
            Intent intent = new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), System.getProperty("activity", "cc.evrotra.online.MainActivityV2"));
            // Only the first '=' splits a pair, so "k=a=b" gives key k the value "a=b". An entry
            // with no '=', or the empty default, adds nothing.
            for (String extra : System.getProperty("extras", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            // The class must exist on the test classpath and extend Activity, or this throws
            // before the screen is built.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The cast needs the chosen activity to be MainActivityV2; with any other -Dactivity,
            // giving -Dtab throws ClassCastException.
            if (System.getProperty("tab") != null) {
                // -Dtab=<n> 打开主界面的第 n 个标签页
                ((cc.evrotra.online.MainActivityV2) activity).selectFragment(Integer.parseInt(System.getProperty("tab")));
            }
            // Lets network answers and posted work reach the screen before fields are filled.
            settle();
            // -Dinput=<id>=<text>,... fills fields, -Dclick=<id>,... taps views (ids by name)
            for (String input : System.getProperty("input", "").split(",")) {
                // Each name must resolve to a TextView on the current screen, or setText fails on
                // a missing or wrong view.
                if (input.contains("=")) {
                    ((TextView) activity.findViewById(id(input.substring(0, input.indexOf('='))))).setText(input.substring(input.indexOf('=') + 1));
                }
            }
            for (String click : System.getProperty("click", "").split(",")) {
                if (!click.isEmpty()) {
                    activity.findViewById(id(click)).performClick();
                    // Settling after each tap lets that tap's requests and screen changes finish
                    // before the next tap.
                    settle();
                }
            }
            // getNextStartedActivity removes the intent it returns, so a later call sees only
            // screens started after this one.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Only a run with taps goes on into the started screen; from here on, activity is the
            // new screen and everything below reports on it.
            if (next != null && !System.getProperty("click", "").isEmpty()) {
                System.out.println("== " + type.getName() + " started " + next.getComponent().getClassName());
                activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                settle();
            }
            System.out.println("== " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // The latest dialog may belong to either screen; it is printed only while it is still
            // showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
            }
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println("== started: " + started.getComponent());
            }
            for (BackendServer.Request request : backend.requests()) {
                // A body that starts with '{' is printed as JSON, otherwise the query parameters
                // are, so a form post shows as its params map.
                System.out.println("-> " + request.method + " " + request.path + " " + (request.body.startsWith("{") ? request.body : request.params));
            }
        } finally {
            backend.shutdown();
        }
    }

    private static void settle() {
        // The condition depends only on the clock, so this idles the main looper for a fixed 3
        // seconds and never reaches the 30-second limit of Env.waitFor.
        long end = System.currentTimeMillis() + 3000;
        Env.waitFor("the screen to settle", () -> System.currentTimeMillis() > end);
    }

    private static int id(String name) {
        // 个人中心的菜单行以序号为 id
        if (name.matches("\\d+")) {
            // A name of digits is taken as the id itself, so "3" taps the view whose id is 3.
            return Integer.parseInt(name);
        }
        // getIdentifier returns 0 for a name the app does not define.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their non-empty texts print as well, in
        // depth-first tree order.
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
