/*
 * Logs in with an account and password. After checking for empty fields, it posts the credentials
 * to the LOGIN endpoint along with the device brand, model, screen width and "Android". On a
 * "true" success with an entity, it saves the profile and live-streaming values to shared
 * preferences, starts the live-play SDK and logs in to the NIM auth service. It then finishes with
 * RESULT_OK; any other response only shows its message.
 */
package cc.evrotra.online.function;

import android.view.View;
import android.widget.EditText;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.function.bean.LoginBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

/**
 * 登录页：账号密码登录，成功后保存用户信息并返回
 */
public class LoginActivity extends TitleBaseActivity {
    private EditText etAccount;
    private EditText etPassword;

    @Override
    protected void initTitle() {
        setTitleText("登录");
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_login, null);
        etAccount = (EditText) view.findViewById(R.id.et_account);
        etPassword = (EditText) view.findViewById(R.id.et_password);
        view.findViewById(R.id.btn_login).setOnClickListener(this);
        return view;
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_login) {
            // Only the account is trimmed; the password is sent exactly as typed, spaces included.
            login(etAccount.getText().toString().trim(), etPassword.getText().toString());
        }
    }

    private void login(String account, String password) {
        // Both checks run before any request is built, so nothing is sent while either field is
        // empty.
        if (StringUtil.isEmpty(account)) {
            ShowUtils.showMsg(context, "请输入账号");
            return;
        }
        if (StringUtil.isEmpty(password)) {
            ShowUtils.showMsg(context, "请输入密码");
            return;
        }
        // The screen width goes as a string of pixels; for example, a 1080-pixel-wide screen sends
        // "1080".
        RequestVO requestVO = new RequestVO(ConstantsOnline.LOGIN, context,
                ParamsMapUtil.getLoginInfo(account, password, StringUtil.getPhoneBrand(), StringUtil.getPhoneType(),
                        String.valueOf(getResources().getDisplayMetrics().widthPixels), "Android", null, null),
                new MyBaseParser<LoginBean>(LoginBean.class), TAG);
        // 登录结果不缓存
        requestVO.isSaveLocal = false;
        requestVO.isUseLocal = false;
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                // Success is compared with the string "true". Any other value, or a missing
                // entity, falls to the branch that shows the message.
                if ("true".equals(bean.success) && bean.entity != null) {
                    SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
                    sp.editPutString("uid", bean.entity.uid);
                    sp.editPutString("name", bean.entity.name);
                    sp.editPutString("avatar", bean.entity.avatar);
                    sp.editPutString("mobile", bean.entity.mobile);
                    sp.editPutString("userType", bean.entity.userType);
                    sp.editPutString("isWSOUP", bean.entity.isWSOUP);
                    // 小直播：用户、请求凭证、机构，登录后接着登录直播IM
                    sp.editPutString("zxbUserId", bean.entity.zxbUserId);
                    sp.editPutString("agoraToken", bean.entity.agoraToken);
                    sp.editPutString("channelID", bean.entity.channelID);
                    sp.editPutString("channelName", bean.entity.channelName);
                    sp.editPutString("record", bean.entity.record);
                    XzbLivePlayUtil.initSDK(context);
                    // The IM login uses the account from UserStateUtil.getUserId and passes an
                    // empty string as the token.
                    NIMClient.getService(AuthService.class).login(UserStateUtil.getUserId(), "");
                    ShowUtils.showMsg(context, "登录成功");
                    // RESULT_OK lets the caller tell a completed login from a back press, which
                    // leaves the result as cancelled.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
            }
        });
    }
}
