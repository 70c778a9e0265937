/*
 * Backs a RecyclerView of mall goods with one banner header row above the item rows, so adapter
 * position p shows list entry p-1. The header sizes its background image to the screen width,
 * shows the coin balance held in coin, and loads a banner image; the banner is fetched over the
 * network once and the parsed response is cached in bean. Each item row shows the item's first
 * image, its name and its price. Its button runs a login check before opening the order screen
 * with the item and the coin balance. Call setCoin before the header binds, because the header
 * reads coin at that point.
 */
package cc.evrotra.online.upmall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upmall.bean.AdRollViewBean;
import cc.evrotra.online.upmall.bean.MicroMallItemBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.List;

public class MicroMallListAdapter extends AbsRecyclerViewAdapter {

    /**
     * Set by the header holder's constructor, so refreshCoin works only after the header row has
     * been created.
     */
    private TextView tv_coin_number;
    Activity context;
    LayoutInflater mLayoutInflater;
    /**
     * Balance shown in the header and passed to the order screen; setCoin turns null into "0".
     */
    String coin;
    String TAG;
    /**
     * Banner response cached after the first usable fetch, so later header binds skip the request.
     */
    AdRollViewBean bean;

    public MicroMallListAdapter(Activity context, List<MicroMallItemBean> list, String TAG) {
        this.context = context;
        this.list = list;
        this.TAG = TAG;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Changes only the displayed text; the coin field keeps its old value, so a later header
     * rebind shows whatever setCoin last stored.
     */
    public void refreshCoin(String coin) {

        tv_coin_number.setText(coin);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the header layout and any other type the item layout, matching
        // getItemViewType.
        return viewType == 0 ? new ItemHeaderViewHolder(mLayoutInflater.inflate(R.layout.activity_micromall_head, parent, false)) :
                                                new ItemViewHolder(mLayoutInflater.inflate(R.layout.activity_micromall_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0?0:1;
    }

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemHeaderViewHolder) {
            final ItemHeaderViewHolder headerHolder = (ItemHeaderViewHolder)holder;
            // Height is screen width times 400/960 in integer math; for example, a 1080 px wide
            // screen gives 432000/960 = 450 px. New params are built only when the image has none.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerHolder.iv_bg_card.getLayoutParams();
            if (layoutParams == null) {

                layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getInstance(context).getScreenWidth() *400/960);
            } else {

                layoutParams.height = ScreenUtil.getInstance(context).getScreenWidth() *400/960;
            }

            headerHolder.iv_bg_card.setLayoutParams(layoutParams);



            tv_coin_number.setText(coin);
            getHeadImage(headerHolder);

        } else {
            if (holder instanceof ItemViewHolder) {

                ItemViewHolder itemHolder = (ItemViewHolder) holder;
                // Shift by one because position 0 is the header; the last position, list.size(),
                // maps to the last entry.
                final MicroMallItemBean bean = (MicroMallItemBean) list.get(position-1);

                // Only the first image URL is used, so imgs must hold at least one entry.
                ImageUtils.setImage(bean.imgs.get(0),itemHolder.iv_goods, R.drawable.img_course);
                itemHolder.tv_goods_name.setText(bean.item_name);
                itemHolder.tv_goods_coin.setText(bean.price + context.getResources().getString(R.string.czb));
                itemHolder.tv_add_shopcar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {


                        // A logged-in user still goes through loginInFailuer. Its failure callback
                        // offers a re-login dialog for an expired session, and its success
                        // callback opens the order screen. A user who is not logged in gets a
                        // dialog that leads to LoginActivity.
                        if (UserStateUtil.isLogined()) {
                            UserStateUtil.loginInFailuer(context, new UserStateUtil.FailureCallBack() {
                                @Override
                                public void onFailureCallBack() {

                                    ShowUtils.showDiaLog(context, "温馨提示", "用户登录已经过期,需要您重新登录", new ShowUtils.ConfirmBackCall() {
                                        @Override
                                        public void confirmOperation() {
                                            Intent intent = new Intent(context, LoginActivity.class);
                                            context.startActivity(intent);
                                        }
                                    });
                                }
                            }, new UserStateUtil.SuccessCallBack() {
                                @Override
                                public void onSuccessCallBack() {

                                    jumpInstruction(MicroMallOrderActivity.class, bean,coin);
                                }
                            },TAG);

                        } else {
                            ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ShowUtils.ConfirmBackCall() {
                                @Override
                                public void confirmOperation() {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                });
            }
            // The base adapter's bind runs for non-header rows only, never for the header.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty list still yields the header alone.
        return list.size() + 1;
    }

    /**
     * Starts the given activity with the item under "commodityItem"; "coin" is added only when the
     * balance is non-empty, so the receiver must handle its absence.
     */
    final void jumpInstruction(Class<?> clz, MicroMallItemBean bean, String coin)
    {
        Intent intent = new Intent(context, clz);
        intent.putExtra("commodityItem", bean);
        if(!StringUtil.isEmpty(coin)){
            intent.putExtra("coin", coin);
        }
        context.startActivity(intent);
    }

    class ItemHeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_bg_card;

        public ItemHeaderViewHolder(View itemView) {
            super(itemView);
            // Writes the adapter-level field rather than a holder field, so refreshCoin and each
            // header bind act on the most recently created header.
            tv_coin_number = (TextView) itemView.findViewById(R.id.tv_coin_number);
            iv_bg_card = (ImageView) itemView.findViewById(R.id.iv_bg_card);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_goods;
        TextView tv_goods_name;
        TextView tv_goods_coin;
        TextView tv_add_shopcar;

        public ItemViewHolder(View itemView) {
            super(itemView);
            iv_goods = (ImageView) itemView.findViewById(R.id.iv_goods);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_coin = (TextView) itemView.findViewById(R.id.tv_goods_coin);
            tv_add_shopcar = (TextView) itemView.findViewById(R.id.tv_add_shopcar);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so an id changes when rows shift.
        return position;
    }

    private void getHeadImage(final ItemHeaderViewHolder holder) {

        // Uses the cached response when present; otherwise it requests the "shopCenterBanner" roll
        // view and shows its first image once the response arrives.
        if (bean != null) {
            ImageUtils.setImage(((AdRollViewBean.ShopCenterBanner) bean.getEntity().getShopCenterBanner().get(0)).getImagesUrl(), holder.iv_bg_card,R.drawable.mall_head);
        }else {
            // 请求实体
            RequestVO requestVO = new RequestVO(ConstantsOnline.HOME_ROLLVIEW, context,
                    ParamsMapUtil.getRollView("shopCenterBanner"), new MyBaseParser<AdRollViewBean > (AdRollViewBean.class),TAG);

            // 请求数据
            NetUtil.getInstance().requestData(requestVO, new DataCallBack<AdRollViewBean >() {
                @Override
                public void onSuccess(AdRollViewBean bean) {

                    if (bean.getSuccess()) {

                        // A successful response with no entity or an empty banner list leaves the
                        // image untouched and is not cached, so the next header bind requests
                        // again.
                        if (bean.getEntity() == null || bean.getEntity().getShopCenterBanner().size() <= 0) {

                            return;
                        }else {

                            MicroMallListAdapter.this.bean = bean;
                            ImageUtils.setImage(((AdRollViewBean.ShopCenterBanner) MicroMallListAdapter.this.bean.getEntity().getShopCenterBanner().get(0)).getImagesUrl(), holder.iv_bg_card,R.drawable.mall_head);
                        }
                    } else {

                        // An unsuccessful response only shows its message; nothing is cached.
                        ShowUtils.showMsg(context, bean.getMessage());
                    }
                }
            });
        }

    }


    /**
     * Stores the balance for the next header bind and for the order screen; it does not redraw the
     * header itself.
     */
    public void setCoin(String coin) {
        if(coin != null){
            this.coin = coin;
        }else{
            this.coin = "0";
        }

    }
}
