/*
 * Settings screen that wires three rows of its layout to opening the about page, checking for a
 * newer version, and posting a new password. The update check sends K_TYPE to the server, compares
 * the returned versionNo with the installed version name segment by segment, and, if the server's
 * is newer, asks before starting DownloadService with the download URL. Both calls go through
 * NetUtil with a RequestVO whose reply is parsed into a bean, and they show the server's message
 * when it does not report success.
 */
package cc.evrotra.online.setting;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.user.PackageUtil;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.service.DownloadService;
import cc.evrotra.online.setting.bean.ResetPasswordBean;
import cc.evrotra.online.setting.bean.UpdataAppBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

/**
 * 设置：关于（AboutActivity）、检查更新（新版本由 DownloadService 下载）、修改密码
 */
public class SettingActivity extends TitleBaseActivity {
    /** 检查更新时告诉服务器的客户端类型 */
    static final String K_TYPE = "Android";
    /**
     * Bound in initContentView; alterPassword reads it, so that method only works after the
     * content view has been built.
     */
    private EditText etNewPassword;

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.setting_title));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_setting, null);
        etNewPassword = (EditText) view.findViewById(R.id.et_new_password);
        view.findViewById(R.id.tv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AboutActivity.class));
            }
        });
        view.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
        view.findViewById(R.id.tv_alter_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alterPassword();
            }
        });
        return view;
    }

    final void checkUpdate() {
        // The reply is parsed into UpdataAppBean and handled in the callback below.
        RequestVO requestVO = new RequestVO(ConstantsOnline.UPDATA_APP, context, ParamsMapUtil.updataApp(K_TYPE),
                new MyBaseParser<UpdataAppBean>(UpdataAppBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<UpdataAppBean>() {
            @Override
            public void onSuccess(final UpdataAppBean bean) {
                // A reply not marked exactly "true", or without an entity, shows the server's
                // message instead of comparing versions.
                if (!"true".equals(bean.success) || bean.entity == null) {
                    ShowUtils.showMsg(context, bean.message);
                } else if (isNewer(bean.entity.versionNo, PackageUtil.getVersionName())) {
                    ShowUtils.showDiaLog(context, getString(R.string.setting_update), bean.entity.depict, new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            // bean is final so this later confirmation can still read its download
                            // URL.
                            startService(new Intent(context, DownloadService.class).putExtra("url", bean.entity.downloadUrl));
                        }
                    });
                } else {
                    ShowUtils.showMsg(context, "已是最新版本");
                }
            }
        });
    }

    /**
     * 按点分的各段数字比较，如 1.10 比 1.9 新
     */
    static boolean isNewer(String version, String current) {
        // A null or empty version becomes zero segments and so compares as all zeros.
        String[] a = StringUtil.isEmpty(version) ? new String[0] : version.split("\\.");
        String[] b = StringUtil.isEmpty(current) ? new String[0] : current.split("\\.");
        // Missing trailing segments count as 0: 1.2 against 1.2.0 compares 1=1, 2=2, 0=0 and
        // returns false; 1.10 against 1.9 stops at 10>9 and returns true.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // A segment that is not a whole number makes parseInt throw NumberFormatException,
            // which leaves this method.
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x > y;
            }
        }
        // Equal versions are not newer, so no update is offered.
        return false;
    }

    final void alterPassword() {
        String newPwd = etNewPassword.getText().toString();
        // Only an empty field is rejected; the text is sent as typed, without trimming.
        if (StringUtil.isEmpty(newPwd)) {
            ShowUtils.showMsg(context, "请输入新密码");
            return;
        }
        RequestVO requestVO = new RequestVO(ConstantsOnline.ALTER_PASSWORD, context, ParamsMapUtil.alterPassword(newPwd),
                new MyBaseParser<ResetPasswordBean>(ResetPasswordBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<ResetPasswordBean>() {
            @Override
            public void onSuccess(ResetPasswordBean bean) {
                // The server's message is shown whatever the outcome.
                ShowUtils.showMsg(context, bean.message);
            }
        });
    }
}
