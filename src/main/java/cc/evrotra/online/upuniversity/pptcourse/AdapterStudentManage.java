/*
 * Shows students as rows with avatar, name and phone number, and in managing mode lets the user
 * tick rows. Selection lives in chooseIndexs, a list of row positions stored as strings that the
 * caller supplies and can read back. Row taps add or remove entries, and the checkbox is redrawn
 * from that list on every bind. setManaging only changes the flag, so rows already bound keep
 * their old checkbox visibility and click behaviour until they are bound again.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class AdapterStudentManage extends AbsRecyclerViewAdapter {

    /**
     * Holds the list reference given by the caller, so selections made here change the caller's
     * list directly.
     */
    List<String> chooseIndexs;
    private boolean isManaging = false;

    public AdapterStudentManage(Context context, List<EnteringListBean.EnteringItem> list, List<String> chooseIndexs) {
        this.list = list;
        this.context = context;
        this.chooseIndexs = chooseIndexs;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_manage_student_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        EnteringListBean.EnteringItem item = (EnteringListBean.EnteringItem) list.get(position);
        final MyViewHolder myViewHolder = (MyViewHolder) holder;
        // The checked state is set from chooseIndexs on every bind, in and out of managing mode,
        // since a recycled checkbox keeps the state of its previous row.
        if (chooseIndexs.contains(String.valueOf(position))) {
            myViewHolder.cb_choose.setChecked(true);
        }else{
            myViewHolder.cb_choose.setChecked(false);
        }
        ImageUtils.setImage(item.getAvatar(),myViewHolder.iv_student_img,R.drawable.default_header);
        myViewHolder.tv_student_name.setText(item.getName());
        myViewHolder.tv_student_number.setText(item.getPhoneNum());

        if (isManaging) {
            myViewHolder.cb_choose.setVisibility(View.VISIBLE);
            myViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping toggles membership: with chooseIndexs ["1"], a tap on position 3
                    // makes it ["1","3"], and a second tap removes "3" again. The contains check
                    // keeps duplicates out, and remove takes the String, so it drops the matching
                    // entry rather than an index.
                    if(chooseIndexs.contains(String.valueOf(position))){
                        myViewHolder.cb_choose.setChecked(false);
                        chooseIndexs.remove(String.valueOf(position));
                    }else{
                        chooseIndexs.add(String.valueOf(position));
                        myViewHolder.cb_choose.setChecked(true);
                    }
                }
            });

        } else {
            myViewHolder.cb_choose.setVisibility(View.GONE);
            // Clearing the listener stops a recycled row from keeping a toggle handler from
            // managing mode.
            myViewHolder.rootView.setOnClickListener(null);
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        CheckBox cb_choose;
        CircleImageView iv_student_img;
        TextView tv_student_name, tv_student_number;
        FrameLayout fl_itemlist;

        public MyViewHolder(View itemView) {
            super(itemView);
            fl_itemlist = (FrameLayout) itemView.findViewById(R.id.fl_itemlist);
            cb_choose = (CheckBox) itemView.findViewById(R.id.cb_choose);
            iv_student_img = (CircleImageView) itemView.findViewById(R.id.iv_student_img);
            tv_student_name = (TextView) itemView.findViewById(R.id.tv_student_name);
            tv_student_number = (TextView) itemView.findViewById(R.id.tv_student_phone);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rootview);
        }
    }

    public List<String> getChooseIndexs() {
        return chooseIndexs;
    }

    public void setChooseIndexs(List<String> chooseIndexs) {
        this.chooseIndexs = chooseIndexs;
    }

    public boolean isManaging() {
        return isManaging;
    }

    public void setManaging(boolean isManaging) {
        this.isManaging = isManaging;
    }
}
