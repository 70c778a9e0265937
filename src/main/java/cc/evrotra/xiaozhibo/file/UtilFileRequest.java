/*
 * Server-side hooks for the transfer library. getQINIUToken fetches upload credentials. After a
 * file is stored, uploadFilePath reports its URL against a course. That report reads course data
 * from the record's note JSON. When the user flag from getIsHaveUploadFile is "0", it first asks
 * whether the course already has files. If it does, a system dialog lets the user either skip (the
 * record is saved with height 4 and a broadcast is sent) or go on. Every other path goes straight
 * to uploadFile, which posts the parameters built by the static uploadFilePath and reports the
 * outcome through ProgressListener. mContext is used for requests, dialogs and broadcasts.
 */
package cc.evrotra.xiaozhibo.file;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.evrotra.filetransfer.bean.FileToken;
import android.evrotra.filetransfer.callback.ProgressListener;
import android.evrotra.filetransfer.callback.TokenListener;
import android.evrotra.filetransfer.callback.TransferRequester;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;
import android.upedu.netutil.base.BaseParamsMapUtil;
import android.upedu.netutil.interfaces.DataCallBack;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.Parser;
import android.upedu.netutil.net.RequestVO;
import android.view.WindowManager;

import cc.evrotra.live.file.model.CourseInfo;
import cc.evrotra.live.file.utils.TipDialogUtil;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.bean.BeanToken;
import cc.evrotra.xiaozhibo.bean.DownloadFileBean;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbConstantsOnline;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import com.google.gson.Gson;

import java.util.Map;

public class UtilFileRequest implements TransferRequester {

    Context mContext;
    public UtilFileRequest(Context mContext){
        this.mContext = mContext;
    }
    @Override
    public void getQINIUToken(String md5Str, final TokenListener tokenListener) {
        Map<String, String> xzbParamsMap = BaseParamsMapUtil.getParamsMap();
        xzbParamsMap.put("md5Str", md5Str);
        // The channel id here comes from SharedPreferences key "channelID". The static
        // uploadFilePath uses UserStateUtil.getChannelId instead.
        xzbParamsMap.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
        XzbRequestVO requestVo = new XzbRequestVO(XzbConstantsOnline.TOKEN_QINIU, mContext, xzbParamsMap, new XzbMyBaseParser<BeanToken>(BeanToken.class), null);
        requestVo.isUseLocal = false;
        XzbNetUtil.getInstance().requestData(requestVo, new XzbDataCallBack<BeanToken>() {

            @Override
            public void onSuccess(BeanToken obj) {
                if ("0".equals(obj.success)) {
                    if (obj.getEntity() == null || TransferUtils.isBlank(obj.getEntity().uptoken) || TransferUtils.isBlank(obj.getEntity().domain)) {
                        tokenListener.onError();
                    } else {
                        // FileToken takes isSame, fileUrl, domain and uptoken in this order.
                        FileToken entity = new FileToken(obj.getEntity().isSame, obj.getEntity().fileUrl, obj.getEntity().domain, obj.getEntity().uptoken);
                        tokenListener.onTokenReceived(entity);
                    }
                } else {
                    ShowUtils.showMsg(FileParams.getContext2(), obj.getMessage());
                    tokenListener.onError();
                }
            }

            @Override
            public void onFail() {
                tokenListener.onError();
            }
        });
    }

    @Override
    public void uploadFilePath(final String fileUrl, final CacheRecord cacheRecord, final ProgressListener progressListener) {
        Gson gson = new Gson();
        final CourseInfo courseInfo = gson.fromJson(cacheRecord.getNote(), CourseInfo.class);
        // A note that yields no CourseInfo or no course id ends the transfer with onEnd, and no
        // request is made.
        if (courseInfo == null || StringUtil.isEmpty(courseInfo.getCourseId())) {
            progressListener.onEnd();
            return;
        }
        // The existing-files check runs only when the flag is exactly "0". An empty or other value
        // uploads directly.
        if (!StringUtil.isEmpty(UserStateUtil.getIsHaveUploadFile()) && "0".equals(UserStateUtil.getIsHaveUploadFile())) {
            Map<String, String> xzbParamsMap2 = BaseParamsMapUtil.getParamsMap();
            xzbParamsMap2.put("courseId", courseInfo.getCourseId());
            xzbParamsMap2.put("liveType", courseInfo.getLiveType());
            xzbParamsMap2.put("channelId", SharedPreferencesUtil.getInstance().spGetString("channelID"));
            RequestVO requestVO1 = new RequestVO(XzbConstantsOnline.DOWNLOAD_FILE, xzbParamsMap2, new Parser<DownloadFileBean>(DownloadFileBean.class), "MeetingFileUploadDialog", null);
            requestVO1.isUseLocal = false;
            // Errors stay silent because every failure below still falls through to uploadFile.
            requestVO1.showErrToast = false;
            NetUtil.getInstance().requestData(requestVO1, new DataCallBack<DownloadFileBean>() {

                @Override
                public void onSuccess(DownloadFileBean obj) {
                    if ("0".equals(obj.getSuccess())) {
                        // A missing entity or an empty file list means there is nothing to warn
                        // about, so the upload goes ahead.
                        if (obj.getEntity() == null || obj.getEntity().getFlieList() == null || obj.getEntity().getFlieList().size() <= 0) {
                            uploadFile(fileUrl, cacheRecord, progressListener, courseInfo);
                        } else {
                            // ConfirmCallBack skips the report and EditCallBack uploads anyway.
                            Dialog dialog = TipDialogUtil.createTipDialog(mContext,
                                    mContext.getString(R.string.meeting_files),
                                    mContext.getResources().getString(R.string.file_upload_have_warn),
                                    mContext.getString(R.string.cancel),
                                    mContext.getString(R.string.confirm), new TipDialogUtil.ConfirmCallBack() {

                                        @Override
                                        public void confirmOperation() {
                                            if (cacheRecord != null) {
                                                // The skip path never calls progressListener. It
                                                // saves the record with height 4 and the current
                                                // time in path, which the download list shows as its
                                                // time text, and the broadcast tells receivers to
                                                // refresh.
                                                cacheRecord.setHeight(4);
                                                cacheRecord.setPath(TransferUtils.getCurrentTime());
                                                TransferRecordManager.getInstance().saveRecord(cacheRecord);
                                            }
                                            mContext.sendBroadcast(new Intent(FileConstant.FILE_UPDATE_BROADCAST));
                                        }
                                    }, new TipDialogUtil.EditCallBack() {

                                        @Override
                                        public void editOperation() {
                                            uploadFile(fileUrl, cacheRecord, progressListener, courseInfo);
                                        }
                                    });
                            // TYPE_SYSTEM_ALERT lets the dialog show from a context that is not an
                            // activity. On Android this window type needs the system alert window
                            // permission.
                            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                            // The dialog cannot be dismissed by touching outside or pressing back,
                            // so one of the two callbacks always runs. Otherwise the transfer
                            // would be left with no outcome.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        }
                    } else {
                        // A non-"0" answer from the check is treated like "no existing files", and
                        // the upload proceeds.
                        uploadFile(fileUrl, cacheRecord, progressListener, courseInfo);
                    }
                }

                @Override
                public void onFail() {
                    uploadFile(fileUrl, cacheRecord, progressListener, courseInfo);
                }
            });
        } else {
            uploadFile(fileUrl, cacheRecord, progressListener, courseInfo);
        }
    }

    public void uploadFile(String fileUrl, CacheRecord cacheRecord, final ProgressListener progressListener, CourseInfo courseInfo) {
        // The file name is the last "/" segment of title, so "a/b/report.pdf" gives "report.pdf".
        // A title without "/" is used whole.
        String[] str = cacheRecord.getTitle().split("/");
        String fileName = str[str.length - 1];
        String s = FileTransferBroadcaster.getInstance().getFolderTypeName(cacheRecord.getSize());
        // The record fields map onto request parameters: size through getFolderTypeName becomes
        // fileType, description becomes fileSize, and category becomes md5Str.
        Map<String, String> data = uploadFilePath(fileUrl, fileName, s, cacheRecord.getDescription(),
                cacheRecord.getAuthor(), courseInfo.getCourseId(), cacheRecord.getCategory(), courseInfo.getCourseType());
        XzbRequestVO reqVO = new XzbRequestVO(
                XzbConstantsOnline.UPLOAD_FILEURL, mContext, data,
                new XzbMyBaseParser<BeanUploadFilePath>(BeanUploadFilePath.class), null);
        reqVO.isUseLocal = false;
        XzbNetUtil.getInstance().requestData(reqVO,
                new XzbDataCallBack<BeanUploadFilePath>() {

                    @Override
                    public void onSuccess(BeanUploadFilePath obj) {
                        // A "0" result with a non-empty entity code leads to onProgress(3), and
                        // without one to onBegin. A non-"0" result shows the message and also
                        // leads to onProgress(3). Only a network failure leads to onEnd.
                        if ("0".equals(obj.success)) {
                            if (obj.getEntity() != null && !StringUtil.isEmpty(obj.getEntity().code)) {
                                progressListener.onProgress(3);
                            } else {
                                progressListener.onBegin();
                            }
                        } else {
                            ShowUtils.showMsg(FileParams.getContext2(), obj.getMessage());
                            progressListener.onProgress(3);
                        }
                    }

                    @Override
                    public void onFail() {
                        progressListener.onEnd();
                    }
                });
    }

    /**
     * @param fileUrl    文件地址
     * @param fileName   文件名字
     * @param fileType   文件类型
     * @param fileSize   文件的大小
     * @param authorId   作者id
     * @param courseId   课程id
     * @param md5Str     md5
     * @param courseType 课程类型
     */
    public static Map<String, String> uploadFilePath(String fileUrl, String fileName, String fileType, String fileSize, String authorId, String courseId,
                                                     String md5Str, String courseType) {
        // courseId is added only when not blank. Every other value is put as given, even null.
        // liveType carries courseType.
        Map<String, String> xzbParamsMap = BaseParamsMapUtil.getParamsMap();
        xzbParamsMap.put("fileUrl", fileUrl);
        xzbParamsMap.put("fileName", fileName);
        xzbParamsMap.put("fileType", fileType);
        xzbParamsMap.put("fileSize", fileSize);
        if (!TransferUtils.isBlank(courseId))
            xzbParamsMap.put("courseId", courseId);
        xzbParamsMap.put("md5Str", md5Str);
        xzbParamsMap.put("userId", UserStateUtil.getUserId());
        xzbParamsMap.put("channelId", UserStateUtil.getChannelId());
        xzbParamsMap.put("liveType", courseType);
        return xzbParamsMap;
    }
}
