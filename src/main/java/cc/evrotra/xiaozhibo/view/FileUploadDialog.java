/*
 * Shows one course file in a dialog, letting a host upload it and a viewer download and open it,
 * with live progress. getFileData asks the server for the course's file list and then picks one of
 * five view states through setView. On the host side, haveUploadingFile finds queued upload
 * records and setFileTransferView attaches a progress listener. On the viewer side,
 * initDownLoadData restores the stored download record and onDownLoadClick starts or resumes it.
 * transferItem, fileItem and the service bound in onStart are shared by all these paths, and
 * onStart and onStop must run as a pair.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.evrotra.filetransfer.bean.FileDownloadItem;
import android.evrotra.filetransfer.progress.PositionProgressListener;
import android.evrotra.filetransfer.progress.ProgressManager;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.greendao.CacheRecord;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.net.TokenUtil;
import android.upedu.netutil.net.Utils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.live.file.fileutils.UtilAddFile;
import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.live.file.model.CourseInfo;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 上传文件Dialog
 */
public class FileUploadDialog extends Dialog implements View.OnClickListener {

    /**
     * Used as the log tag, as the request tag for XzbRequestVO, and as the tag given to
     * UtilAddFile and TokenUtil.
     */
    private String TAG = "FileUploadDialog";

    // 数据加载中
    private final int STATE_UPLOAD = 0;
    // 无文件 || 请求错误 || 主播选择文件
    private final int STATE_LOADING = 1;
    // 有文件 || 观众状态下可下载
    private final int STATE_DOWNLOAD = 2;
    // 文件传输中
    private final int STATE_TRANSMISSIONING = 3;
    // 传输完成
    private final int STATE_TRANSMISSION_COMPLETION = 4;
    // 加载中
    private ProgressBar pb_loading;
    // 当前Activity
    TCBaseActivity mActivity;
    // Dialog
    Dialog loadDialog;
    // 文件
    DownloadFileBean.FlieBean fileItem;
    // 课程Id
    String courseId;
    // 是否是主播
    boolean isHoster;

    /**
     * Holds the server file name, or the record's etag while a transfer is running.
     */
    TextView fileName;
    private TextView fileTips;

    /**
     * Shows the file size, or on the host side the prompt to re-upload or replace the file.
     */
    TextView fileSize;
    /**
     * Its maximum is set to 100 in initView, so progress is set directly as a percentage.
     */
    ProgressBar horizontalBar;
    private ImageView upFileImg;
    /**
     * Tapping it calls deleteFile, which stops the current transfer.
     */
    private ImageView cancleImg;
    /**
     * On the host side, tapping it returns to the file-type chooser.
     */
    private ImageView reuploadImg;
    /**
     * Only visible to viewers; tapping it goes through onDownLoadClick.
     */
    private ImageView downloadImg;
    /**
     * Opens the downloaded file and then dismisses the dialog.
     */
    private ImageView openFileImg;

    /**
     * Inflated in onCreate; every view lookup in initView goes through it.
     */
    private RelativeLayout root;
    /**
     * Shows the transferred amount over the total size.
     */
    TextView processSize;
    /**
     * Shows the percentage text that matches the horizontal bar.
     */
    TextView processPercent;
    // 当前传输记录
    CacheRecord transferItem;

    // 文件管理
    XzbFileManageService fileManageService;
    // 等待服务连接后重新开始的上传记录
    private CacheRecord pendingUploadRecord;
    // 上传进度监听 主播
    PositionProgressListener upFileTransferWatcher;

    // 监听文件夹是否切换
    /********************************************************************/
    android.content.BroadcastReceiver broadcastReceiver = new android.content.BroadcastReceiver() {
        // Handles the folder-change broadcast registered in onStart.
        @Override
        public void onReceive(Context context, Intent intent) {
            // haveUploadingFile runs first and reassigns transferItem, so the key check below uses
            // the freshest record of this course.
            if (isHoster && FileUploadDialog.this.haveUploadingFile(0)) {
                // The ids extra is cast without a check; a null list skips the refresh.
                List<Long> ids = (List<Long>) intent.getSerializableExtra("ids");
                if (ids != null && transferItem != null && ids.contains(transferItem.getRecordKey())) {
                    // 文件切换 查看当前文件是否是正在传输的文件
                    setFileTransferView();
                }
            } else {
                // Called here only for its side effects: it deletes records of other courses and
                // may update transferItem.
                FileUploadDialog.this.haveUploadingFile(1);
            }
        }
    };
    // 下载进度监听
    private PositionProgressListener downFileTransferWatcher = new PositionProgressListener(-1) {
        /***
         * 数据刷新时回调
         */
        @Override
        public void update(final CacheRecord record, final float percent) {
            // One listener receives updates for every download record, so updates for other
            // records, or updates with no current record, are dropped.
            if (transferItem == null || !transferItem.getRecordKey().equals(record.getRecordKey())) {
                return;
            }
            // Keeps the newest record so that open, cancel and retry act on its current state.
            transferItem = record;
            // Views may only be changed on the UI thread, so the update is posted there.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Status 1 to 3 shows progress, 4 shows the completed view, and 5 shows the
                    // file again; any other value leaves the view unchanged.
                    switch (record.getHeight()) {
                        case 1:
                        case 2:
                        case 3:
                            setView(STATE_TRANSMISSIONING);
                            // Type 1 marks a download, so setProcess does not rebuild fileItem
                            // when the transfer completes.
                            setProcess(transferItem, percent, 1);
                            break;
                        case 4:
                            setView(STATE_TRANSMISSION_COMPLETION);
                            break;
                        case 5:
                            transferItem.setPriority(record.getPriority());
                            // Brings back the download button so the viewer can retry;
                            // onDownLoadClick then reads the priority to choose a message.
                            setHaveFile();
                            break;
                    }
                }
            });
        }
    };
    /**
     * Bound in onStart and unbound in onStop; fileManageService is only non-null between connect
     * and disconnect.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Casts the binder to the service's own binder type to reach the service instance.
            fileManageService = ((XzbFileManageService.FileManageBinder) service).getService();
            // Starts an upload restart that setFileTransferView requested before the binding
            // finished, then clears it so it runs only once.
            if (pendingUploadRecord != null) {
                fileManageService.startTransfer(3, 0, pendingUploadRecord);
                pendingUploadRecord = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Cleared when the connection drops, so later code sees that no service is bound.
            fileManageService = null;
        }
    };

    /**
     * The context must be a TCBaseActivity, otherwise the cast below throws ClassCastException.
     * isPrtart chooses between the bottom, full-width layout and the 294dp layout.
     */
    public FileUploadDialog(@NonNull Context context, boolean isHoster, String courseId, String courseName,
                            boolean isPrtart) {
        super(context,R.style.memberMenuDialog);
        mActivity = (TCBaseActivity) context;
        this.isHoster = isHoster;
        this.courseId = courseId;
        this.courseName = courseName;
        this.isPrtart = isPrtart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets up file management before any view or transfer call is made.
        MMFileUtil.initFileManage(mActivity);
        // 填充布局
        root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_upload_file, null);
        this.setContentView(root);
        Window window = this.getWindow();
        // A translucent format lets the dialog style's transparency show.
        window.setFormat(PixelFormat.TRANSLUCENT);
        // With isPrtart the dialog sits at the bottom and spans the screen width; otherwise it
        // keeps the default gravity and is 294dp wide. Its height is 150dp in both cases.
        if (isPrtart){
            window.setGravity(Gravity.BOTTOM);
        }
        // 隐藏底部导航栏和状态栏
        WindowManager.LayoutParams lp = window.getAttributes();
        // Keeps the navigation and status bars hidden while the dialog is showing.
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (isPrtart){
            lp.width = mActivity.getResources().getDisplayMetrics().widthPixels;
        }else {
            lp.width = StringUtil.dip2px(294);
        }
        lp.height = StringUtil.dip2px(150);
        window.setAttributes(lp);
        // 保持屏幕常亮
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Tapping outside or pressing back closes the dialog; onStop then releases the service and
        // the receiver.
        setCanceledOnTouchOutside(true);
        this.setCancelable(true);
        // initView finishes on the spinner state, which stays until getFileData picks a state.
        initView();
    }

    private void initView() {
        fileName = (TextView) root.findViewById(R.id.upload_file_filename);
        fileTips = (TextView) root.findViewById(R.id.upload_file_tip);
        fileSize = (TextView) root.findViewById(R.id.upload_file_size);
        horizontalBar = (ProgressBar) root.findViewById(R.id.upload_file_hpb);
        // A maximum of 100 matches the percentages produced by MMFileUtil.getPercent.
        horizontalBar.setMax(100);
        upFileImg = (ImageView) root.findViewById(R.id.upload_file_upfileimg);
        upFileImg.setOnClickListener(this);
        cancleImg = (ImageView) root.findViewById(R.id.upload_file_cancle);
        cancleImg.setOnClickListener(this);
        reuploadImg = (ImageView) root.findViewById(R.id.upload_file_reupload);
        reuploadImg.setOnClickListener(this);
        downloadImg = (ImageView) root.findViewById(R.id.upload_file_download);
        downloadImg.setOnClickListener(this);
        openFileImg = (ImageView) root.findViewById(R.id.open_file_download);
        openFileImg.setOnClickListener(this);

        pb_loading = (ProgressBar) root.findViewById(R.id.pb_loading);
        processSize = (TextView) root.findViewById(R.id.upload_file_process_size);
        processPercent = (TextView) root.findViewById(R.id.upload_file_process_percent);
        // Container holding the two file-type icons; only hosts see it, in STATE_LOADING.
        chooseFileType = root.findViewById(R.id.choose_File_Type);
        iv_file_type_img = (ImageView) root.findViewById(R.id.iv_file_type_img);
        iv_file_type_img.setOnClickListener(this);
        iv_file_type_doc = (ImageView) root.findViewById(R.id.iv_file_type_doc);
        iv_file_type_doc.setOnClickListener(this);
        // Shows only the loading spinner while the file data is requested.
        setView(STATE_UPLOAD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // On the host side, STATE_LOADING shows the file-type chooser, so this leads to picking a
        // new file.
        if (id == R.id.upload_file_reupload) {
            // 重新上传

            setView(STATE_LOADING);

        } else if (id == R.id.upload_file_cancle) {
            deleteFile();
        } else if (id == R.id.upload_file_download) {
            onDownLoadClick();
        } else if (id == R.id.open_file_download) {
            // If the file cannot be opened, the callback stops the downloads and starts the record
            // again.
            MMFileUtil.openFile(mActivity, transferItem, new UtilFileOperation.OpenFileCallback() {
                @Override
                public void onOpenErr(CacheRecord record) {
                    // 要打开的文件出错，重新下载
                    stopTransfer();
                    startTransfer(record);
                }
            });
            // Dismisses straight away; the error callback can still run after the dialog has
            // closed.
            this.dismiss();
        } else if (id == R.id.iv_file_type_img) {
            // The image icon passes type 0 and the document icon passes type 2 to UtilAddFile.
            chooseFile(0);
        } else if (id == R.id.iv_file_type_doc) {
            chooseFile(2);
        }
    }

    /**
     * Must be called after the dialog is shown, because setView uses views that are created in
     * onCreate. An empty courseId fails at once without sending a request.
     */
    public void getFileData() {
        if (StringUtil.isEmpty(courseId)) {
            setView(STATE_LOADING, mActivity.getString(R.string.get_file_data_fail));
            return;
        }
        // 请求参数
        Map<String, String> paramsMap = BaseParamsMapUtil.getParamsMap();
        paramsMap.put("courseId", courseId);
        paramsMap.put("liveType", "0");
        // The channel id is read from shared preferences under the key "channelID".
        paramsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        // 请求对象
        XzbRequestVO requestVo = new XzbRequestVO(XzbConstantsOnline.DOWNLOAD_FILE, mActivity, paramsMap, new XzbMyBaseParser(
                DownloadFileBean.class), TAG);
        requestVo.isUseLocal = false;
        XzbNetUtil.getInstance().requestData(requestVo, new XzbDataCallBack<DownloadFileBean>() {
            @Override
            public void onSuccess(DownloadFileBean downloadFileBean) {
                // Only the success code "0" changes the view; any other code leaves the spinner
                // showing.
                if ("0".equals(downloadFileBean.getSuccess())) {
                    if (downloadFileBean.getEntity() == null || downloadFileBean.getEntity().getFlieList() == null || downloadFileBean.getEntity().getFlieList().size() == 0) {
                        // 主播端 没有文件 如果有文件传输页面 显示传输页面
                        if (isHoster && FileUploadDialog.this.haveUploadingFile(0)) {
                            setFileTransferView();
                        } else {
                            setView(STATE_LOADING, mActivity.getString(R.string.file_not_upload));
                        }
                    } else {
                        // 接口返回正常
                        fileItem = downloadFileBean.getEntity().getFlieList().get(0);
                        setHaveFile();
                        // 如果主播端文件传输中
                        if (isHoster && FileUploadDialog.this.haveUploadingFile(0)) {
                            setFileTransferView();
                        }
                        // 如果观众端
                        if (!isHoster) {
                            // Viewers restore the saved download state of this file from the local
                            // database.
                            initDownLoadData();
                        }
                    }
                }

            }

            @Override
            public void onFail() {
                // A network or parse failure shows the error tip; hosts also get the file chooser.
                super.onFail();
                // 接口请求失败
                setView(STATE_LOADING, mActivity.getString(R.string.get_file_data_fail));
            }
        });
    }


    /******************************************************************************/
    /******************************************************************************/
    // ************************** 主播端 文件传输队列 *************************** *//
    /******************************************************************************/
    /******************************************************************************/
    // 是否该课程上传文件队列正在上传文件
    final boolean haveUploadingFile(int fileType) {
        boolean result = false;
        List<CacheRecord> uploadRecords = TransferRecordManager.getInstance().queryExcludingCancelled(fileType, UserStateUtil.getUserId(),
                3);
        if (uploadRecords != null && uploadRecords.size() != 0 && uploadRecords != null) {
            //判断正在上传文件对应的课程
            List<Long> courses = new ArrayList<Long>();
            Gson gson = new Gson();
            CourseInfo bean;
            for (CacheRecord record : uploadRecords) {
                // The note is parsed with Gson into a CourseInfo to read the record's course id.
                bean = gson.fromJson(record.getNote(), CourseInfo.class);
                // 如果CourseId不同 删除当前数据
                if (!StringUtil.isEmpty(courseId)) {
                    if (courseId.equals(bean.getCourseId())) {
                        courses.add(record.getRecordKey());
                    } else {
                        TransferRecordManager.getInstance().deleteRecord(record.getRecordKey());
                    }
                }
            }
            //如果上传文件队列有文件
            if (courses.size() > 0) {
                // Reloads the first matching record from the store instead of using the queried
                // copy.
                transferItem = TransferRecordManager.getInstance().findOne(courses.get(0), fileType, UserStateUtil.getUserId(),
                        3);
            }
            // 有该课程的上传记录时返回true
            result = courses.size() > 0;
        }
        return result;
    }

    /**
     * File-type icons inside chooseFileType; both are routed through onClick to chooseFile.
     */
    private ImageView iv_file_type_img;
    private ImageView iv_file_type_doc;


    /******************************************************************************/
    /************************************* 选择文件 ********************************/
    /******************************************************************************/
    private String courseName;
    /**
     * Created on the first chooseFile call and reused afterwards; onChooseFileResume needs it to
     * exist.
     */
    private UtilAddFile utilAddFile;
    private boolean isPrtart;
    private View chooseFileType;

    /**
     * Each call creates a new loading dialog. UtilAddFile only receives the dialog from the call
     * that created it.
     */
    private void chooseFile(int type) {

        // 加载Dialog
        loadDialog = ShowUtils.createLoadingDialog(mActivity, true);
        if (utilAddFile == null) {
            utilAddFile = new UtilAddFile(mActivity, loadDialog, TAG, new TokenUtil(TAG));
            utilAddFile.setCallback(new UtilAddFile.Callback() {
                // The picker is started from the activity, so the activity receives the result and
                // must pass it to onChooseFileResume.
                public void startActivityForResult(Intent intent, int requestCode) {
                    getActivity().startActivityForResult(intent, requestCode);
                }

                @Override
                public Activity getActivity() {
                    return mActivity;
                }

                @Override
                public String getCurrentFolderId() {
                    // The course id acts as the folder id, and the folder type and file type are
                    // both fixed to "1".
                    return courseId;
                }

                @Override
                public String getCurrentFolderType() {
                    return String.valueOf(1);
                }

                public String getCurrentFileType() {
                    return (1) + "";
                }

                @Override
                public String getCurrentExtraData() {
                    // The course string is attached as extra data to each chosen upload.
                    return getCourseString();
                }
            });
        }

        utilAddFile.chooseFile(type);
    }

    /**
     * 拼接课程数据
     */
    final String getCourseString() {
        CourseInfo courseBean = new CourseInfo();
        courseBean.setCourseId(courseId);
        courseBean.setCourseName(courseName);
        courseBean.setType("0");
        return courseBean.toString();
    }

    /**
     * 选择文件完成
     */
    public void onChooseFileResume(int requestCode, int resultCode, Intent data) {
        utilAddFile.onActivityResult(requestCode, resultCode, data, 3,
                UserStateUtil.getUserId());
    }


    /******************************************************************************/
    /******************************************************************************/
    // 显示文件传输  主播端
    public void setFileTransferView() {
        // 服务没有开启才开启
        if (!FileTransferBroadcaster.isServiceRunning(mActivity)) {
            MMFileUtil.initFileManage(mActivity);
            ShowUtils.showMsg(mActivity, this.mActivity.getString(R.string.text_fileservice_norunning));
        } else {
            setView(STATE_TRANSMISSIONING);
            // The listener is created and registered only once here; after an onStop, onStart
            // registers it again.
            if (upFileTransferWatcher == null) {
                upFileTransferWatcher = new PositionProgressListener(0) {
                    @Override
                    public void update(CacheRecord record, float percent) {
                        // Progress is drawn only for the current record; for any other record, the
                        // upload queue is checked again, which may reassign transferItem.
                        if (transferItem != null && transferItem.getRecordKey().equals(record.getRecordKey())) {
                            // 如果传输的数据是同一个 更新进度条
                            setProcess(record, percent, 0);
                        } else if (FileUploadDialog.this.haveUploadingFile(0) && transferItem.getRecordKey().equals(record.getRecordKey())) {
                            setProcess(record, percent, 0);
                        }
                    }
                };
                // Channel 3/0 carries the upload progress; onStop removes the listener from the
                // same pair.
                ProgressManager.getInstance().addListener(3, 0, upFileTransferWatcher);
                // 状态为2时重新开始传输
                if (transferItem != null && transferItem.getHeight() == 2) {
                    // If the service bound in onStart is not connected yet, the restart waits
                    // for onServiceConnected.
                    if (fileManageService != null) {
                        fileManageService.startTransfer(3, 0, transferItem);
                    } else {
                        pendingUploadRecord = transferItem;
                    }
                }
            }
        }
    }

    // 设置有文件  仅当 || 1.不是主播 2.调用getFileData （）请求完成后已经赋值
    final void setHaveFile() {
        setView(STATE_DOWNLOAD);
        fileName.setText(fileItem.getFileName());
        if (isHoster) {
            fileSize.setText(R.string.reupload_replace_file);
        } else {
            fileSize.setText(mActivity.getString(R.string.file_size) + MMFileUtil.getFileSize(fileItem.getFileSize()));
        }
    }
    // 拼接 大小和进度条
    final void setProcess(final CacheRecord record, final float percent, final int type) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 文件已删除
                if (record.getHeight() == 2) {
                    // A record with status 2 is deleted from the store and the view is left
                    // unchanged.
                    TransferRecordManager.getInstance().deleteRecord(record.getRecordKey());
                    Log.e("File", mActivity.getString(R.string.file_already_delete));
                    return;
                }
                fileName.setText(record.getEtag());
                fileSize.setText(mActivity.getString(R.string.file_size) + MMFileUtil.getFileSize(record.getDescription()));
                // Status 4 fills the bar to 100 and shows the total size over itself.
                if (record.getHeight() == 4) {
                    // 传输完成
                    StringUtil.showMsg(mActivity, mActivity.getString(R.string.transmission_completion));
                    processSize.setText(MMFileUtil.getFileSize(record.getDescription()) + "/" + MMFileUtil.getFileSize(record.getDescription()));
                    processPercent.setText("100%");
                    horizontalBar.setProgress(100);
                    // A finished upload becomes the dialog's file: the etag is the name, the
                    // description the size and the extra the id, and the file view is then shown.
                    if (type == 0) {
                        // 主播端上传文件
                        if (fileItem == null) {
                            fileItem = new DownloadFileBean().new FlieBean();
                        }
                        fileItem.setFileName(record.getEtag());
                        fileItem.setFileSize(record.getDescription());
                        fileItem.setFileId(String.valueOf(record.getExtra()));
                        setHaveFile();
                    }
                } else {
                    // Status 5 shows a failure message, but the progress below is still updated.
                    if (record.getHeight() == 5) {
                        // 出现异常
                        StringUtil.showMsg(mActivity, mActivity.getString(R.string.transmission_fail));
                    }
                    processSize.setText(MMFileUtil.getFileSize(String.valueOf(percent)) + "/" + MMFileUtil.getFileSize(record.getDescription()));
                    int process = MMFileUtil.getPercent(percent, record.getDescription());
                    processPercent.setText(String.valueOf(process) + "%");
                    horizontalBar.setProgress(process);
                }
            }
        });
    }
    // 删除文件
    private void deleteFile() {
        if (isHoster) {
            fileManageService.stopTransfer(3, 0, transferItem);
        } else {
            fileManageService.stopTransfer(3, 1, transferItem);
        }
        if (isHoster && fileItem == null) {
            setView(STATE_LOADING);
        } else {
            setHaveFile();
        }
    }

    /**
     * Same as the two-argument form with an empty tip.
     */
    final void setView(int flag) {
        setView(flag, "");
    }
    // 设置当前处于那种状态
    final void setView(int flag, String tips) {
        switch (flag) {
            // Only the loading spinner is shown.
            case STATE_UPLOAD:
                pb_loading.setVisibility(View.VISIBLE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.GONE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                chooseFileType.setVisibility(View.GONE);
                break;
            // Every view is hidden first; then hosts get the file-type chooser and viewers get the
            // tip text.
            case STATE_LOADING:
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.GONE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.GONE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                // 主播可选择文件 观众显示提示
                if (isHoster) {
                    chooseFileType.setVisibility(View.VISIBLE);
                } else {
                    fileTips.setVisibility(View.VISIBLE);
                }
                fileTips.setText(tips);
                break;
            // Shows the name and size, plus the re-upload button for hosts or the download button
            // for viewers.
            case STATE_DOWNLOAD:
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.VISIBLE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                chooseFileType.setVisibility(View.GONE);
                // 是主播
                if (isHoster) {
                    reuploadImg.setVisibility(View.VISIBLE);
                } else { // 不是主播
                    downloadImg.setVisibility(View.VISIBLE);
                }
                break;
            // Shows the name, size, bar, progress texts and cancel button.
            case STATE_TRANSMISSIONING:
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.VISIBLE);
                horizontalBar.setVisibility(View.VISIBLE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.VISIBLE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.VISIBLE);
                processPercent.setVisibility(View.VISIBLE);
                chooseFileType.setVisibility(View.GONE);
                // The progress is reset to zero, so every entry into this state starts from 0%.
                processPercent.setText("0%");
                horizontalBar.setProgress(0);
                break;
            // Shows the name and size, plus the open button for viewers only.
            case STATE_TRANSMISSION_COMPLETION:
                pb_loading.setVisibility(View.GONE);
                fileTips.setVisibility(View.GONE);
                fileSize.setVisibility(View.VISIBLE);
                horizontalBar.setVisibility(View.GONE);
                upFileImg.setVisibility(View.GONE);
                cancleImg.setVisibility(View.GONE);
                reuploadImg.setVisibility(View.GONE);
                fileName.setVisibility(View.VISIBLE);
                downloadImg.setVisibility(View.GONE);
                openFileImg.setVisibility(View.GONE);
                processSize.setVisibility(View.GONE);
                processPercent.setVisibility(View.GONE);
                chooseFileType.setVisibility(View.GONE);
                if (!isHoster) {
                    openFileImg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    // 根据当前数据库状态 设置显示内容
    protected void initDownLoadData() {
        int status = -1;
        // 从数据库获取数据信息
        List<CacheRecord> list = TransferRecordManager.getInstance().queryRecords(fileItem.getFileId(),
                FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(),
                3);
        if (list != null && list.size() > 0) {
            status = list.get(0).getHeight();
            transferItem = list.get(0);
        } else {
            transferItem = null;
        }
        switch (status) {
            case 1:
                ProgressManager.getInstance().addListener(3, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
                        downFileTransferWatcher);
                break;
            case 4:
                // 传输完成 检查本地文件是否存在
                String filePath = FileTransferBroadcaster.getDownloadFilePath(transferItem.getEtag(),
                        FileTransferBroadcaster.getInstance().getFolderTypeCode(transferItem.getAuthor()), transferItem.getVersion());

                File file = new File(filePath);
                boolean result = file.exists() && file.isFile();
                if (result) {
                    setView(STATE_TRANSMISSION_COMPLETION);
                } else {
                    // The local file is gone, so the status is reset to 0 and saved; the next
                    // click then restarts the transfer through changeTransfer.
                    transferItem.setHeight(0);
                    TransferRecordManager.getInstance().saveRecord(transferItem);
                }
                break;
            case 5:
                // 文件传输过程出现异常
                setHaveFile();
                break;
        }
    }

    /**
     * Needs the transfer service to be running; otherwise it starts the service and shows a
     * message. The status comes from transferItem, or is -1 when there is no record.
     */
    public void onDownLoadClick() {
        if (!FileTransferBroadcaster.isServiceRunning(mActivity)) {
            MMFileUtil.initFileManage(mActivity);
            ShowUtils.showMsg(mActivity, this.mActivity.getString(R.string.text_fileservice_norunning));
        } else {
            int status = -1;
            if (transferItem != null) {
                status = transferItem.getHeight();
            }
            switch (status) {
                // Statuses 0 to 3 resume the transfer: the progress view is shown, the listener is
                // registered and the record is restarted.
                case 0:
                case 1:
                case 2:
                case 3:
                    setView(STATE_TRANSMISSIONING);
                    ProgressManager.getInstance().addListener(3, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
                            downFileTransferWatcher);
                    changeTransfer(transferItem);// 改变传输状态
                    break;
                case 4:// 传输完成
                    setView(STATE_TRANSMISSION_COMPLETION);
                    break;
                case 5:// 传输出错
                    // After an error, priority 0 or 4 retries the transfer; priorities 1 to 3 each
                    // show their own message.
                    switch (transferItem.getPriority()) {
                        case 0:
                        case 4:
                            changeTransfer(transferItem);
                            break;
                        case 1:
                            ShowUtils.showMsg(mActivity, this.mActivity.getString(R.string.text_file_notexist));// 文件不存在
                            break;
                        case 2:
                            ShowUtils.showMsg(mActivity, this.mActivity.getString(R.string.text_file_notreadable));// 文件不可读
                            break;
                        case 3:
                            ShowUtils.showMsg(mActivity, this.mActivity.getString(R.string.text_address_notexist));// 地址不存在
                            break;
                    }
                    break;
                // Status -1 or any other value means the file has not been queued yet: it is
                // converted into a download item and sent through the broadcaster with the course
                // name and course string.
                default:
                    // 还没有下载
                    List<FileDownloadItem> list = new ArrayList<FileDownloadItem>();
                    list.add(MMFileUtil.transformFileData(fileItem));
                    setView(STATE_TRANSMISSIONING);
                    ProgressManager.getInstance().addListener(3, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value,
                            downFileTransferWatcher);
                    // 加入下载队列
                    FileTransferBroadcaster.getInstance().sendDownloadBroadcast(list, (1) + "", courseName, 3,
                            true, getCourseString(), FileParams.QueueType.TRANSFERTYPE_ALTERNATE.value, true);
                    break;
            }
        }

    }

    /**
     * Needs a bound service; it starts the record on channel 3 with the download transfer type.
     */
    final void startTransfer(CacheRecord record) {
        fileManageService.startTransfer(3, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, record);
    }

    /**
     * Stops downloads on channel 3, without passing a record to the service.
     */
    final void stopTransfer() {
        fileManageService.stopTransfer(3, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value);
    }

    /**
     * A null record is ignored, and no network shows a message. Otherwise the record is marked as
     * favorite, then downloads are stopped and the record is started again.
     */
    private void changeTransfer(CacheRecord record) {
        if (record != null) {
            if (!Utils.hasConnectedNetwork(mActivity)) {
                ShowUtils.showMsg(mActivity, this.mActivity.getString(R.string.not_net_work));
            } else {
                record.setFavorite(true);
                stopTransfer();
                startTransfer(record);
            }
        }
    }


    /**
     * Binds the transfer service, registers the upload listener again if it has already been
     * created, and registers the folder-change receiver. Each step is undone in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 绑定文件传输Service
        Intent intent = new Intent(mActivity, XzbFileManageService.class);
        mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (upFileTransferWatcher != null) {
            ProgressManager.getInstance().addListener(3, 0, upFileTransferWatcher);
        }
        // 监听文件夹变化
        IntentFilter intentFilter = new IntentFilter(FileParams.getPackageName2() + ".filetransfer.FOLDERCHANGE");
        mActivity.registerReceiver(broadcastReceiver, intentFilter);
    }

    /**
     * The download listener is removed even when it was never added.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // The download and upload listeners are removed here.
        ProgressManager.getInstance().removeListener(3, FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, downFileTransferWatcher);
        if (upFileTransferWatcher != null) {
            ProgressManager.getInstance().removeListener(3, 0, upFileTransferWatcher);
        }
        // 解绑文件传输Service
        mActivity.unbindService(mConnection);
        mActivity.unregisterReceiver(broadcastReceiver);
    }
}
