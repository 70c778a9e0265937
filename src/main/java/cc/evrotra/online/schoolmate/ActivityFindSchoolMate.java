/*
 * Shows a paged list of schoolmates filtered by one of four top buttons: all, same tier, same city
 * or other city. A button either switches the filter directly or opens a chooser activity, whose
 * result sets otherCode before switching. switchPage resets the list and the page to 1, then
 * initData builds the request parameters for the current type, cancels earlier requests tagged TAG
 * and fetches the list. On success the response is stored in mSchoolmateAllBean and a message to
 * handler runs setData, which replaces or appends list items, and then ends the pull or load-more
 * state. Failures clear the list and dismiss the loading dialog.
 */
package cc.evrotra.online.schoolmate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.TwoPartModelTopRecyclerViewBaseActivity;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.function.SchoolmatePeerActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.citychoose.CityChooseActity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 找同学的页面
 */
public class ActivityFindSchoolMate extends  TwoPartModelTopRecyclerViewBaseActivity<SchoolmateAllBean.SchoolmateItem> {

    /**
     * The values 0 to 3 double as indexes into listBtn, so they must follow the order in which
     * initTopLayout adds the four buttons, or setBtnTextColor highlights the wrong one.
     */
    private static final int ALL_SCHOOLMATE = 0;//全部  快捷按钮
    private static final int SAME_HANG = 1;//同梯队  快捷按钮
    private static final int SAME_CITY = 2;//同城  快捷按钮
    private static final int OTHER_CITY = 3;//其他的城市  快捷按钮
    /**
     * The selected filter; initData maps it to the area code and setBtnTextColor highlights the
     * button at this index.
     */
    private int currentType;
    Dialog loadingDialog;
    private TextView rbAll;
    private TextView rbSameHan;
    private TextView rbSameCity;
    private TextView rbOtherCity;
    private List<TextView> listBtn;
    /**
     * Id returned by the tier chooser or the city chooser; it is sent only for SAME_HANG and
     * OTHER_CITY, and reset to null when switching to all or same city.
     */
    private String otherCode;
    Map<String,String> paramsMap;//封装请求的参数
    SchoolmateAllBean mSchoolmateAllBean;//最近一次请求返回的数据
    /**
     * Created on the thread that builds the activity, so setData and the adapter work run on that
     * looper rather than inside the network callback.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            setData();//展示数据到界面  包含适配器的设置
            setPullLoadMoreCompleted();//包含了 刷新完毕 和  分 页加载完毕的问题
        }
    };
    /**
     * 展示title
     */
    @Override
    protected void initTitle() {
        setTitleText("慧友");
        setRightButton(R.drawable.search, new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(ActivityFindSchoolMate.this,ActivitySearcher.class));
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);//设置分隔线
        setPullRefreshEnable(true);//下拉刷新可用
    }

    /**
     * 初始化顶部布局
     */
    @Override
    public View initTopLayout() {
        View view = View. inflate(context, R.layout.activity_find_schoolmate, null);
        rbAll = (TextView) view.findViewById(R.id.rb_all);
        rbSameHan = (TextView) view.findViewById(R.id.rb_same_han);
        rbSameCity = (TextView) view.findViewById(R.id.rb_same_city);
        rbOtherCity = (TextView) view.findViewById(R.id.rb_other_city);
        listBtn = new ArrayList<TextView>();
        listBtn.add(rbAll);
        listBtn.add(rbSameHan);
        listBtn.add(rbSameCity);
        listBtn.add(rbOtherCity);
        // Starting state: the all filter on page one.
        currentType = ALL_SCHOOLMATE;
        currentPage = 1;
        // The dialog is created only here, and initData calls show on it without a null check, so
        // this method must run before the first initData.
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }
        return view;
    }

    /**
     * 重写父类的方法 要求子类如有需要点击监听事件则主动调用。
     */
    @Override
    protected void initListener() {
        super.initListener();
        rbAll.setOnClickListener(this);
        rbSameHan.setOnClickListener(this);
        rbSameCity.setOnClickListener(this);
        rbOtherCity.setOnClickListener(this);
    }

    /**
     * 当点击了顶部的 4 个按钮的时候 切换列表中的内容
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rb_all://点击全部的按钮
                // Clicking the button that is already active does nothing, which avoids reloading
                // the same list.
                if (currentType != ALL_SCHOOLMATE) {
                    otherCode = null;
                    switchPage(ALL_SCHOOLMATE);
                }
                break;
            case R.id.rb_same_han://点击可以跳转到同梯队 也可刷新
                // This only opens the tier chooser; the list changes later, in onActivityResult,
                // when it returns result code 1 with a non-empty id.
                startActivityForResult(new Intent(this, SchoolmatePeerActivity.class), 1);
                break;
            case R.id.rb_same_city://切换成同城  需要判断用户的登录状态 未登录则需要先登录
                // Same city needs a logged-in user; otherwise a dialog offers to open the login
                // page and the current list stays as it is.
                if (UserStateUtil.isLogined()) {
                    if (currentType != SAME_CITY) {
                        otherCode = null;
                        switchPage(SAME_CITY);
                    }
                }else{
                    ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            Intent intent = new Intent(context,
                                    LoginActivity.class);
                            startActivity(intent);
                        }
                    });
                }
                 break;
            case R.id.rb_other_city://进入城市选择器 选择其他的城市后刷新列表
                Intent intent = new Intent(context, CityChooseActity.class);
                // Request code 0 pairs with the requestCode 0 and resultCode 0 check in
                // onActivityResult.
                intent.putExtra("ChooseCode", 0);
                startActivityForResult(intent, 0);
                break;
        }
    }
    /**
     * 切换页面数据
     *
     * @param currentType
     *            ALL_SCHOOLMATE,SAME_HANG,SAME_CITY,OTHER_CITY
     */
    private void switchPage(int currentType) {
        this.currentType = currentType;
        setBtnTextColor();
        //重新请求数据前 先清空原有的数据
        if (list!=null&&!isAdapterEmpty()) {
            list.clear();
            notifyData();
        }
        currentPage=1;//数据切换的时候 分页页码初始化为第一页
        initData();
    }
    /**
     * 请求初始化的数据  根据当前选择的类型传不同的参数
     */
    @Override
    protected void initData() {
         loadingDialog.show();
        // Area codes by type: all is 4, same city 1, same tier 2, other city 3. For example, same
        // city sends area 1 with no otherCode.
        String area="4";//btn 为全部时候 是  4  所以默认为全部  再通过条件判断更改
        switch (currentType) {
            case ALL_SCHOOLMATE:
                area="4";
                break;
            case OTHER_CITY:
                area="3";
                break;
            case SAME_HANG:
                area="2";
                break;
            case SAME_CITY:
                area="1";
                break;
        }
        //同梯队和其他城市 请求带 otherCode 的接口
        if (currentType == SAME_HANG  ||  currentType == OTHER_CITY) {
            // The page number goes out as text, e.g. page 2 becomes "2".
            paramsMap = ParamsMapUtil.peerSchoolMate(area, currentPage+"",otherCode);
        }else{
            paramsMap = ParamsMapUtil.schoolMate(area, currentPage+"");
        }
        //取消所有请求
        NetUtil.getInstance().cancelAll(TAG);
        RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST, context, paramsMap,
                new MyBaseParser<SchoolmateAllBean>(SchoolmateAllBean.class), TAG);

        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateAllBean>() {
            // 请求数据成功的回掉
            @Override
            public void onSuccess(@NonNull SchoolmateAllBean result) {
                // Only the exact string "true" counts as success; any other value, including null,
                // takes the failure branch.
                if ("true".equals(result.success)) { // 请求成功后对数据的处理
                        mSchoolmateAllBean = result;//保存返回的数据
                        // The handler then calls setData and setPullLoadMoreCompleted.
                        handler.obtainMessage().sendToTarget();//设置 总页数 加载的数量等 以及在 这里面初始化 适配器
                } else { //请求失败的业务
                    // Business failure: the list is emptied, further paging is turned off and the
                    // server message is shown.
                    objectIsNull();//是否展示空提示
                    if ( list!= null) {
                        list.clear();
                        notifyData();
                     }
                    setHasMore(false);//设置不能够加载更多
                    ShowUtils.showMsg(context,result.message);
                }
                // The dialog is dismissed after either branch.
                if(loadingDialog !=null && loadingDialog.isShowing()) {
                         loadingDialog.dismiss();
                }
            }
            // 请求数据失败的回掉
            @Override
            public void onFail() {
                // Network failure: the dialog is closed and the list emptied, without the server
                // message.
                if(loadingDialog !=null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                objectIsNull();
                if ( list!= null) {
                    list.clear();
                    notifyData();
                 }
            }
         });
    }
    /**
     * 设置数据
     */
    final void setData() {
        //分页加载相关的属性赋值
        totalPage = mSchoolmateAllBean.entity.totalPage;
        // A load-more response is appended; any other response replaces the list. For example,
        // page 2 of 3 with 10 items each grows the list from 10 to 20 rows.
        if( this.list!= null) {
            if (isLoadMore() == false) {
                this.list.clear();
            }
        }else{
            this.list = new ArrayList<SchoolmateAllBean.SchoolmateItem>();
        }
        // Called after totalPage is assigned from the response.
        canLodeNextPage();
        //取出返回的同学列表
        if (mSchoolmateAllBean.entity.studentList!=null) {
               // A null student list leaves the list as it is.
               this.list.addAll(mSchoolmateAllBean.entity.studentList);
        }
        // The adapter and item click handler are set up only while no items are shown; afterwards
        // the same list is refreshed in place.
        if(isAdapterEmpty()){
            //创建适配器展示
            SchoolmateCityAdapter adapter=new SchoolmateCityAdapter(context,this.list);
            setRecyclerView(adapter);
            //适配器点击事件
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                     Intent intent=new Intent(context, ActivityUserShow.class);
                     // The position indexes this.list, the same list the adapter shows.
                     intent.putExtra("userId",list.get(position).uid);//个人信息的id
                     intent.putExtra("attention",list.get(position).isFriend);//是否有关注的字段
                     context.startActivity(intent);
                }
                @Override
                public void onItemLongClick(View view, int position) { }
            });
        }else{
            notifyData();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) { //Intent data 为控制跳转的意图参数
            // The tier chooser is recognised by result code 1 and a non-empty id, whatever the
            // request code.
            if(resultCode==1&&!StringUtil.isEmpty(data.getStringExtra("id"))){
                //同梯队选择返回
                otherCode = data.getStringExtra("id");
                switchPage(SAME_HANG);
            }else if(requestCode==0&&resultCode==0){//城市选择返回
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    otherCode = bundle.getString("id");//得到城市选择返回的城市id 进行请求
                    switchPage(OTHER_CITY);
                }
            }
        }
    }
    public void setBtnTextColor(){
        for (int i = 0; i < listBtn.size(); i++) {
            TextView rb = listBtn.get(i);
            // The button whose index equals currentType gets the selected colors; the other three
            // are reset.
            if (i == currentType) {
                rb.setTextColor(getResources().getColor(R.color.color_fe5f5e));// 选中
                rb.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            } else {
                rb.setTextColor(getResources().getColor(R.color.color_666666));// 未选中
                rb.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }
}
