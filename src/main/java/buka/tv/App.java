package buka.tv;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The application context of the host app, handed in by its Application at start.
 */
public class App extends ContextWrapper {

    private static App instance;

    private App(Context base) {
        super(base);
    }

    public static void init(Context context) {
        instance = new App(context.getApplicationContext());
    }

    public static App getInstance() {
        return instance;
    }
}
