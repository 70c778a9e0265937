/*
 * Paged article list for one teacher. initView reads TAG, teacherId and whether it was opened from
 * the teacher room (type 1, else 0) from the arguments; initData requests the current page, and
 * the reply is stored in a field and handed to the handler. The handler clears the list unless the
 * base reports a load-more, appends the page through setData, and ends the pull or load-more state
 * in either case. setData creates the adapter and its click handling on the first fill and only
 * notifies on later pages.
 */
package cc.evrotra.online.teacher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanDaoshiArticle;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/**
 * 导师的文章；从老师后台（from 为 ActivityTeacherRoomFragment）进来时可编辑、删除
 */
public class FragmentDaoshiArticle extends RecyclerViewBaseFragment<BeanDaoshiArticle.ArticleItem> {

    /**
     * Latest reply; written in the callback and read by the handler, so each handler message works
     * on whatever reply was stored last.
     */
    BeanDaoshiArticle mBeanDaoshiArticle;
    String teacherId;
    /**
     * 1 when opened from ActivityTeacherRoomFragment, otherwise 0; passed on to the adapter.
     */
    int type;

    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so list
     * changes happen there instead of in the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ("true".equals(mBeanDaoshiArticle.success) && mBeanDaoshiArticle.entity != null) {
                // 刷新时换掉旧的，加载更多时接在后面
                if (!isLoadMore()) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                }
                setData();
            } else {
                ShowUtils.showMsg(context, mBeanDaoshiArticle.message);
            }
            // Called on both branches so the pull or load-more indicator stops even after a
            // refused reply.
            setPullLoadMoreCompleted();
        }
    };

    @Override
    protected View initView(LayoutInflater inflater) {
        if (getArguments() != null) {
            TAG = getArguments().getString("TAG");
            teacherId = getArguments().getString("teacherId");
            // A missing or different from value gives 0; without arguments teacherId stays null.
            type = "ActivityTeacherRoomFragment".equals(getArguments().getString("from")) ? 1 : 0;
        }
        return super.initView(inflater);
    }

    @Override
    public void initData() {
        // The page sent is whatever currentPage the base class holds when initData runs, as a
        // string.
        RequestVO vo = new RequestVO(ConstantsOnline.DAOSHI_ARTICLE, context,
                ParamsMapUtil.DaoshiArticle(teacherId, String.valueOf(currentPage)),
                new MyBaseParser(BeanDaoshiArticle.class), TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanDaoshiArticle>() {
            @Override
            public void onSuccess(BeanDaoshiArticle t) {
                mBeanDaoshiArticle = t;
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
        totalPage = mBeanDaoshiArticle.entity.totalPage;
        canLodeNextPage();
        // A null articleList adds nothing, but the adapter is still created or notified.
        if (mBeanDaoshiArticle.entity.articleList != null) {
            list.addAll(mBeanDaoshiArticle.entity.articleList);
        }
        // The adapter receives this same list object, so later addAll calls appear after
        // notifyData, and the click listener is attached only once, with the adapter.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterDaoshiArticle(context, list, type, TAG));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Reads list at click time, so position indexes the current contents.
                    BeanDaoshiArticle.ArticleItem item = list.get(position);
                    Intent it = new Intent(context, ArticleDetailsActivity.class);
                    it.putExtra("articleId", item.articleId);
                    it.putExtra("articleTitle", item.title);
                    it.putExtra("articleImage", item.picPath);
                    it.putExtra("clickTimes", item.viewNum);
                    it.putExtra("addtime", item.addtime);
                    it.putExtra("iscollected", item.iscollected);
                    it.putExtra("type", item.type);
                    it.putExtra("teacherName", item.teacherName);
                    context.startActivity(it);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }
}
