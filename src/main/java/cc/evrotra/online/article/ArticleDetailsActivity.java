/*
 * Shows one article with its comments in a list, a praise and comment bar at the bottom, and a
 * collect button in the title bar. initTitle reads the article fields from the launching Intent,
 * and initBottomLayout and initData then use them. initData loads the comments and the praise
 * state, and a successful comment post reloads both through onActivityResult. The collected flag
 * is kept as a string in iscollected; the collect callback changes it and finish hands it back to
 * the caller.
 */
package cc.evrotra.online.article;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageButton;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelBottomRecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.utils.CollectUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareCommentPraiseUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/**
 * 文章详情：文章内容、评论列表，底部点赞和评论，标题栏收藏。
 * 返回时以结果码 1 带回 iscollected。
 */
public class ArticleDetailsActivity extends TwoPartModelBottomRecyclerViewBaseActivity<BeanComments.Entity.CommentItem> {
    /**
     * All of these come from Intent extras and stay null when the caller leaves one out;
     * iscollected is only read through Boolean.valueOf, so only "true", in any letter case, counts
     * as collected.
     */
    private String articleId, articleTitle, articleImage, addtime, iscollected, type, teacherName;
    private ShareCommentPraiseUtil shareCommentPraiseUtil;
    private ImageButton ibtnCollect;

    @Override
    protected void initTitle() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("articleId");
        articleTitle = intent.getStringExtra("articleTitle");
        articleImage = intent.getStringExtra("articleImage");
        addtime = intent.getStringExtra("addtime");
        iscollected = intent.getStringExtra("iscollected");
        type = intent.getStringExtra("type");
        teacherName = intent.getStringExtra("teacherName");
        setTitleText("文章详情");
        ibtnCollect = (ImageButton) findViewById(R.id.ibtn_right);
        ibtnCollect.setVisibility(View.VISIBLE);
        showCollected();
        ibtnCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Already collected: show a message and skip the request; the button never removes
                // a collection.
                if (Boolean.valueOf(iscollected)) {
                    ShowUtils.showMsg(context, "您已经收藏过此文章!");
                    return;
                }
                CollectUtil.getInstance().collect(context, CollectUtil.COLLECT_ARTICLE, articleId,
                        new CollectSuccessCallBack() {
                            @Override
                            public void onCollectSuccess() {
                                ShowUtils.showMsg(context, "收藏文章成功");
                                // Updating the flag here also changes what finish returns.
                                iscollected = "true";
                                showCollected();
                            }

                            @Override
                            public void onFail() {
                                ShowUtils.showMsg(context, "收藏失败");
                            }
                        }, TAG);
            }
        });
    }

    /**
     * Boolean.valueOf(null) is false, so a missing extra shows the uncollected icon.
     */
    private void showCollected() {
        ibtnCollect.setImageResource(Boolean.valueOf(iscollected)
                ? R.drawable.collected_addbg : R.drawable.uncollected_addbg);
    }

    @Override
    public View initBottomLayout() {
        // Needs articleId, so initTitle must have run before this.
        shareCommentPraiseUtil = new ShareCommentPraiseUtil(context,
                ShareCommentPraiseUtil.COMMENTTYPE_ARTICLE, articleId, TAG);
        return shareCommentPraiseUtil.initView();
    }

    @Override
    protected void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.GET_COMENTS_LIST, context,
                ParamsMapUtil.getComments(articleId, null, "5"),
                new MyBaseParser<BeanComments>(BeanComments.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanComments>() {
            @NonNull
            @Override
            public void onSuccess(BeanComments response) {
                if ("true".equals(response.success)) {
                    // The same list object is reused and cleared on each reload, so an adapter
                    // made on the first load keeps seeing current data, and a reload replaces the
                    // comments rather than appending to them.
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    if (response.entity != null && response.entity.commentList != null) {
                        list.addAll(response.entity.commentList);
                    }
                    // The first successful load creates the adapter over list; later reloads only
                    // notify it that the contents changed.
                    if (isAdapterEmpty()) {
                        setRecyclerView(new ArticleDetailsAdapter(context, list, articleId, type,
                                teacherName, addtime, articleImage, articleTitle, TAG));
                    } else {
                        notifyData();
                    }
                } else {
                    ShowUtils.showMsg(context, response.message);
                }
                // Called on both success branches and on failure, so a pull gesture never stays
                // spinning.
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                setPullLoadMoreCompleted();
            }
        });
        // Uses shareCommentPraiseUtil from initBottomLayout, and runs again on every reload.
        shareCommentPraiseUtil.initPraise(2, articleId);
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        // 评论一次取完
        setItemDecoration(false);
        // Marks the list as having no further pages; setItemDecoration(false) just above adds no
        // dividers.
        setHasMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 评论发表后重新加载
        if (requestCode == ShareCommentPraiseUtil.COMMENTTYPE_ARTICLE && resultCode == RESULT_OK) {
            // A reload after posting refreshes both the comment list and the praise state.
            initData();
        }
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putExtra("iscollected", iscollected);
        // The result code is 1 rather than RESULT_OK; iscollected may be null if the caller never
        // passed it.
        setResult(1, data);
        super.finish();
    }
}
