/*
 * Shows a share card: a background picture chosen by the caller with a name under it, all read
 * from the launching intent's extras.
 */
package cc.evrotra.online.function;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.utils.ImageUtils;

/**
 * 二维码分享图：ActivitySetQrBg 选好的背景（bgType 1 网址 imageUrl，2 图片 imageId）和名字
 */
public class ShareQRCodeActivity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.share_qrcode_title));
    }

    @Override
    protected View initContentView() {
        return View.inflate(context, R.layout.activity_share_qrcode, null);
    }

    @Override
    protected void initData() {
        ImageView iv_qr_bg = (ImageView) findViewById(R.id.iv_qr_bg);
        TextView tv_qr_name = (TextView) findViewById(R.id.tv_qr_name);
        // bgType 1 loads the picture at imageUrl through ImageUtils with default_img as the
        // fallback drawable. Any other value, including a missing extra (default 2), sets the
        // resource id from imageId.
        if (getIntent().getIntExtra("bgType", 2) == 1) {
            ImageUtils.setImage(getIntent().getStringExtra("imageUrl"), iv_qr_bg, R.drawable.default_img);
        } else {
            iv_qr_bg.setImageResource(getIntent().getIntExtra("imageId", 0));
        }
        tv_qr_name.setText(getIntent().getStringExtra("teacherName"));
    }
}
