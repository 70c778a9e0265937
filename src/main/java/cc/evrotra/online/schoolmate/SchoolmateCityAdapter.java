/*
 * Shows schoolmate rows in a RecyclerView and lets the signed-in user follow a schoolmate.
 * onCreateViewHolder inflates the row layout into a MyViewHolder. onBindViewHolder fills the
 * avatar, name, company and position, and picks the follow button's drawable from the row's
 * isFriend code ("0" one-way, "1" mutual, "2" not followed). A tap on a "2" row calls getData,
 * which sends the follow request. On success it writes the new code back into the shared list item
 * so later binds show it, and redraws the button only while the holder still shows that item.
 */
package cc.evrotra.online.schoolmate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.Attention;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class SchoolmateCityAdapter extends AbsRecyclerViewAdapter {



    /**
     * Stores the caller's list reference, so isFriend changes made in getData reach the caller's
     * items. Entries must be SchoolmateAllBean.SchoolmateItem because onBindViewHolder casts them,
     * and context must be a BaseActivity because getData casts it to read TAG.
     */
    public SchoolmateCityAdapter(Context context, List<SchoolmateAllBean.SchoolmateItem>list) {
        this.list = list;
        this.context = context;
        // resId names the layout that onCreateViewHolder inflates for every row.
        setResId(R.layout.pager_schoolmateall_item);





    }

    /**
     * Inflating with attachToRoot false lets the RecyclerView attach the row itself, while the
     * parent still supplies layout parameters.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 以xml格式将布局转化为View对象
        View convertView = LayoutInflater.from(parent.getContext()).inflate(resId,
                parent, false);

        return new MyViewHolder(convertView);
    }

    /**

     * 自定义ViewHolder类
     */
    class MyViewHolder extends RecyclerView.ViewHolder {


        TextView tv_company;
        TextView tv_position;
        CircleImageView teacher_image;
        TextView teacher_name;
        TextView tv_attention;



        /**
         * Looks up the row's views once, so each bind reuses these references instead of searching
         * the view tree again.
         */
        public MyViewHolder(View view) {

            super(view);
            teacher_image = (CircleImageView) view
                    .findViewById(R.id.teacher_image);
            teacher_name = (TextView) view.findViewById(R.id.teacher_name);
            tv_company = (TextView) view.findViewById(R.id.tv_company);
            tv_position = (TextView) view.findViewById(R.id.tv_position);
            tv_attention = (TextView) view.findViewById(R.id.tv_attention);

        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder  holder, final int position) {
        // The row item is final so the click listener and getData can use it; getData writes its
        // isFriend code back into this same object.
        final SchoolmateAllBean.SchoolmateItem item = (SchoolmateAllBean.SchoolmateItem) list.get(position);
        final MyViewHolder myHolder=(MyViewHolder) holder;

        // Every bind sets the avatar, so a recycled holder never keeps another row's image.
        if(!StringUtil.isEmpty(item.avatar)){
            ImageUtils.setImage(item.avatar, myHolder.teacher_image, R.drawable.default_img);
        }
        else{
            myHolder.teacher_image.setImageResource(R.drawable.default_img);
        }

        myHolder.teacher_name.setText(item.name);
        // Empty or missing company and position both fall back to the "未公开" text.
        if (StringUtil.isEmpty(item.company)) {
            myHolder.tv_company.setText("未公开");
        } else {

            myHolder.tv_company.setText(item.company);
        }

        if (StringUtil.isEmpty(item.position)) {
            myHolder.tv_position.setText("未公开");
        } else {

            myHolder.tv_position.setText(item.position);
        }



        // A recycled holder may still be disabled from another row's request.
        myHolder.tv_attention.setEnabled(true);
        //加关注按钮监听点击事件
        myHolder.tv_attention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A signed-out user only sees the login dialog, and no request is sent.
                if(!UserStateUtil.isLogined()){
                    UserStateUtil.NotLoginDialog(context);
                }else{
                    // An empty or missing isFriend makes the tap do nothing. Only "2" sends a
                    // request, and any other non-empty code shows the hint.
                    if(!StringUtil.isEmpty(item.isFriend)){
                        if("2".equals(item.isFriend)){
                            //将该用户设置为关注状态
                            getData(myHolder, item);
                        }else{
                            //点击后提示关注后就已经为关注状态，如果想取消请前往我的关注页面
                            ShowUtils.showMsg(context,"请在我的关注中，取消对其关注");
                        }
                    }

                }

            }
        });


        // a missing isFriend falls through to the default branch
        switch (item.isFriend == null ? "" : item.isFriend){

            // Every branch of this switch sets the visibility, so a holder hidden for the user's
            // own row becomes visible again when it is rebound to another row.
            case "0":{//单向已关注
                myHolder.tv_attention.setVisibility(View.VISIBLE);
                myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
                break;
            }
            case "1":{//双向已关注
                myHolder.tv_attention.setVisibility(View.VISIBLE);
                myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
                break;
            }
            case "2":{//加关注
                // A "2" row whose uid matches the signed-in user id is the user's own entry, so
                // the button is hidden. With no user id, the add button shows.
                if(UserStateUtil.getUserId()!=null){
                    if(UserStateUtil.getUserId().equals(item.uid)){
                        myHolder.tv_attention.setVisibility(View.GONE);
                    }else{
                        myHolder.tv_attention.setVisibility(View.VISIBLE);
                        myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
                    }
                }else{
                    myHolder.tv_attention.setVisibility(View.VISIBLE);
                    myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
                }
                break;
            }
            default:{//加关注
                myHolder.tv_attention.setVisibility(View.VISIBLE);
                myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
                break;
            }

        }

        if(item.isFriend==null){
            myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
        }



        super.onBindViewHolder(holder, position);
    }


    /**
     * Called only from the click listener of a row whose code is "2". It sends the follow request
     * for schoolmate.uid and updates both the item and, if still shown, the button from the reply.
     */
    final void getData(final MyViewHolder holder,final SchoolmateAllBean.SchoolmateItem schoolmate) {
        // The button stays disabled while the request is in flight and the holder shows this
        // row, so repeated taps send no duplicates. Both onSuccess and onFail enable it again.
        holder.tv_attention.setEnabled(false);
        // The request carries the target uid and parses the reply into Attention. It is tagged
        // with the hosting BaseActivity's TAG.
        RequestVO requestVo = new RequestVO(ConstantsOnline.ATTENTION_OTHERS, context,
                ParamsMapUtil.getAttention(schoolmate.uid), new MyBaseParser<Attention>(Attention.class),((BaseActivity)context).TAG);
        NetUtil.getInstance().requestData(requestVo, new DataCallBack<Attention>() {
            @Override
            public void onSuccess(Attention user) {
                // success is a string compared with "true". A null or other value takes the else
                // branch and shows the server's message.
                if("true".equals(user.getSuccess())){
                    // A reply isFriend of "0" means a one-way follow. Any other value, null
                    // included, shows the mutual drawable.
                    // The row keeps the shown state, in the list's codes ("0" one-way, "1" mutual).
                    schoolmate.isFriend = "0".equals(user.getEntity().getIsFriend()) ? "0" : "1";
                    // A holder rebound to another row keeps that row's drawable.
                    int pos = holder.getAdapterPosition();
                    // For example, after scrolling, the holder may now show row 7 while schoolmate
                    // is row 3. list.get(7) is then a different object, so the button keeps row
                    // 7's drawable, and row 3 shows its new code on its next bind.
                    if(pos == RecyclerView.NO_POSITION || list.get(pos) != schoolmate){
                        // nothing to redraw here
                    }else if("0".equals(user.getEntity().getIsFriend())){
                        holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
                    }else{
                        holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
                    }
                }else{
                    // On a rejected follow, isFriend stays "2", so the row still offers the add
                    // button.
                    ShowUtils.showMsg(context,user.getMessage());
                }
                // Re-enabled after both outcomes, so the button can be tapped again.
                holder.tv_attention.setEnabled(true);
            }


            @Override
            public void onFail() {
                // On failure only the button is re-enabled. The item and its drawable are left
                // unchanged.
                holder.tv_attention.setEnabled(true);

            }

        });
    }

}
