/*
 * Renders classmates in a live room as list rows, each with an avatar, a name and a follow button
 * whose look depends on the item's isFriend code. Tapping the button while logged in, with
 * isFriend "2", sends a follow request through NetUtil. The reply's isFriend replaces the item's
 * value in the shared list, and notifyDataSetChanged redraws every row. The button stays disabled
 * while the request runs and is re-enabled on either result.
 */
package cc.evrotra.online.bukalive.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.Attention;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class AdapterLiveMember extends BaseMyAdapter<SchoolmateOfCourseBean.SchoolmateItem>{

    private final String TAG = "AdapterLiveMember";
    private boolean isFreiend;

    public AdapterLiveMember(Context context, List<SchoolmateOfCourseBean.SchoolmateItem> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.live_schoolmate_item_buka, null);
            // Each row is fixed at 54dp high, converted to pixels for the screen density.
            convertView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 54f)));
            holder = new ViewHolder();
            holder.teacher_image = (CircleImageView) convertView.findViewById(R.id.teacher_image);
            holder.teacher_name = (TextView) convertView.findViewById(R.id.teacher_name);
            holder.btn_shutup = (ImageView) convertView.findViewById(R.id.btn_shutup);
            holder.tv_attention = (TextView) convertView.findViewById(R.id.tv_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SchoolmateOfCourseBean.SchoolmateItem item = list.get(position);

        // An empty avatar URL falls back to the default image directly instead of starting a load.
        if (!StringUtil.isEmpty(item.avatar)) {
            ImageUtils.setImage(item.avatar, holder.teacher_image, R.drawable.default_schoolmate_avatar);
        } else {
            holder.teacher_image.setImageResource(R.drawable.default_schoolmate_avatar);
        }
        holder.teacher_name.setText(item.name);
        // First styling pass only; the switch below sets the background again and also covers "1",
        // null and unknown codes, so it decides the final look.
        if ("2".equals(item.isFriend)) {
            holder.tv_attention.setBackgroundResource(R.drawable.attention_add);
            isFreiend = false;
        } else if ("0".equals(item.isFriend)) {
            holder.tv_attention.setBackgroundResource(R.drawable.attention_already);
            isFreiend = true;
        }
        // A new listener is attached on every bind because a recycled row view now shows a
        // different item.
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserStateUtil.isLogined()) {
                    UserStateUtil.NotLoginDialog(context);
                } else {
                    // Only "2" sends a follow request; any other non-empty code shows a toast
                    // telling the user to unfollow from their follow list, and a null or empty
                    // code does nothing.
                    if (!StringUtil.isEmpty(item.isFriend)) {
                        if ("2".equals(item.isFriend)) {
                            getData(holder, item);
                        } else {
                            ShowUtils.showMsg(context, "请在我的关注中，取消对其关注");
                        }
                    }

                }

            }
        });
        // Null is mapped to "" because switching on a null String throws NullPointerException; ""
        // falls to default and shows the add style. "0" shows the already-followed style, "1" the
        // mutual style.
        switch (item.isFriend == null ? "" : item.isFriend) {
            case "0":
                holder.tv_attention.setVisibility(View.VISIBLE);
                holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
                break;
            case "1":
                holder.tv_attention.setVisibility(View.VISIBLE);
                holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
                break;
            case "2":
                // For "2" the button is hidden when the row's uid is the logged-in user, so nobody
                // is offered to follow themselves; INVISIBLE keeps the row layout unchanged. With
                // no user id it shows the add style.
                if (UserStateUtil.getUserId() != null) {
                    if (UserStateUtil.getUserId().equals(list.get(position).uid)) {
                        holder.tv_attention.setVisibility(View.INVISIBLE);
                    } else {
                        holder.tv_attention.setVisibility(View.VISIBLE);
                        holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
                    }
                } else {
                    holder.tv_attention.setVisibility(View.VISIBLE);
                    holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
                }
                break;
            default:
                holder.tv_attention.setVisibility(View.VISIBLE);
                holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
                break;
        }
        return convertView;
    }

    final void getData(final ViewHolder holder, final SchoolmateOfCourseBean.SchoolmateItem item) {
		// Disabled first so repeated taps cannot send duplicate requests; onSuccess and onFail
		// both re-enable it.
		holder.tv_attention.setEnabled(false);
        RequestVO requestVO = new RequestVO(ConstantsOnline.ATTENTION_OTHERS, context, ParamsMapUtil.getAttention(item.uid), new MyBaseParser<Attention>(Attention.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<Attention>() {

            @Override
            public void onSuccess(Attention obj) {
                // Only a success value of exactly "true" updates the data; otherwise the button
                // keeps its old look and is just re-enabled. A reply isFriend of "0" shows the
                // already-followed style, and any other value shows the mutual style.
                if ("true".equals(obj.getSuccess())) {
                    setFreiendStatue(item,obj);
                    if ("0".equals(obj.getEntity().getIsFriend())) {
                        holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
                    } else {

                        holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
                    }
                }
				holder.tv_attention.setEnabled(true);
            }

            @Override
            public void onFail() {
				holder.tv_attention.setEnabled(true);
            }
        });
    }

    /**
     * Finds the entry with the same uid, removes it and re-inserts the item with its new isFriend
     * at that index, then refreshes the list. Example: a match at index 3 is removed and the item
     * goes back at 3. With no match, index stays 0 and the item is inserted at the top.
     */
    final void setFreiendStatue(SchoolmateOfCourseBean.SchoolmateItem item,Attention obj) {
        int index=0;
        for (int j = 0; j < list.size(); j++) {
                if (list.get(j).uid.equals(item.uid)) {
                    list.remove(list.get(j));
                    index=j;
                }
            }
        item.isFriend=obj.getEntity().getIsFriend();
        list.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder{
        CircleImageView teacher_image;
        TextView teacher_name;
        ImageView btn_shutup;
        TextView tv_attention;
    }
}
