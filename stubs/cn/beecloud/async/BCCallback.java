package cn.beecloud.async;

/** Stand-in for BeeCloud's payment callback. */
public interface BCCallback {
    void done(BCResult result);
}
