package com.tencent.ugc;

import android.os.Bundle;

/** Stand-in for the Tencent LiteAV SDK's recording types. */
public class TXRecordCommon {
    public static final int RECORD_TYPE_STREAM_SOURCE = 1;

    public interface ITXVideoRecordListener {
        void onRecordEvent(int event, Bundle param);

        void onRecordProgress(long milliSecond);

        void onRecordComplete(TXRecordResult result);
    }

    public static class TXRecordResult {
        public int retCode;
        public String descMsg, videoPath, coverPath;
    }
}
