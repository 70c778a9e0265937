/*
 * A shared presenter, one per Activity, that lets the caller plug in its own handlers for search
 * results, callback login, plain or password login, and errors. The usual order is getInstance,
 * then the init setters (each returns the shared instance for chaining), then resolveUri to load
 * credentials, then startSearchRoom or enterRoom. enterRoom picks either callback login, which
 * needs the handler from initRoomLoginInfoAction, or LoginRoomProtocol login, which needs the one
 * from initRoomLoginInfoActionTwo; a missing handler makes the call throw. Errors default to a
 * toast, and the static instance is cleared when its Activity is destroyed.
 */
package cc.evrotra.online.bukalive.presenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import buka.tv.bean.RoomInfo;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.utils.ToastUtil;
import buka.tv.utils.text.StringUtil2;
import buka.tv.view.pross.LoadingDialog;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.protocol.LoginRoomCallBackProtocol;
import cc.evrotra.online.bukalive.protocol.LoginRoomProtocol;
import cc.evrotra.online.bukalive.protocol.RoomSearchProtocol;
import cc.evrotra.online.bukalive.user.UserUtil;

import rx.functions.Action1;

public class JoinRoomPresenter {

    protected String TAG = getClass().getSimpleName();
    /**
     * Compared by identity both in getInstance and in the destroy callback.
     */
    private final Activity mContext;
    /**
     * Created with the presenter; stopProgressDialog nulls it and startProgressDialog recreates
     * it.
     */
    private LoadingDialog mPross;
    /**
     * There is one instance per process. It keeps the most recent Activity and its LoadingDialog
     * until another Activity asks for it or that Activity is destroyed.
     */
    private static JoinRoomPresenter instance;

    private JoinRoomPresenter(Activity context) {
        this.mContext = context;
        // The lifecycle callback is registered on the Application, so it hears about every
        // Activity; only mContext is acted on.
        mPross = new LoadingDialog(context);
        // Drops the instance when its Activity is destroyed, so the static field does not keep it.
        context.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == mContext) {
                    // Unregistering first means the Application no longer holds this callback, or
                    // through it the presenter.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    synchronized (JoinRoomPresenter.class) {
                        // Clears the field only if it still points here, so a newer instance made
                        // for another Activity survives.
                        if (instance == JoinRoomPresenter.this) {
                            instance = null;
                        }
                    }
                }
            }

            // All other lifecycle events are ignored.
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }

    /**
     * Later calls with the same Activity return the existing instance; a different Activity gets
     * a new instance. Creation is guarded by the class lock.
     */
    public static JoinRoomPresenter getInstance(Activity context) {
        synchronized (JoinRoomPresenter.class) {
            // Example: getInstance(A) twice returns one object; a later getInstance(B) replaces
            // it, and the instance for A is no longer handed out.
            if (instance == null || instance.mContext != context) {
                synchronized (JoinRoomPresenter.class) {
                    instance = new JoinRoomPresenter(context);
                }
            }
        }
        return instance;
    }

    /**
     * 搜索房间传过来的回调
     */
    private Action1<RoomInfo> mRoomInfoAction;

    /**
     * A null argument is ignored, so a handler once set stays. With this handler set, search
     * results go to the caller instead of enterRoom.
     */
    public JoinRoomPresenter initRoomInfoAction(Action1<RoomInfo> mRoomInfoAction) {
        if (mRoomInfoAction != null) {
            this.mRoomInfoAction = mRoomInfoAction;
        }
        return instance;
    }

    /**
     * 登录房间返回的回调
     */
    private Action1<RoomLoginInfo> mRoomLoginInfoActionOne;

    /**
     * Handler for the callback login; enterRoomByCallBack throws if it has not been set.
     */
    public JoinRoomPresenter initRoomLoginInfoAction(Action1<RoomLoginInfo> roomLoginInfoAction) {
        if (roomLoginInfoAction != null) {
            this.mRoomLoginInfoActionOne = roomLoginInfoAction;
        }
        return instance;
    }

    /**
     * 设置按要求加入教室后处理的动作
     */
    private Action1<RoomLoginInfo> mRoomLoginInfoActionTwo;

    /**
     * Handler for LoginRoomProtocol logins; submitLogin throws a NullPointerException if it has
     * not been set.
     */
    public JoinRoomPresenter initRoomLoginInfoActionTwo(Action1<RoomLoginInfo> mRoomLoginInfoAction) {
        if (mRoomLoginInfoAction != null) {
            this.mRoomLoginInfoActionTwo = mRoomLoginInfoAction;
        }
        return instance;
    }

    /**
     * 有错误的回调
     */
    private Action1<Throwable> mThrowable;

    /**
     * A null argument installs a default handler that shows the error with ToastUtil, so error
     * reporting always has a target.
     */
    public JoinRoomPresenter initThrowable(Action1<Throwable> mThrowable) {
        if (mThrowable != null) {
            this.mThrowable = mThrowable;
        } else {
            this.mThrowable = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    ToastUtil.showError(throwable);
                }
            };
        }
        return instance;
    }

    /**
     * 开始搜索房间
     */
    public void startSearchRoom(final String room_number) {
        // Makes sure an error handler exists before the search request is sent.
        if (mThrowable == null) {
            initThrowable(null);
        }
        // With a caller handler, the search result goes only to that handler and enterRoom is not
        // called; otherwise searchRoom calls enterRoom itself.
        if (mRoomInfoAction != null) {
            //通过输入的号码查找房间
            new RoomSearchProtocol().as(room_number).execute(mRoomInfoAction, mThrowable);
        } else {
            searchRoom(room_number);
        }
    }

    /**
     * 搜索房间
     */
    public void searchRoom(final String room_number) {
        //通过输入的号码查找房间
        new RoomSearchProtocol().as(room_number).execute(new Action1<RoomInfo>() {
            @Override
            public void call(RoomInfo roomInfo) {
                enterRoom(roomInfo);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors here use their own toast handler and ignore mThrowable.
                ToastUtil.showError(throwable);
            }
        });
    }

    /**
     * 进入房间，开始登录
     */
    public void enterRoom(RoomInfo roomInfo) {
        // A non-empty per-role list overrides the other branches. Only entries matching the role
        // from resolveUri with value 3 start callback login. For example, with [{role 2, value
        // 3}], role 2 logs in while role 1 does nothing. Each matching entry sends its own
        // request.
        if (roomInfo.room_role_encryption != null && roomInfo.room_role_encryption.size() > 0) {
            for (RoomInfo.RoomRoleEncryption roomRoleEncryption : roomInfo.room_role_encryption) {
                if (roomRoleEncryption.room_encryption_role_id == role &&
                        roomRoleEncryption.room_encryption_value == 3) {
                    enterRoomByCallBack();
                }
            }
        } else if (roomInfo.room_encryption == 3) {
            // Callback login depends on fields set by resolveUri, not on this RoomInfo.
            enterRoomByCallBack();
        } else if (roomInfo.room_encryption == 1 && roomInfo.user_id != UserUtil.getUserId()) {
            //弹出对话框
            showDescription(mContext, roomInfo);
        } else if (roomInfo.room_encryption == 0 | roomInfo.room_encryption == 2 |
                (roomInfo.room_encryption == 1 && roomInfo.user_id == UserUtil.getUserId())) {
            //进入房间
            submitLogin(roomInfo);
        }
    }

    /**
     * Filled by resolveUri. role stays 0 and roomId stays null until then.
     */
    private String token;
    private String login_id;
    private String nickname;
    private String roomId;
    private int role;

    /**
     * 解析Uri中的参数
     */
    public JoinRoomPresenter resolveUri(Uri uri) {
        // A missing Uri fails fast with a message instead of leaving stale credentials.
        if (uri == null) {
            throw new NullPointerException(" Parameter uri Can't be empty");
        }
        token = uri.getQueryParameter("token");
        login_id = uri.getQueryParameter("login_id");
        nickname = uri.getQueryParameter("nickname");
        roomId = uri.getQueryParameter("room_id");
        // An unparsable role, such as role=teacher, resets role to 0 and roomId to null. A later
        // callback login then fails at parsing the room id and reports through mThrowable.
        try {
            role = Integer.parseInt(uri.getQueryParameter("role"));
        } catch (NumberFormatException e) {
            role = 0;
            roomId = null;
        }
        return instance;
    }

    /**
     * Requires the callback-login handler, throwing a RuntimeException otherwise. A bad room id is
     * passed to mThrowable instead of being thrown.
     */
    public void enterRoomByCallBack() {
        if (mThrowable == null) {
            initThrowable(null);
        }
        if (mRoomLoginInfoActionOne == null) {
            throw new RuntimeException(JoinRoomPresenter.class + "----Please initialize mRoomLoginInfoAction----");
        }
        final int room;
        try {
            // A null roomId, left when resolveUri was skipped or failed, throws
            // NumberFormatException here.
            room = Integer.parseInt(roomId);
        } catch (NumberFormatException e) {
            mThrowable.call(e);
            return;
        }
        //请求回调接口，进入房间
        new LoginRoomCallBackProtocol().asRoomId(room).asToken(token)
                .asLoginId(login_id).asNickName(nickname).asRole(role)
                .execute(mRoomLoginInfoActionOne,mThrowable);
    }

    /**
     * 房间描述
     */
    private void showDescription(final Activity activity, final RoomInfo roomInfo) {
        // Password prompt: empty input keeps the dialog open with a prompt; otherwise the dialog
        // closes and submitLogin runs with the text.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog = inflater.inflate(R.layout.dialog_input_roompas, null);
        final EditText et_description = (EditText) dialog.findViewById(R.id.et_description);
        TextView tv_certain = (TextView) dialog.findViewById(R.id.tv_certain);
        final AlertDialog cloud_byou_help = new AlertDialog.Builder(activity, R.style.Dialog).setView(dialog).show();
        tv_certain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交登录房间请求
                if (StringUtil2.isInputEmpty(et_description)) {
                    ToastUtil.show("请输入密码");
                } else {
                    cloud_byou_help.dismiss();
                    submitLogin(roomInfo, StringUtil2.getText(et_description));
                }
            }
        });
    }

    /**
     * 按要求加入教室
     */
    private void submitLogin(final RoomInfo roomInfo) {
        // The empty string sends this call down the no-password branch of the overload.
        submitLogin(roomInfo, "");
    }

    /**
     * 提交给服务器，登录房间操作
     */
    final void submitLogin(final RoomInfo roomInfo,String pwd) {
        if (mThrowable == null) {
            initThrowable(null);
        }
        // The handler is checked before any request is sent.
        if (mRoomLoginInfoActionTwo == null) {
            throw new NullPointerException(JoinRoomPresenter.class + "----Please initialize mRoomLoginInfoAction----");
        }
        // An empty password leaves asPwd off the request entirely rather than sending an empty
        // value.
        if (StringUtil2.isEmpty(pwd)) {
            new LoginRoomProtocol().asRoomid(roomInfo.room_id)
                    .execute(mRoomLoginInfoActionTwo, mThrowable);
        } else {
            new LoginRoomProtocol().asRoomid(roomInfo.room_id).asPwd(pwd)
                    .execute(mRoomLoginInfoActionTwo, mThrowable);
        }
    }

    /**
     * Recreates the dialog if stopProgressDialog has cleared it, then shows it.
     */
    private void startProgressDialog() {
        if (mPross == null) {
            mPross = new LoadingDialog(mContext);
        }
        mPross.show();
    }

    /**
     * Dismisses the dialog and drops the reference, so the next start builds a new LoadingDialog.
     */
    private void stopProgressDialog() {
        if (mPross != null) {
            mPross.dismiss();
            mPross = null;
        }
    }
}
