/*
 * Finds a room by number or link Uri, picks a login path from the room's encryption value, and on
 * success starts ScreenPublishActivity with the login result and the user's credentials.
 * searchRoom hands the found room to enterRoom, which stores the Uri in paramsUri and either logs
 * in through enterRoomByCallBack or shows a password dialog that leads to submitLogin and
 * loginSuccess. loginSuccess reads its credentials back from paramsUri, so enterRoom must run
 * first. A loading dialog opens at search time, and the optional JoinSuccessCallBack hears
 * joinSuccess or joinFail. A failed callback login also finishes the host Activity.
 */
package cc.evrotra.online.bukalive.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import buka.tv.bean.RoomInfo;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.utils.DebugLog;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.text.StringUtil2;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cc.evrotra.online.bukalive.interfaces.JoinSuccessCallBack;
import cc.evrotra.online.bukalive.protocol.LoginRoomCallBackProtocol;
import cc.evrotra.online.bukalive.protocol.LoginRoomProtocol;
import cc.evrotra.online.bukalive.protocol.RoomSearchProtocol;
import cc.evrotra.online.bukalive.user.UserUtil;
import cc.evrotra.online.utils.ShowUtils;

import rx.functions.Action1;

public class EnterRoomPresenter {

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    protected String TAG = getClass().getSimpleName();
    /**
     * Created lazily by startProgressDialog and reset to null by stopProgressDialog, so each
     * search builds a fresh dialog.
     */
    private Dialog loadingDialog;
    final Activity context;
    /**
     * The Uri chosen by the last enterRoom call; loginSuccess takes token, login_id and nickname
     * from it.
     */
    private Uri paramsUri;


    public EnterRoomPresenter(Activity context) {
        this.context = context;
    }

    /**
     * 搜索房间
     */
    public void searchRoom(final String room_number, final Uri uri){
        //开启加载动画
        startProgressDialog();
        //通过输入的号码查找房间
        new RoomSearchProtocol().as(room_number).execute(new Action1<RoomInfo>() {
            @Override
            public void call(final RoomInfo roomInfo) {
                // The caller's Uri is passed on unchanged and may be null, which enterRoom treats
                // as entry by room number.
                enterRoom(roomInfo, uri);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failed search shows the error, reports joinFail and closes the dialog, but
                // leaves the Activity open.
                ToastUtil.showError(throwable);
                if(mJoinSuccessCallBack != null){
                    mJoinSuccessCallBack.joinFail();
                }
                //关闭加载动画
                stopProgressDialog();
            }
        });
    }

    /**
     * 进入房间，开始登录
     */
    public void enterRoom(RoomInfo roomInfo,Uri uri) {
        DebugLog.log(TAG, "RoomInfo:" + roomInfo);
        // Both sides of the single & are evaluated. Encryption 3 goes through the callback login
        // only when a Uri was given. A room no branch matches, such as value 3 with a null Uri, is
        // refused: the dialog closes, a message is shown and joinFail fires.
        boolean isClickRegister = false;
        // A non-null Uri marks entry from a link; otherwise a Uri is built from the logged-in user
        // so both paths read the same query keys. For example, room 42 whose user_id equals the
        // current user id gets role=1, and any other user gets role=2. Token and nickname are
        // Uri-encoded so a value containing & or = does not split the query.
        if(uri != null){
            isClickRegister = true;
        } else {
            // 输入房间号进入：用已登录的用户，房主为讲师
            uri = Uri.parse("http://www.liveapp.example?room_id=" + roomInfo.room_id + "&role=" + (roomInfo.user_id == UserUtil.getUserId() ? 1 : 2)
                    + "&token=" + Uri.encode(UserUtil.getToken()) + "&login_id=" + UserUtil.getUserId() + "&nickname=" + Uri.encode(UserUtil.getNickName()));
        }
        // Stored before branching because the password path reaches loginSuccess later, from the
        // dialog's click handler.
        paramsUri = uri;
        if(roomInfo.room_encryption == 3 & isClickRegister){
            enterRoomByCallBack(uri);
        } else if (roomInfo.room_encryption == 1 && roomInfo.user_id != UserUtil.getUserId()) {
            //弹出对话框
            showDescription(context, roomInfo);
        } else if (roomInfo.room_encryption == 0 | roomInfo.room_encryption == 2 |
                (roomInfo.room_encryption == 1 && roomInfo.user_id == UserUtil.getUserId())) {
            //进入房间
            enterRoomByCallBack(uri);
        } else {
            //关闭加载动画
            stopProgressDialog();
            ToastUtil.show("无法进入此房间");
            if(mJoinSuccessCallBack != null){
                mJoinSuccessCallBack.joinFail();
            }
        }
    }


    /**
     * Reads the login fields from the Uri query and calls LoginRoomCallBackProtocol. Both role and
     * room_id must parse as integers. A value such as role=abc, or a missing key (parseInt of null
     * also throws NumberFormatException), closes the dialog, shows the error, reports joinFail and
     * finishes the Activity.
     */
    private void enterRoomByCallBack(final Uri uri){
        // Missing keys come back as null and are passed through to the request and the Intent as
        // they are.
        final String token = uri.getQueryParameter("token");
        final String login_id = uri.getQueryParameter("login_id");
        final String nickname = uri.getQueryParameter("nickname");
        final String room_id = uri.getQueryParameter("room_id");
        final int role;
        final int roomId;
        try {
            role = Integer.parseInt(uri.getQueryParameter("role"));
            roomId = Integer.parseInt(room_id);
        } catch (NumberFormatException e) {
            //关闭加载动画
            stopProgressDialog();
            ToastUtil.showError(e);
            if(mJoinSuccessCallBack != null){
                mJoinSuccessCallBack.joinFail();
            }
            // joinFail is delivered before the host Activity is finished.
            context.finish();
            return;
        }
        // String.valueOf turns a missing login_id into the text "null" for the log line.
        Log.e("EnterRoom-login_id",String.valueOf(login_id));
        //请求回调接口，进入房间
        new LoginRoomCallBackProtocol().asRoomId(roomId).asToken(token)
                .asLoginId(login_id).asNickName(nickname).asRole(role).execute(new Action1<RoomLoginInfo>() {
            @Override
            public void call(final RoomLoginInfo roomInfo) {
                // Only room types other than 2 open ScreenPublishActivity; for type 2 this handler
                // does nothing further.
                if (roomInfo.room_type != 2) {
                    //跳转到视频直播页面
                    Intent intent = new Intent();
                    intent.setClass(context, ScreenPublishActivity.class);
                    // The target screen gets the raw credentials from the Uri, the RoomLoginInfo
                    // and the whole Uri under params_uri.
                    intent.putExtra("token", token);
                    intent.putExtra("userid", login_id);
                    intent.putExtra("nickname",nickname);
                    intent.putExtra("roomInfo", roomInfo);
                    intent.putExtra("params_uri", uri);
                    // The next screen is started before the dialog closes and before joinSuccess
                    // is reported.
                    context.startActivity(intent);
                    //关闭加载动画
                    stopProgressDialog();
                    if(mJoinSuccessCallBack != null){
                        mJoinSuccessCallBack.joinSuccess();
                    }
                    Log.e("EnterRoom-info_login_id",roomInfo.login_id);
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Same outcome as a parse failure: close the dialog, show the error, report
                // joinFail, then finish the Activity.
                Log.e(TAG,"ROOM_ENCRYPTION_VERIFICATION_CALLBACK err");
                //关闭加载动画
                stopProgressDialog();
                ToastUtil.showError(throwable);
                if(mJoinSuccessCallBack != null){
                    mJoinSuccessCallBack.joinFail();
                }
                context.finish();
            }
        });
    }

    /**
     * 房间描述
     */
    private void showDescription(final Activity activity, final RoomInfo roomInfo) {
        DebugLog.log(TAG, "aaaaa:" + roomInfo);
        // Builds the password prompt used for rooms with encryption 1 that the current user does
        // not own.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_input_roompas, null);
        final EditText et_description = (EditText) dialog.findViewById(R.id.et_description);
        TextView tv_certain = (TextView) dialog.findViewById(R.id.tv_certain);
        // show() displays the dialog at once; only the confirm button below dismisses it in code.
        final AlertDialog cloud_byou_help = new AlertDialog.Builder(activity, R.style.Dialog).setView(dialog).show();
        // An empty field keeps the dialog open with a prompt; otherwise the dialog closes and the
        // typed text is sent as the password.
        tv_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交登录房间请求
                if (StringUtil2.isInputEmpty(et_description)){
                    ToastUtil.show("请输入密码");
                }else{
                    cloud_byou_help.dismiss();
                    submitLogin(roomInfo, activity, StringUtil2.getText(et_description));
                }
            }
        });
    }

    /**
     * 登录房间
     */
    private void submitLogin(final Activity activity, final RoomInfo roomInfo) {
        // Logs in without a password. The response is passed to loginSuccess as a RoomInfo, and an
        // error only shows a message.
        new LoginRoomProtocol().asRoomid(roomInfo.room_id).execute(new Action1<RoomLoginInfo>() {
            @Override
            public void call(final RoomLoginInfo roomInfo) {
                loginSuccess(activity, roomInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showError(throwable);
            }
        });
    }

    /**
     * 提交给服务器，登录房间操作
     */
    final void submitLogin(final RoomInfo roomInfo, final Activity activity, String pwd) {
        // Password login. On success the result goes to loginSuccess; on error only a message is
        // shown, with no joinFail call.
        new LoginRoomProtocol().asRoomid(roomInfo.room_id).asPwd(pwd).execute(new Action1<RoomLoginInfo>() {
            @Override
            public void call(final RoomLoginInfo roomInfo) {
                loginSuccess(activity, roomInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.showError(throwable);
            }
        });
    }

    /**
     * 登录成功之后进入房间 ， 跳转页面
     */
    final void loginSuccess(final Activity activity, RoomInfo roomInfo) {
        // Refuses only when room_type and role are both 1. For example, type 1 with role 2
        // proceeds, while type 1 with role 1 shows the PC-only message.
        if (!(roomInfo.room_type == 1 & roomInfo.role == 1)) {
            //跳转到视频直播页面
            Intent intent = new Intent();
            intent.setClass(activity, ScreenPublishActivity.class);
            // Credentials come from paramsUri rather than from the login result, so a null
            // paramsUri would fail here.
            intent.putExtra("token", paramsUri.getQueryParameter("token"));
            intent.putExtra("userid", paramsUri.getQueryParameter("login_id"));
            intent.putExtra("nickname", paramsUri.getQueryParameter("nickname"));
            intent.putExtra("params_uri", paramsUri);
            Bundle bundle = new Bundle();
            // Putting the room into the Bundle with putSerializable requires RoomInfo to be
            // Serializable.
            bundle.putSerializable("roomInfo",roomInfo);
            intent.putExtras(bundle);
            activity.startActivity(intent);
            //关闭加载动画
            stopProgressDialog();
            if(mJoinSuccessCallBack != null){
                mJoinSuccessCallBack.joinSuccess();
            }
        } else {
            // Neither listener method is called on this branch.
            ToastUtil.show("请用PC打开此类房间!");
            return;
        }
    }

    /**
     * Reuses an existing dialog or creates one through ShowUtils, and calls show only when it is
     * not already showing.
     */
    private void startProgressDialog(){
        if (loadingDialog == null){
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }
        if(!loadingDialog.isShowing() && context != null){
            loadingDialog.show();
        }
    }

    /**
     * Any exception from dismiss is printed and swallowed. The field is cleared so the next start
     * creates a new dialog.
     */
    final void stopProgressDialog(){
        try {
            if (loadingDialog != null){
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Null until set; every use checks for null first.
     */
    JoinSuccessCallBack mJoinSuccessCallBack;

    /**
     * A null argument is ignored, so a listener that has been set cannot be cleared through this
     * method.
     */
    public void setJoinSuccessCallBack(JoinSuccessCallBack joinSuccessCallBack){
        if(joinSuccessCallBack != null){
            this.mJoinSuccessCallBack = joinSuccessCallBack;
        }
    }
}
