/*
 * Singleton wrapper over a private SharedPreferences file named "fileconfig" that stores boolean
 * flags. getInstance opens the preferences lazily through the context in FileTransferManager's
 * config, so setConfig must run first. The preferences and editor are static and are reopened only
 * while either is null.
 */
package android.evrotra.filetransfer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 *  文件生成存储配置信息类
 *
 */
public class FileConfig {

    private static FileConfig instance;

    public static FileConfig getInstance() {
        if (instance == null) {
            instance = new FileConfig();
        }
        if (preferences == null || editor == null) {
            preferences = FileTransferManager.getInstance().getConfig().getContext().getSharedPreferences("fileconfig", Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
        return instance;
    }

    private static SharedPreferences preferences;

    private static SharedPreferences.Editor editor;


    public void putBoolean(String key, Boolean b) {
        editor.putBoolean(key, b);
        // commit writes synchronously, so the value is on disk before this returns.
        editor.commit();
    }

    public Boolean getBoolean(String key, Boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

}
