/*
 * Defines three audio codec choices, each holding a numeric code and flag from its constructor and
 * a mode that stays 0 until setMode is called. getTypeByFlag maps a flag back to its constant.
 */
package tv.buka.sdk.options;

public enum AudioCodecType {
    AudioCodecTypeOPUS(15, 2), AudioCodecTypeOPUS48K(16, 5), AudioCodecTypeAAC(
            20, 1),;
    private int mode;
    private int code;
    private int flag;

    private AudioCodecType(int code, int flag) {
        this.code = code;
        this.flag = flag;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The setters change the single shared enum constant, so every caller in the process sees the
     * new value.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Scans the constants in declaration order and returns the first whose current flag matches,
     * or null. The built-in flags 2, 5 and 1 are distinct, so each matches one constant.
     */
    public static AudioCodecType getTypeByFlag(int flag) {
        for (int i = 0; i < AudioCodecType.values().length; i++) {
            if (AudioCodecType.values()[i].getFlag() == flag) {
                return AudioCodecType.values()[i];
            }
        }
        return null;
    }
}
