/*
 * Supplies a horizontal RecyclerView with circular avatar images for classmates, taken from a list
 * it shares with its caller. onCreateViewHolder inflates one item layout per row, and
 * onBindViewHolder loads the matching entry's avatar URL into it with a placeholder image. Because
 * the list is held by reference, the owner must refill it in place and call notifyDataSetChanged
 * for new entries to appear.
 */
package cc.evrotra.online.xzb.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.evrotra.imageutil.ImageUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cc.evrotra.online.R;
import cc.evrotra.online.xzb.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.interfaces.ItemClickCallback;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.util.List;

/**
 *头像列表的adapter
 */
public class XzbUserAvatarListAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder>{

    /**
     * Divided by ten in getItemCount, so 50 yields the cap of five avatars.
     */
    private static final int TOP_STORGE_MEMBER = 50;
    Context mContext;
    private String mPusherId;//主播ID
    List<SchoolMateBean.Entity.ClassmateList> studentList;
    private ItemClickCallback itemClickCallback;

    public XzbUserAvatarListAdapter(Context context,String pushId,List<SchoolMateBean.Entity.ClassmateList> list,ItemClickCallback itemClickCallback) {
        this.mContext = context;
        this.mPusherId = pushId;
        this.studentList = list;
        this.itemClickCallback=itemClickCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(mContext).inflate(R.layout.item_user_avatar, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds AvatarViewHolder, and position
        // stays below getItemCount, so it always indexes inside the list.
        ImageUtils.loadCircleImage(mContext, StringUtil.getCompleteUrl(studentList.get(position).getAvatar()), ((AvatarViewHolder) holder).ivAvatar, R.drawable.tital_headpic);
    }

    @Override
    public int getItemCount() {
        //头像列表最多显示五个人
        int length = 0;
        if (null != studentList ) {
            // With 8 classmates this gives 5 and with 3 it gives 3, while a null list gives 0 from
            // the default above.
            length =studentList.size()<=(TOP_STORGE_MEMBER/10)?studentList.size():(TOP_STORGE_MEMBER/10);
        }
        return length;
    }

    private class AvatarViewHolder extends RecyclerView.ViewHolder {

        ImageView ivAvatar;

        public AvatarViewHolder(View view) {
            super(view);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);

        }
    }

}
