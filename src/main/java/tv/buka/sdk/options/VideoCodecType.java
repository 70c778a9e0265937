/*
 * Defines four video codec choices, each with a name, a numeric code and a flag, and maps a flag
 * back to its constant.
 */
package tv.buka.sdk.options;

public enum VideoCodecType {
    VideoCodecTypeH264("H264", 2, 1), VideoCodecTypeHW264("HW264", 3, 2), VideoCodecTypeH265(
            "H265", 4, 3), VideoCodecTypeMC264("MC264", 2, 1),;
    private int code;
    private String name;
    private int flag;

    private VideoCodecType(String name, int code, int flag) {
        this.code = code;
        this.name = name;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    /**
     * Like the other setters, this changes the shared constant for every caller in the process.
     */
    public void setName(String name) {
        this.name = name;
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
     * Returns the first constant, in declaration order, whose current flag matches, or null when
     * none does. With the built-in values, H264 and MC264 share flag 1 and code 2, so a flag of 1
     * returns VideoCodecTypeH264 and MC264 is never returned.
     */
    public static VideoCodecType getTypeByFlag(int flag) {
        for (int i = 0; i < VideoCodecType.values().length; i++) {
            if (VideoCodecType.values()[i].getFlag() == flag) {
                return VideoCodecType.values()[i];
            }
        }
        return null;
    }
}
