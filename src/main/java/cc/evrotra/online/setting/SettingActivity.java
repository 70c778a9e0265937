package cc.evrotra.online.setting;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 设置：关于（AboutActivity）
 */
public class SettingActivity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.setting_title));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_setting, null);
        view.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AboutActivity.class));
            }
        });
        return view;
    }

    @Override
    protected void initData() {
    }
}
