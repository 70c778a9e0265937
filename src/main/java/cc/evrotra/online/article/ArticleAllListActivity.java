/*
 * Shows a paged list of articles fetched from the server, with a search button in the title bar.
 * initData shows a loading dialog and requests the current page. The success callback stores the
 * parsed response in a field and posts an empty message, so handleMessage runs on the handler's
 * thread. There, a request that is not a load-more resets the list, and setData appends the page,
 * builds the adapter on first use, or otherwise refreshes it. Each resume after the first reloads
 * from page one.
 */
package cc.evrotra.online.article;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.article.bean.BeanArticle;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 文章列表
 */
public class ArticleAllListActivity extends RecyclerViewBaseActivity {
    BeanArticle mBeanArticle;
    private boolean isfirst;
    private Dialog dialog;
    /**
     * As a field, this handler binds to the looper of the thread that constructs the activity.
     * handleMessage ignores the message contents and reads mBeanArticle instead, which the success
     * callback assigns before sending.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(Message msg) {
            if ("true".equals(mBeanArticle.success) && mBeanArticle.entity!=null)
            {
                if (!isLoadMore()) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                }
                setData();
            }else {
                ShowUtils.showMsg(context, mBeanArticle.message);
            }
            // This also runs when the server reports failure, so the pull or load-more indicator
            // and the dialog are cleared after an error response too.
            setPullLoadMoreCompleted();
            dialog.dismiss();
        }

    };

    @Override
    protected void initTitle() {
        isfirst=true;
        setTitleText("文章");
        setRightButton(R.drawable.search, new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ArticleAllListActivity.this,ActivitySearcher.class));
            }
        });
        // initData calls show on this dialog, so it depends on initTitle having run before it.
        dialog = ShowUtils.createLoadingDialog(context,true);
    }

    @Override
    protected void initData()
    {
        dialog.show();
        Map<String, String> params = ParamsMapUtil.ArticleList(String.valueOf(currentPage));
        RequestVO requestVO=new RequestVO(ConstantsOnline.ARTICLE_LIST, context, params ,new MyBaseParser(BeanArticle.class), TAG);
        DataCallBack<BeanArticle> dataCallBack=new DataCallBack<BeanArticle>() {
            @Override
            public void onSuccess(BeanArticle responseInfo) {
                mBeanArticle=responseInfo;
                // The field is assigned before the message is sent, so handleMessage reads this
                // response.
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                objectIsNull();
                dialog.dismiss();
            }
        };
        NetUtil.getInstance().requestData(requestVO,dataCallBack);

    }
    final void setData(){
        // totalPage is updated before canLodeNextPage, so that call sees the page count from this
        // response.
        totalPage=mBeanArticle.entity.totalPages;
        canLodeNextPage();
        if (mBeanArticle.entity.articleList!=null)
        {
            list.addAll(mBeanArticle.entity.articleList);
        }
        // The adapter and its click listener are created only once. Later pages and reloads reuse
        // them and just notify, because the adapter holds the same list object that was filled
        // above.
        if (isAdapterEmpty())
        {
            AdapterArticleList adapter = new AdapterArticleList(context, list);
            setRecyclerView(adapter);
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

                @Override
                public void onItemLongClick(View view, int position) {
                }

                @Override
                public void onItemClick(View view, int position) {
                    // position indexes the activity's list, which is the very list the adapter
                    // displays, so the item matches the tapped row.
                    BeanArticle.ArticleListItem listItem = (BeanArticle.ArticleListItem) list.get(position);
                    Intent it = new Intent(context, ArticleDetailsActivity.class);
                    it.putExtra("articleId", listItem.articleId);
                    it.putExtra("articleTitle", listItem.title);
                    it.putExtra("articleImage", listItem.picPath);
                    it.putExtra("clickTimes", listItem.viewNum);
                    it.putExtra("addtime", listItem.createTime);
                    it.putExtra("iscollected", listItem.iscollected);
                    it.putExtra("type", listItem.type);
                    it.putExtra("teacherName", listItem.teacherName);
                    context.startActivity(it);
                }
            });
        }else {
            notifyData();
        }
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first onResume only clears the flag set in initTitle. Each later resume resets to
        // page 1 and requests again, so returning from the details or search screen shows fresh
        // data.
        if (!isfirst)
        {
            currentPage=1;
            initData();
        }else {
            isfirst=false;
        }
    }
}
