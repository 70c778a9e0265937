/*
 * RecyclerView adapter that renders a copied snapshot of download CacheRecords. Each row shows the
 * name from etag, a time text from path, and a size. The size comes from the description field
 * when set, otherwise from the length of the file on disk. Each row also gets an icon chosen from
 * the folder type name and etag, and an optional source line from course data parsed out of the
 * note JSON. Clicks are handled through BaseRecyclerAdapter's listener, which the activity sets.
 */
package cc.evrotra.xiaozhibo.file;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.greendao.CacheRecord;
import android.upedu.netutil.net.JsonParserException;
import android.upedu.netutil.net.Parser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.live.file.base.BaseRecyclerAdapter;
import cc.evrotra.live.file.fileutils.UtilFileOperation;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadFileAdapter extends BaseRecyclerAdapter {
    private ChangeTransfer changeTransfer;
    private Parser<FileExtraData> parser;
    private int type;

    /**
     * Copies the caller's list into the base class's list, so later changes to the caller's list
     * do not show. A null list gives an empty adapter.
     */
    public DownLoadFileAdapter(Context mContext, List<CacheRecord> fileList) {
        this.context = mContext;
        this.type = type;
        this.changeTransfer = changeTransfer;
        list = new ArrayList<>();
        if (fileList != null) {
            list.addAll(fileList);
        }
        // The layout id is stored in resId, which onCreateViewHolder inflates for every row.
        setResId(R.layout.download_file_item);

        parser = new Parser<>(FileExtraData.class);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        setView((MyViewHolder) holder, position, false);
        super.onBindViewHolder(holder, position);
    }

    private void setView(final MyViewHolder holder, final int position, boolean changeName) {
        // The path field holds the time string written when a record is marked done, as in
        // UtilFileRequest, so it fills the time label.
        CacheRecord record = (CacheRecord) list.get(position);
        // 文件上次时间
        holder.tvFileTime.setText(record.getPath());
        holder.tvFileTime.setVisibility(View.VISIBLE);

        // This "unknown" text stays when description is empty and no regular file exists at the
        // download path.
        String fileSize = context.getString(R.string.unknown);
        if (StringUtil.isEmpty(record.getDescription())) {
            String filePath = FileTransferBroadcaster.getDownloadFilePath(record.getEtag(), FileTransferBroadcaster.getInstance().getFolderTypeCode(record.getAuthor()), record.getVersion());
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                fileSize = StringUtil.FormetFileSize(file.length());
            }
        } else {
            // A non-empty description must be numeric text. Double.valueOf throws
            // NumberFormatException otherwise, and nothing here catches it.
            fileSize = StringUtil.FormetFileSize(Double.valueOf(record.getDescription()));
        }
        holder.tvFileSize.setText(fileSize);
        holder.tvFileName.setText(record.getEtag());
        holder.ivFileAvatar.setImageResource(UtilFileOperation.getInstance().getFileSuffix(FileTransferBroadcaster.getInstance().getFolderTypeName(record.getSize()), record.getEtag()));

        FileExtraData data = null;
        // If parsing fails, the error is only logged and data stays null, which hides the source
        // row below.
        try {
            data = parser.parseJSON(record.getNote());
        } catch (JsonParserException e) {
            e.printStackTrace();
        }
        // The source line shows only when courseName is non-empty. Rows are recycled, so the GONE
        // branch is needed to hide a line left over from an earlier binding.
        if (data != null && !StringUtil.isEmpty(data.courseName)) {
            holder.tvFileSource.setText(context.getString(R.string.source) + data.courseName);
            holder.tvFileSource.setVisibility(View.VISIBLE);
        } else {
            holder.tvFileSource.setVisibility(View.GONE);
        }
    }

    /**
     * A null list keeps the current items, but the adapter still calls notifyDataSetChanged.
     */
    public void upData(List<String> newList) {
        if (newList != null) {
            list.clear();
            list.addAll(newList);
        }
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivFileAvatar;// 文件图标
        public final TextView tvFileName;// 文件名称
        public final TextView tvFileSize;// 文件大小
        public final TextView tvFileTime; // 文件日期
        public final TextView tvFileSource;

        public MyViewHolder(View view) {
            super(view);
            ivFileAvatar = ((ImageView) view.findViewById(R.id.iv_file_avatar));
            tvFileName = ((TextView) view.findViewById(R.id.tv_file_name));
            tvFileSize = ((TextView) view.findViewById(R.id.tv_file_size));
            tvFileTime = ((TextView) view.findViewById(R.id.tv_file_time));
            tvFileSource = (TextView) view.findViewById(R.id.tv_file_source);
        }
    }

    /**
     * Shape of the note JSON, matched by field name. Only courseName is read in this adapter.
     */
    public class FileExtraData {
        public String courseName;
        public String courseType;
        public String courseId;
    }

    public interface ChangeTransfer {
        void changeNum(String num);

        void startTransfer(CacheRecord record);

        void stopTransfer(CacheRecord record);
    }
}
