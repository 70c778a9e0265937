/*
 * Shows the user's coupons in a recycler list and, when opened for a result, lets the user pick
 * one. initData sends the coupon request. Its success callback stores the parsed bean in the
 * shared bean field and posts an empty message. The handler then checks the success flag and calls
 * setData, which builds the adapter and the click handler from that same bean. A separate share
 * request fills couponParam, which showCouponShare then reads to build the share.
 */
package cc.evrotra.online.user;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.function.ShareQRCodeCourseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanCoupon;
import cc.evrotra.online.user.bean.BeanMyCoupon;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** My coupon
 */
public class ActivityMyCoupon extends RecyclerViewBaseActivity<BeanMyCoupon.CouponItem> {

    /**
     * Result code sent back together with the chosen couponId and saleNum when a coupon is picked.
     */
    public static final int RESULTCODE_COUPON = 1;

    /**
     * Read from the hasResult intent extra in initTitle, false when absent; only when true do the
     * rows act as a picker.
     */
    private boolean hasResult;

    BeanMyCoupon bean = new BeanMyCoupon();
    List<BeanMyCoupon.CouponItem> notUsedList;

    @Override
    protected void initData() {

        // The page number comes from the inherited currentPage field, turned into text for the
        // request map.
        Map<String, String> myCoupon = ParamsMapUtil.getMyCoupon(String.valueOf(currentPage));
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_COUPON, context, myCoupon, new MyBaseParser<BeanMyCoupon>(BeanMyCoupon.class),TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCoupon>() {

            @Override
            public void onSuccess(BeanMyCoupon bean) {
                // The list is replaced and the bean stored here, and the UI work is posted to the
                // handler instead of being done inside the network callback.
                list = new ArrayList<>();
                ActivityMyCoupon.this.bean = bean;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // On failure the base class's objectIsNull handles the empty state; the handler is
                // not reached.
                objectIsNull();
            }
        });

    }

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates the activity. The message carries nothing; the result is read from the bean field.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            if("true".equals(bean.success)){
                // A first load or refresh empties the list, while a load-more keeps the rows
                // already held.
                if(!isLoadMore()){
                    if(list != null){
                        list.clear();
                    }else{
                        list = new ArrayList<>();
                    }
                }
                setData();

            }else{
                ShowUtils.showMsg(context, bean.message);
            }
            // Called on both branches, so the pull and load indicator stops even when the server
            // reports a failure.
            setPullLoadMoreCompleted();

        };

    };

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
        // Dividers are drawn between items, and no further pages are asked for.
        setHasMore(false);
    }

    @Override
    protected void initTitle() {
        setTitleText("我的优惠券");
        hasResult = getIntent().getBooleanExtra("hasResult",false);
        // The question button opens a dialog with the coupon instructions layout, passing no
        // listener for its confirm button.
        setRightButton(R.drawable.left_question, new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                View view = View.inflate(context, R.layout.layout_coupon_instructions, null);
                ShowUtils.showDiaLogView_sure(context,"使用说明",view,null);
            }
        });

        // Only user types 2 and 4 get the share button, set through a second setRightButton call
        // after the question button.
        if("2".equals(UserStateUtil.getUserType()) || "4".equals(UserStateUtil.getUserType())){
            setRightButton(R.drawable.share,new OnClickMyListener() {
                @Override
                public void onClick(View v) {
                    RequestShareCoupon();
                }
            });
        }

    }

    void setData(){
        // Each load builds a new adapter (it merges the two lists into its own list), so the
        // rows and the click handler follow the latest answer.
        {
            this.notUsedList = bean.entity.notUsedList;
            setRecyclerView(new AdapterMyCoupon(context, notUsedList, bean.entity.staleList));
            // The picker is attached only when opened for a result and at least one unused coupon
            // exists. Every accepted position maps into notUsedList, so stale coupons are never
            // returned.
            if(hasResult && notUsedList != null && notUsedList.size()>0){
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Position 0 is skipped, and positions 1 to size map to index position-1.
                        // For example, with three unused coupons, positions 1, 2 and 3 pick
                        // indexes 0, 1 and 2, and position 4 or above is ignored.
                        if(position>0 && position<notUsedList.size()+1){
                            BeanMyCoupon.CouponItem couponItem = notUsedList.get(position-1);
                            // Coupon type 1 is refused with a message, and the screen stays open.
                            if("1".equals(couponItem.couponType)){
                                ShowUtils.showMsg(context,"限时优惠券不能在订单中使用!");
                            }else {
                                Intent intent = new Intent();
                                intent.putExtra("couponId", couponItem.couponId);
                                intent.putExtra("saleNum", couponItem.saleNum);
                                // The result is set before finish so the caller receives it when
                                // this screen closes.
                                setResult(RESULTCODE_COUPON, intent);
                                finish();
                            }
                        }
                    }
                });
            }
        }
        setNocontentVisibility(View.GONE);

    }

    /**
     * 请求分享优惠券
     */
    void RequestShareCoupon(){
        // The share request is built from the current user type.
        Map<String, String> coupon = ParamsMapUtil.getCoupon(UserStateUtil.getUserType());
        RequestVO vo = new RequestVO(ConstantsOnline.SHARE_MY_COUPON,context,coupon,new MyBaseParser<BeanCoupon>(BeanCoupon.class),TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanCoupon>() {
            @Override
            public void onSuccess(BeanCoupon beanCoupon) {
                // Boolean.valueOf accepts "true" in any letter case, unlike the exact match the
                // coupon list uses.
                if(beanCoupon != null && Boolean.valueOf(beanCoupon.success)){
                    // couponParam must be set before showCouponShare runs, because that method
                    // passes it to the share builder.
                    couponParam = beanCoupon.entity.couponParam;
                    showCouponShare();
                    ShowUtils.showMsg(context, getString(R.string.share_coupon));
                }else{
                    ShowUtils.showMsg(context, beanCoupon != null ? beanCoupon.message : "请检查网络");
                }
            }
        });
    }

    String couponParam;

    /**
     * 显示分享优惠券
     */
    void showCouponShare(){
        try {
            // Copies the bundled shareCoupon.png to the root of external storage. An IOException
            // here is only printed, and the share still goes ahead.
            InputStream open = context.getAssets().open("shareCoupon.png");
            Bitmap bitmap = BitmapFactory.decodeStream(open);
            open.close();
            ShareQRCodeCourseActivity.saveToSD(bitmap, Environment.getExternalStorageDirectory().getPath(),
                    "/shareCoupon.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        OnekeyShare onekeyShare = ShareUtil.getInstance().showShare(8,UserStateUtil.getUserId(),
                "只提供最有价值的课程",null,true,couponParam,"那些年你们呀错过的智慧");
        // A null share object is answered with a feedback message instead of opening the share.
        if(onekeyShare != null){
            onekeyShare.show(context);
        } else {
            ShowUtils.showMsg(context,"数据错误,请反馈信息,谢谢!");
        }
    }
}
