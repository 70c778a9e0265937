/*
 * Builds the live home screen: a title bar with record and search buttons, a banner area on top,
 * and two tabs holding FragmentTelecastList and FragmentMentorList. initData loads the tabs
 * through the base class, then fetches the banner on a pooled thread that runs its own Looper
 * until the request calls back. onStart, onPause and the banner callback all use rollViewUtil, so
 * they rely on initLayoutTop having set it first. App bar state changes switch pull-to-refresh on
 * both tabs. Activity results are passed on to the mentor tab, which uses them to update the row
 * the user joined.
 */
package cc.evrotra.online.live;

import android.content.Intent;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.LayoutToolbarMyTabsBaseFragment;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.home.bean.HomeCenterBannerBean;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.RollViewUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ThreadPoolManager;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 直播首页
 */
public class FragmentTelecast extends LayoutToolbarMyTabsBaseFragment implements View.OnClickListener {

    private TextView tvTitle;
    private ImageButton imRignt;
    RollViewUtil rollViewUtil;
    private ImageButton imRignt2;

    /**
     * 标题
     *
     * @param inflater
     * @return
     */
    @Override
    protected View initTilteBar(LayoutInflater inflater) {
        // Inflated with no parent, as the base class receives the returned view and places it.
        View viewTitle = inflater.inflate(R.layout.layout_title_bar2, null);
        tvTitle = (TextView) viewTitle.findViewById(R.id.tv_title_2);
        imRignt2 = (ImageButton) viewTitle.findViewById(R.id.ibtn_right2);
        imRignt = (ImageButton) viewTitle.findViewById(R.id.ibtn_right);
        // The left button is hidden because this is a top-level screen with nothing to go back to.
        viewTitle.findViewById(R.id.ib_left).setVisibility(View.GONE);
        tvTitle.setText(R.string.main_telecast);
        imRignt.setVisibility(View.VISIBLE);
        imRignt2.setVisibility(View.VISIBLE);
        // ibtn_right2 shows the search icon and ibtn_right the record icon; onClick tells the two
        // apart by view id.
        imRignt2.setImageResource(R.drawable.search);
        imRignt.setImageResource(R.drawable.record);
        imRignt.setOnClickListener(this);
        imRignt2.setOnClickListener(this);

        return viewTitle;
    }
    /**
     * Holds the tabs in the order setupViewPager adds them, so index 0 is the boutique list and
     * index 1 the mentor list, as setAppBarLayoutChanged expects.
     */
    List<BaseFragment> telecastFragmentList = new ArrayList<>();

    /**
     * 初始化 精品 广告位
     *
     * @param inflater
     * @return
     */
    @Override
    public View initLayoutTop(LayoutInflater inflater) {
        // The roll view built here is returned as the top layout, and rollViewUtil is kept for the
        // lifecycle calls and the banner reply.
        rollViewUtil = RollViewUtil.getInsence(context);
        return rollViewUtil.initRollView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_right:
                // Passes TAG along with the context so the helper can handle opening the learning
                // records screen.
                UserStateUtil.turnToUserLearningRecordsActivity(context,TAG);
                break;
            case R.id.ibtn_right2:
                Intent intent = new Intent(context, ActivitySearcher.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Kept so onActivityResult can forward results to the mentor tab; it stays null until
     * setupViewPager runs.
     */
    private FragmentMentorList mentorListFragment;

    /**
     * 初始化分页管理的视图
     *
     * @return
     */
    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        // LinkedHashMap iterates in insertion order, so "精品直播" comes before "大咖直播间" in the tabs.
        LinkedHashMap<String, BaseFragment> map = new LinkedHashMap<>();
        FragmentTelecastList fragmentList = new FragmentTelecastList();
        mentorListFragment = new FragmentMentorList();
        telecastFragmentList.add(fragmentList);
        telecastFragmentList.add(mentorListFragment);
        map.put("精品直播", fragmentList);
        map.put("大咖直播间", mentorListFragment);
        return map;
    }

    @Override
    public void initData() {
        super.initData();
        // The banner request starts after the base class has done its own initialisation.
        getLiveBanner();
    }

    Runnable bannerRunnable;
    private void getLiveBanner(){
        // The runnable is built once and reused on every initData call, so onFail can remove that
        // same instance from the pool.
        if(bannerRunnable==null){
            bannerRunnable = new Runnable() {
                @Override
                public void run() {
                    // Gives the pool thread a looper (once per thread, as a reused pool thread
                    // keeps it). Looper.loop at the end blocks, which keeps the thread alive until
                    // the request calls back and quits the looper.
                    if (Looper.myLooper() == null) {
                        Looper.prepare();
                    }
                    // Kept final so both callbacks can quit this thread's looper and end the
                    // blocking Looper.loop below.
                    final Looper looper = Looper.myLooper();
                    //广告位
                    RequestVO requestVO_banner = new RequestVO(ConstantsOnline.HOME_ROLLVIEW, context, ParamsMapUtil.getQueryappbanner("liveCenterBanner"), new MyBaseParser(HomeCenterBannerBean.class), TAG);
                    NetUtil.getInstance().requestData(requestVO_banner, new DataCallBack<HomeCenterBannerBean>() {
                        @Override
                        public void onSuccess(HomeCenterBannerBean obj) {
                            // Quitting first lets Looper.loop return once this callback finishes,
                            // so the pool thread is released whether or not the reply reports
                            // success.
                            looper.quit();
                            if ("true".equals(obj.getSuccess())) {
                                // With a null entity the banner list is left as it was, but the
                                // roll view is still refreshed.
                                if (obj.getEntity() != null)
                                    rollViewUtil.setBannerList(obj.getEntity().getLiveCenterBanner());
                                rollViewUtil.refreshRollView();
                            } else {
                                ShowUtils.showMsg(context,obj.getMessage());
                            }
                        }
                        @Override
                        public void onFail() {
                            // On failure the looper is quit as well, so the thread does not stay
                            // blocked in Looper.loop.
                            looper.quit();
                            //停止线程
                            ThreadPoolManager.getInstance().remove(bannerRunnable);
                        }
                    });
                    // Blocks here, processing messages, until one of the callbacks quits the
                    // looper.
                    Looper.loop();
                }
            };
        }

        // Each initData call submits a new banner request to the thread pool.
        ThreadPoolManager.getInstance().execute(bannerRunnable);

    }

    @Override
    public void onStart() {
        // The banner's rolling follows the fragment lifecycle: it starts in onStart and is paused
        // in onPause.
        rollViewUtil.onStart();
        super.onStart();
    }

    @Override
    public void onPause() {
        rollViewUtil.onPause();
        super.onPause();
    }
    public void swithCurrentItem(int position){
        setCurrentItem(position);
    }

    @Override
    public void setAppBarLayoutChanged(int state) {
        // State 0 enables pull-to-refresh on both tabs and any other state disables it; the size
        // check keeps the two casts within the two tabs.
        if (telecastFragmentList != null && telecastFragmentList.size() == 2) {
            ((RecyclerViewBaseFragment) telecastFragmentList.get(0)).setPullRefreshEnable(state == 0);
            ((RecyclerViewBaseFragment) telecastFragmentList.get(1)).setPullRefreshEnable(state == 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded; FragmentMentorList filters by its own request code and saved
        // row.
        mentorListFragment.onActivityResult(requestCode,resultCode,data);
    }
}
