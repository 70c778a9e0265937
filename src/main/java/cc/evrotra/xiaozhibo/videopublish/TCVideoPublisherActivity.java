/*
 * Fills three views once in onCreate from the starting intent's extras: the cover image from
 * "coverpath", the file location from "path", and either the success title or "descmsg", chosen by
 * "result".
 */
package cc.evrotra.xiaozhibo.videopublish;

import android.app.Activity;
import android.content.Intent;
import android.evrotra.imageutil.ImageUtils;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;

/**
 * 录制好的直播片段：显示封面、文件位置和录制结果
 */
public class TCVideoPublisherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_publisher);
        // A missing "result" extra defaults to -1 and so shows descmsg rather than the success
        // title.
        Intent intent = getIntent();
        // ImageUtils receives the cover file path, the target view and the pause_publish drawable.
        ImageUtils.loadFromSDCard(this, intent.getStringExtra("coverpath"), (ImageView) findViewById(R.id.iv_video_cover),
                R.drawable.pause_publish);
        ((TextView) findViewById(R.id.tv_video_path)).setText(intent.getStringExtra("path"));
        // result 为0时录制成功，否则显示失败原因
        ((TextView) findViewById(R.id.tv_video_desc)).setText(intent.getIntExtra("result", -1) == 0
                ? getString(R.string.video_publish_title) : intent.getStringExtra("descmsg"));
    }
}
