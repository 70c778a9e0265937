/*
 * Screen with its title bar hidden that decodes an image file, whose path arrives as the
 * "qrCodePath" intent extra, and shows it in a single ImageView.
 */
package com.netease.nim.uikit.team.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.nim.uikit.R;
import cc.evrotra.online.base.TitleBaseActivity;

public class TeamQRCodeActivity extends TitleBaseActivity {
    private ImageView iv_codeImg;
    private String qrCodePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_team_qrcode_activity);
        setTitleViewVisibility(View.GONE);
        iv_codeImg = (ImageView) findViewById(R.id.iv_team_qrcode_img);
        qrCodePath = getIntent().getStringExtra("qrCodePath");
        // decodeFile returns null for a missing path or an undecodable file, which leaves the
        // image view empty.
        Bitmap bm = BitmapFactory.decodeFile(qrCodePath);
        iv_codeImg.setImageBitmap(bm);
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected View initContentView() {
        return null;
    }
}
