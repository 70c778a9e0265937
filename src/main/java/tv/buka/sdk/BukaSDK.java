/*
 * Holds one process-wide instance, created lazily by the holder class, that keeps the organization
 * cipher and Android Context passed to init. Blocks built with BaseBlock's no-argument constructor
 * read this Context, so init must run before them; errorLog writes to Android's error log under
 * the tag BukaSDK.
 */
package tv.buka.sdk;

import android.content.Context;
import android.util.Log;

/**
 * 初始化SDK
 */
public class BukaSDK {

    private String organizationCipher;
    private Context context;

    private static class LazyHolder {
        private final static BukaSDK INSTANCE = new BukaSDK();
    }
    /**
     * 单列 获取启动管理器
     * @return
     */
    public final static BukaSDK getInstance() {
        return BukaSDK.LazyHolder.INSTANCE;
    }

    public void init(String organizationCipher, Context context) {
        this.organizationCipher = organizationCipher;
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getOrganizationCipher() {
        return organizationCipher;
    }

    public void setOrganizationCipher(String organizationCipher) {
        this.organizationCipher = organizationCipher;
    }

    public static void errorLog(String msj) {
        Log.e("BukaSDK", msj);
    }

}
