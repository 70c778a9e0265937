/*
 * Supplies fixed values from one lazily created instance: major version 3, minor version 2 and
 * server group "buka"; BaseBlock's no-argument constructor stamps the first two into each block.
 */
package tv.buka.sdk.config;

public class Config {



    private static class LazyHolder {
        private final static Config INSTANCE = new Config();
    }
    /**
     * 单列 获取启动管理器
     * @return
     */
    public final static Config getInstance() {
        return Config.LazyHolder.INSTANCE;
    }
    /**
     * BukaSDK主版本号
     * @return
     */
    public int sdk() {
        return 3;
    }
    /**
     * BukaSDK次版本号
     * @return
     */
    public int versionCode() {
        return 2;
    }

    public String defaultServerGroup() {
        return "buka";
    }

}
