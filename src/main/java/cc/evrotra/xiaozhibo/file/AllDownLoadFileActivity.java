/*
 * Shows the current user's downloaded transfer records in a two-tab list and lets the user open
 * one or clear them all. initData rebuilds everything on each call. quryAllFiles fills allFile
 * from groups 4 and 3, and the clear action uses that list. processData fills fileList for the
 * active tab only, and a new DownLoadFileAdapter is then built from it. Tab clicks change
 * currentPage and call initData again. The clear action deletes each file and its transfer record,
 * then reloads. currentPage must be set before initData runs, because threadId is derived from it.
 */
package cc.evrotra.xiaozhibo.file;

import android.app.Dialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.greendao.CacheRecord;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.live.file.base.BaseRecyclerAdapter;
import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.xiaozhibo.utils.ShowUtils;
import cc.evrotra.xiaozhibo.utils.UserStateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件下载界面
 */
public class AllDownLoadFileActivity extends BaseActivity {
    private LinearLayout llBack;
    private RecyclerView rcFileList;
    private TextView tvRight;
    private TextView tvTitle;
    private LinearLayout llNoDataRoot;
    private Dialog loadingDialog;
    private final int DOWNLOAD_FILE_RESULTCODE = 1000;
    private TextView tab_tv_left;
    private TextView leftLine;
    private TextView tab_tv_right;
    private TextView rightLine;
    /**
     * Selected tab: 0 for the left tab, 1 for the right. It decides which record group processData
     * loads.
     */
    private int currentPage = 0;
    private int threadId;

    private DownLoadFileAdapter adapter;
    /**
     * Stays null until the first processData call. After that the same instance is cleared and
     * refilled, so the item click handler always reads the current contents.
     */
    List<CacheRecord> fileList;
    /**
     * Records with height 4 from both groups, whichever tab is shown. The clear action works on
     * this list, so it removes files from both tabs.
     */
    List<CacheRecord> allFile = new ArrayList<CacheRecord>();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_download_file_list);
        llBack = (LinearLayout) findViewById(R.id.ll_back);

        tvRight = (TextView) findViewById(R.id.tv_next);

        tvTitle = (TextView) findViewById(R.id.tv_title_2);
        tvTitle.setText(R.string.downloaded_file);

        rcFileList = (RecyclerView) findViewById(R.id.rc_file_list);
        rcFileList.setLayoutManager(new LinearLayoutManager(this));
        tab_tv_left = (TextView) findViewById(R.id.tab_tv_left);
        leftLine = (TextView) findViewById(R.id.tab_line_left);
        tab_tv_right = (TextView) findViewById(R.id.tab_tv_right);
        rightLine = (TextView) findViewById(R.id.tab_line_right);
        loadingDialog = ShowUtils.createLoadingDialog(context, true);
        llNoDataRoot = (LinearLayout) findViewById(R.id.ll_no_data_root);
        ((ImageView) findViewById(R.id.iv_nodata_tip)).setImageResource(R.drawable.ic_filelist_nodata);
        ((TextView) findViewById(R.id.tv_no_data_tip)).setText(getString(R.string.text_filelist_nodata));

        tvRight.setText(getString(R.string.text_clear));
    }

    @Override
    protected void initListener() {
        llBack.setOnClickListener(this);
        tab_tv_left.setOnClickListener(this);
        tab_tv_right.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        quryAllFiles();
        // Must run before processData, which queries with threadId. Tab 0 loads group 3 and tab 1
        // loads group 4.
        threadId = currentPage == 0 ? 3 : 4;
        processData();
        // processData has already made fileList non-null, so size() is always safe here.
        if (fileList.size() == 0) {
            llNoDataRoot.setVisibility(View.VISIBLE);
        } else {
            llNoDataRoot.setVisibility(View.GONE);
        }

        // The adapter copies fileList when it is built, so a fresh adapter is needed after every
        // reload. The old one would keep showing the previous tab's rows.
        adapter = new DownLoadFileAdapter(AllDownLoadFileActivity.this, fileList);
        rcFileList.setAdapter(adapter);
        adapter.setOnItemClickLitener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CacheRecord record = fileList.get(position);
                // Builds the on-disk path from etag, the folder code for author, and version. The
                // clear action and the adapter's size lookup build the path the same way, so all
                // three must change together.
                UtilFileOperation.getInstance().openAssignFolder(AllDownLoadFileActivity.this, FileTransferBroadcaster.getDownloadFilePath(record.getEtag(), FileTransferBroadcaster.getInstance().getFolderTypeCode(record.getAuthor()), record.getVersion()), record.getSize().intValue());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        // Loading runs synchronously on this thread, so the dialog is dismissed in the same call
        // that showed it.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        } else if (v.getId() == R.id.tab_tv_left) {
            // Tapping the tab that is already active does nothing, which avoids a needless reload.
            if (currentPage != 0) {
                tab_tv_left.setTextColor(getResources().getColor(R.color.btn_blue));
                tab_tv_right.setTextColor(getResources().getColor(R.color.color_333333));
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.GONE);
                currentPage = 0;
                initData();
            }
        } else if (v.getId() == R.id.tab_tv_right) {
            if (currentPage != 1) {
                tab_tv_right.setTextColor(getResources().getColor(R.color.btn_blue));
                tab_tv_left.setTextColor(getResources().getColor(R.color.color_333333));
                leftLine.setVisibility(View.GONE);
                rightLine.setVisibility(View.VISIBLE);
                currentPage = 1;
                initData();
            }
        } else if (v.getId() == R.id.tv_next) {
            // allFile reflects the most recent initData. If it is empty, the user gets a message
            // instead of the confirmation dialog.
            if(allFile.size() == 0){
                ShowUtils.showMsg(context, getString(R.string.no_file_data));
                return;
            }

            ShowUtils.showClearFilesTip(this, context.getResources().getString(R.string.text_clear_file_title) +
                    "\n" + context.getResources().getString(R.string.text_clear_file_message), new ShowUtils.ConfirmBackCall() {
                @Override
                public void confirmOperation() {
                    // Counts files whose delete() returned false. File.delete also returns false
                    // for a file that is already gone, so a missing file turns the message into
                    // the failure text.
                    int temp = 0;
                    for (CacheRecord record : allFile) {
                        String path = FileTransferBroadcaster.getDownloadFilePath(record.getEtag(), FileTransferBroadcaster.getInstance().getFolderTypeCode(record.getAuthor()), record.getVersion());
                        //删除文件
                        File f = new File(path);
                        if (!f.delete()) {
                            temp++;
                        }
                        //删除传输缓存
                        TransferRecordManager.getInstance().deleteRecord(record.getRecordKey());
                    }
                    ShowUtils.showMsg(context, temp != 0 ? getString(R.string.clear_file_fail) : getString(R.string.clear_file_success));
                    // Reloads both lists and rebuilds the adapter so the cleared rows disappear.
                    initData();
                }
            });
        }
    }

    /**
     * Loads the active tab's group (threadId) and keeps only records with height 4. A null query
     * result leaves fileList empty rather than null.
     */
    private void processData() {
        List<CacheRecord> datas = TransferRecordManager.getInstance().queryGrouped(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(), threadId);
        if (fileList == null) {
            fileList = new ArrayList<>();
        } else {
            fileList.clear();
        }
        if (datas != null) {
            for (CacheRecord record : datas) {
                if (record.getHeight() == 4) {
                    fileList.add(record);
                }
            }
        }
    }

    /**
     * Clears allFile first so repeated initData calls do not pile up entries. It then appends
     * height-4 records from group 4 followed by group 3.
     */
    private void quryAllFiles() {
        List<CacheRecord> datas = TransferRecordManager.getInstance().queryGrouped(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(), 4);
        // 已完成
        allFile.clear();
        if (datas != null) {
            for (CacheRecord record : datas) {
                if (record.getHeight() == 4) {
                    allFile.add(record);
                }
            }
        }
        datas = TransferRecordManager.getInstance().queryGrouped(FileParams.TransferType.TRANSFERTYPE_DOWNLOAD.value, UserStateUtil.getUserId(), 3);
        if (datas != null) {
            for (CacheRecord record : datas) {
                if (record.getHeight() == 4) {
                    allFile.add(record);
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
