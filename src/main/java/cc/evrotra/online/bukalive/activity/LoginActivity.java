/*
 * Collects a phone number and password, checks them locally, then submits them through
 * LoginProtocol while a loading dialog covers the screen. Both result callbacks check mDestroyed
 * first, so nothing touches the dialog or starts an activity after onDestroy has run. On success
 * the returned UserInfo is saved through UserUtil and MainActivity replaces this screen; on
 * failure the error's message is shown as a toast.
 */
package cc.evrotra.online.bukalive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import buka.tv.bean.UserInfo;
import buka.tv.utils.AppUtil;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.text.StringUtil2;
import buka.tv.view.pross.LoadingDialog;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.protocol.LoginProtocol;
import cc.evrotra.online.bukalive.user.UserUtil;

import rx.functions.Action1;

public class LoginActivity extends AppCompatActivity {
    EditText et_phone,et_password;
    LoadingDialog mPross;
    /**
     * Set in onDestroy; the login callbacks arrive asynchronously and may come after the activity
     * is gone, so they return early when this is true.
     */
    private boolean mDestroyed;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_buka);
        mPross=new LoadingDialog(this);
        // Not cancelable, so the user cannot dismiss it and tap login again while a request is in
        // flight.
        mPross.setCancelable(false);
        et_phone= (EditText) findViewById(R.id.et_phone);
        et_password= (EditText) findViewById(R.id.et_password);
        findViewById(R.id.tv_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks are local only: any non-empty phone passes, and the password needs at
                // least 6 characters, so "12345" is rejected and "123456" is submitted.
                if(StringUtil2.getText(et_phone).length()<1){
                    ToastUtil.show(AppUtil.getString(R.string.phone_num_error_tip));
                    return;
                }
                if(StringUtil2.getText(et_password).length()<6){
                    ToastUtil.show(AppUtil.getString(R.string.pass_little_tip));
                    return;
                }
                loginSubmit();
            }
        });
    }

    final void loginSubmit() {
        mPross.show();
        // The fields are read again at submit time; the first Action1 receives the UserInfo result
        // and the second receives any Throwable.
        new LoginProtocol().setMap(StringUtil2.getText(et_phone),StringUtil2.getText(et_password)).execute(new Action1<UserInfo>() {
            @Override
            public void call(UserInfo userInfo) {
                if (mDestroyed) return;
                mPross.dismiss();
                loginSucceed(userInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (mDestroyed) return;
                mPross.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        mPross.dismiss();
        super.onDestroy();
    }

    /**
     * Finishing after starting MainActivity takes this screen off the back stack, so Back from
     * MainActivity does not return to login.
     */
    public void loginSucceed(UserInfo userInfo) {
        UserUtil.saveUserInfo(userInfo);
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }
}
