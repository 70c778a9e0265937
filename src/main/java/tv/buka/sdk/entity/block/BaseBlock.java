/*
 * Holds the four header fields every message block carries, os, sdk, version code and device, and
 * converts them to and from JSON. A block is filled from explicit values, from device and Config
 * defaults, or by parsing a JSON string; subclasses extend json() by calling it first and adding
 * keys.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Config;
import tv.buka.sdk.utils.DeviceUtils;

public class BaseBlock {


    private String os;
    private int sdk;
    private int versionCode;
    private String device;

    private final String KEY_SDK = "sdk";
    private final String KEY_VERSION_CODE = "version_code";
    private final String KEY_DEVICE = "device";
    private final String KEY_OS = "os";


    public BaseBlock(int sdk, int versionCode, String device, String os) {
        setDevice(device);
        setOs(os);
        setVersionCode(versionCode);
        setSdk(sdk);
    }

    /**
     * Reads the Context stored by BukaSDK.init, so that call must come first.
     */
    public BaseBlock() {
        setDevice(DeviceUtils.getDeviceId(BukaSDK.getInstance().getContext()));
        setOs(DeviceUtils.getOperatingSystem());
        setVersionCode(Config.getInstance().versionCode());
        setSdk(Config.getInstance().sdk());
    }

    /**
     * Each key is optional and a missing key leaves its field at null or 0, so {"sdk":3} gives sdk
     * 3, version code 0 and null os and device. Malformed text prints a stack trace and leaves
     * every field unset, and a value that cannot be read as the needed type stops the parse at
     * that key.
     */
    public BaseBlock(String block) {
        try {
            JSONObject jsonObject = new JSONObject(block);
            if (jsonObject.has(KEY_OS)) {
                setOs(jsonObject.getString(KEY_OS));
            }
            if (jsonObject.has(KEY_SDK)) {
                setSdk(jsonObject.getInt(KEY_SDK));
            }
            if (jsonObject.has(KEY_VERSION_CODE)) {
                setVersionCode(jsonObject.getInt(KEY_VERSION_CODE));
            }
            if (jsonObject.has(KEY_DEVICE)) {
                setDevice(jsonObject.getString(KEY_DEVICE));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected JSONObject json() {
        JSONObject jsonObject = new JSONObject();
        try {
            // org.json removes a key whose value is null, so a null os or device is left out of
            // the output.
            jsonObject.put(KEY_OS, getOs());
            jsonObject.put(KEY_SDK, getSdk());
            jsonObject.put(KEY_DEVICE, getDevice());
            jsonObject.put(KEY_VERSION_CODE, getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }



    public int getSdk() {
        return sdk;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

}
