/*
 * Paged wish wall for one teacher with an optional input bar at the bottom. initView reads TAG,
 * teacherId and from from the arguments; when from names ActivityTeacherRoomFragment no bar is
 * built, otherwise the bar's button calls sendWishes. initData requests the current page, stores
 * the reply and posts to the handler, which resets the list on page 1, appends through setData,
 * and ends the refresh state. A successful send clears the input and calls onRefresh.
 */
package cc.evrotra.online.teacher;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.TwoPartModelBottomRecyclerViewBaseFragment;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanDaoshiWishes;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;

/**
 * 导师的心愿墙；访客可在底部写心愿，老师后台（from 为 ActivityTeacherRoomFragment）只看
 */
public class FragmentDaoshiWishes extends TwoPartModelBottomRecyclerViewBaseFragment<BeanDaoshiWishes.WordsItem> {

    /**
     * Latest reply, written in the callback and read when the handler runs.
     */
    BeanDaoshiWishes mBeanDaoshiWishes;
    String teacherId;
    /**
     * Decides in initBottomLayout whether the input bar exists; initView must have stored it
     * first.
     */
    String from;
    /**
     * Null when the bar was not built; only sendWishes reads it, and that is only reachable from
     * the bar's button.
     */
    private EditText et_wishes;

    /**
     * Bound to the looper of the thread that creates the fragment, so the list is changed there
     * rather than in the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("true".equals(mBeanDaoshiWishes.success) && mBeanDaoshiWishes.entity != null) {
                // Reset is decided by currentPage == 1, so loading page 1 again replaces the list
                // instead of appending a duplicate page.
                if (currentPage == 1) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        // Clearing keeps the same list object, which WishesAdapter holds a
                        // reference to; creating a new list here would leave the adapter showing
                        // the old one.
                        list.clear();
                    }
                }
                setData();
            } else {
                ShowUtils.showMsg(context, mBeanDaoshiWishes.message);
            }
            // Called on both branches so the indicator stops after a refused reply too.
            setPullLoadMoreCompleted();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater) {
        if (getArguments() != null) {
            TAG = getArguments().getString("TAG");
            teacherId = getArguments().getString("teacherId");
            from = getArguments().getString("from");
        }
        return super.initView(inflater);
    }

    @Override
    public View initBottomLayout() {
        // Returning null leaves the teacher's own view read-only.
        if ("ActivityTeacherRoomFragment".equals(from)) {
            return null;
        }
        View view = View.inflate(context, R.layout.layout_wishes_bottom, null);
        et_wishes = (EditText) view.findViewById(R.id.et_wishes);
        view.findViewById(R.id.btn_send_wishes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendWishes();
            }
        });
        return view;
    }

    @Override
    public void initData() {
        RequestVO vo = new RequestVO(ConstantsOnline.DAOSHI_WISHES, context,
                ParamsMapUtil.DaoshiWishes(teacherId, String.valueOf(currentPage)),
                new MyBaseParser(BeanDaoshiWishes.class), TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanDaoshiWishes>() {
            @Override
            public void onSuccess(BeanDaoshiWishes t) {
                mBeanDaoshiWishes = t;
                // The reply goes through the handler so list changes run on its looper.
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // On failure the handler is not used, so the list keeps its previous contents.
                objectIsNull();
            }
        });
    }

    final void setData() {
        // totalPage is set before canLodeNextPage so that check sees this reply's page count.
        totalPage = mBeanDaoshiWishes.entity.totalPage;
        canLodeNextPage();
        // A null wordsList adds nothing, but the adapter is still created or notified.
        if (mBeanDaoshiWishes.entity.wordsList != null) {
            list.addAll(mBeanDaoshiWishes.entity.wordsList);
        }
        if (isAdapterEmpty()) {
            // The adapter takes the fragment's list reference when constructed, so the list must
            // already exist, which the page 1 branch of the handler ensures.
            setRecyclerView(new WishesAdapter());
        } else {
            notifyData();
        }
    }

    /**
     * 写心愿，成功后从第一页重新加载
     */
    private void sendWishes() {
        // Login is checked before the text, so a logged-out user gets the login dialog even with
        // an empty box.
        if (!UserStateUtil.isLogined()) {
            UserStateUtil.NotLoginDialog(context);
            return;
        }
        String content = et_wishes.getText().toString();
        // Only an empty box is rejected; the text is sent as typed, untrimmed.
        if (StringUtil.isEmpty(content)) {
            ShowUtils.showMsg(context, "请输入心愿");
            return;
        }
        RequestVO vo = new RequestVO(ConstantsOnline.NEW_WISHES, context,
                ParamsMapUtil.newWishes(teacherId, content), new MyBaseParser(BaseBean.class), TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BaseBean>() {
            @Override
            public void onSuccess(BaseBean t) {
                if ("true".equals(t.success)) {
                    // The box is cleared only on success, so a refused wish stays editable.
                    et_wishes.setText("");
                    onRefresh();
                } else {
                    ShowUtils.showMsg(context, t.message);
                }
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    /**
     * 一条心愿：头像、姓名、时间、内容
     */
    class WishesAdapter extends AbsRecyclerViewAdapter {

        WishesAdapter() {
            // Shares the fragment's list object rather than copying it, so appends in setData
            // appear after notifyData.
            this.context = FragmentDaoshiWishes.this.context;
            this.list = FragmentDaoshiWishes.this.list;
            setResId(R.layout.layout_wishes_item);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(resId, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each element must be a WordsItem or the cast throws.
            BeanDaoshiWishes.WordsItem item = (BeanDaoshiWishes.WordsItem) list.get(position);
            MyViewHolder h = (MyViewHolder) holder;
            // default_header is passed as the image for this view alongside the avatar path.
            ImageUtils.setImage(item.avatar, h.iv_avatar, R.drawable.default_header);
            h.tv_name.setText(item.realname);
            h.tv_time.setText(item.addtime);
            h.tv_words.setText(item.words);
            super.onBindViewHolder(h, position);
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView iv_avatar;
            TextView tv_name;
            TextView tv_time;
            TextView tv_words;

            MyViewHolder(View view) {
                super(view);
                iv_avatar = (ImageView) view.findViewById(R.id.iv_avatar);
                tv_name = (TextView) view.findViewById(R.id.tv_name);
                tv_time = (TextView) view.findViewById(R.id.tv_time);
                tv_words = (TextView) view.findViewById(R.id.tv_words);
            }
        }
    }
}
