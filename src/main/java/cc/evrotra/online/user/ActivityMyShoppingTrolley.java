/*
 * Shopping cart screen. initData reads the course id a caller left under "ShoopingCourseId",
 * clears that key and requests the cart with it. The callback stores the reply in bean and posts
 * to the Handler, which always replaces the whole list. Each row can delete its course, which
 * reruns initData on success, or start payment for it through UserStateUtil. Because the key is
 * cleared before the request, only the first load after a caller sets it sends that course.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车；要买的课程由调用者存在 SharedPreferences 的 "ShoopingCourseId"。一行可删除（itemId 即 courseId）或购买
 */
public class ActivityMyShoppingTrolley extends RecyclerViewBaseActivity<BeanMyCourse.CourseItem> {

    /**
     * Latest reply; its entity is itself the collection of cart courses, with no wrapper.
     */
    BeanMyCourse bean;

    /**
     * Created with the activity, so list and adapter changes run on that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("true".equals(bean.success)) {
                // There is no load-more here: every successful reply replaces the list, whether it
                // comes from the first load or from the reload after a delete.
                if (list != null) {
                    list.clear();
                } else {
                    list = new ArrayList<>();
                }
                // A null entity leaves the cart showing empty.
                if (bean.entity != null) {
                    list.addAll(bean.entity);
                }
                if (isAdapterEmpty()) {
                    setRecyclerView(new AdapterShoppingTrolley(context, list));
                } else {
                    notifyData();
                }
            } else {
                // A failed reply keeps the current rows and shows the server message.
                ShowUtils.showMsg(context, bean.message);
            }
            setPullLoadMoreCompleted();
        }
    };

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.shopping_trolley_title));
    }

    @Override
    protected void initData() {
        // 要买的课程只带一次：删除后的刷新不再把它加回购物车
        String goodsId = SharedPreferencesUtil.getInstance().spGetString("ShoopingCourseId");
        SharedPreferencesUtil.getInstance().editPutString("ShoopingCourseId", "");
        // On reloads goodsId is the empty string stored just above, and it is sent as it is.
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_SHOPPING, context,
                ParamsMapUtil.getMyShopping(goodsId), new MyBaseParser<BeanMyCourse>(BeanMyCourse.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCourse>() {
            @Override
            public void onSuccess(BeanMyCourse data) {
                bean = data;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // On failure the Handler is not posted, so the rows already shown stay.
                objectIsNull();
            }
        });
    }

    /**
     * Deletes by item.courseId for the current user. Nothing changes on screen until the server
     * answers "true".
     */
    final void delete(BeanMyCourse.CourseItem item) {
        RequestVO requestVO = new RequestVO(ConstantsOnline.TROLLEY_DEL_COURSE, context,
                ParamsMapUtil.getTrolleyDelCourse(UserStateUtil.getUserId(), item.courseId),
                new MyBaseParser<BaseBean>(BaseBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean data) {
                if ("true".equals(data.success)) {
                    // Reloads the whole cart instead of removing one row, so the list matches the
                    // server; the stored course id is already cleared, so the deleted course is
                    // not sent again.
                    initData();
                } else {
                    // On failure the row stays and the server message is shown.
                    ShowUtils.showMsg(context, data.message);
                }
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    /**
     * 一门课：封面、课程名、价格，删除与购买
     */
    class AdapterShoppingTrolley extends AbsRecyclerViewAdapter {

        /**
         * Sets the base adapter's list, context and layout id directly, and onCreateViewHolder
         * inflates that layout id.
         */
        AdapterShoppingTrolley(Context context, List<BeanMyCourse.CourseItem> data) {
            this.list = data;
            this.context = context;
            setResId(R.layout.layout_shopping_trolley_item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates against the parent without attaching it, leaving the RecyclerView to add
            // the row itself.
            return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The base adapter's list is cast back to CourseItem, and final lets the click
            // listeners below capture this row's course.
            final BeanMyCourse.CourseItem item = (BeanMyCourse.CourseItem) list.get(position);
            RowHolder row = (RowHolder) holder;
            // default_course is the drawable passed for when the logo is not shown.
            ImageUtils.setImage(item.logo, row.iv_course_logo, R.drawable.default_course);
            row.tv_course_name.setText(item.name);
            row.tv_course_price.setText("¥" + item.coursePrice);
            // Listeners are set on every bind and replace those of the row's previous item, so a
            // recycled row always acts on its current course.
            row.tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    delete(item);
                }
            });
            row.tv_buy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the course's id, logo, name, price and type straight from the row;
                    // the cart itself is not changed.
                    UserStateUtil.turnToPayMentActivity(context, TAG, item.courseId, item.logo, item.name,
                            item.coursePrice, item.courseType);
                }
            });
            // The base class bind still runs, after the row's own fields and listeners are set.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Looks up the five views of layout_shopping_trolley_item once per row, so binds can skip
     * findViewById.
     */
    static class RowHolder extends RecyclerView.ViewHolder {
        ImageView iv_course_logo;
        TextView tv_course_name, tv_course_price, tv_delete, tv_buy;

        RowHolder(View view) {
            super(view);
            iv_course_logo = (ImageView) view.findViewById(R.id.iv_course_logo);
            tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            tv_course_price = (TextView) view.findViewById(R.id.tv_course_price);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_buy = (TextView) view.findViewById(R.id.tv_buy);
        }
    }
}
