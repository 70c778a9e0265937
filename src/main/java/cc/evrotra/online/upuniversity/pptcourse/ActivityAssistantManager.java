/*
 * Loads a course's assistants, shows them in a list and lets the user select and delete them.
 * initData reads courseId from the intent and requests the entering list; the success callback
 * stores the response in bean and posts message 0 to handler, which resets list and calls setData
 * to keep only type "1" items and build or refresh the adapter. The right title button flips
 * isManaging, which swaps the bottom bar between the continue and delete views. Deleting joins the
 * selected studentIds, asks for confirmation, posts them, then reloads through initData. Each
 * finish call is preceded by setResult(RESULT_OK) carrying the current list size as currentNum.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.TwoPartModelBottomRecyclerViewBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 管理助教
 */
public class ActivityAssistantManager extends TwoPartModelBottomRecyclerViewBaseActivity<EnteringListBean.EnteringItem>{
    /**
     * Read from the "courseId" intent extra; sent with both the list request and the delete
     * request.
     */
    String courseId;
    /**
     * Holds only the type "1" items of the latest response; positions in chooseIndexs index into
     * it, and its size gates edit mode and the three-item limit.
     */
    List<EnteringListBean.EnteringItem> mEnteringList;

    /**
     * Selected positions kept as strings and parsed with Integer.valueOf when deleting; this same
     * list object is handed to the adapter in setData.
     */
    List<String> chooseIndexs = new ArrayList<>();
    boolean isManaging = false;
    TextView tv_continue_input;
    TextView tv_delete;

    /**
     * Written in onSuccess and read by handler after message 0 arrives, so it must be set before
     * the message is sent.
     */
    EnteringListBean bean;

    @Override
    protected void initTitle() {

        setTitleText("管理助教");

        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // list is still null before the first successful load, so 0 is reported then.
                intent.putExtra("currentNum", list == null ? 0 : list.size());
                setResult(RESULT_OK, intent);

                finish();
            }
        });

        setRightText("编辑", new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // Edit mode only toggles when there are type "1" items; otherwise a message is
                // shown and nothing changes.
                if (mEnteringList != null && mEnteringList.size() > 0){
                    if (isManaging){
                        setRightText("编辑");
                        tv_continue_input.setVisibility(View.VISIBLE);
                        tv_delete.setVisibility(View.GONE);
                    } else {
                        setRightText("完成");
                        // Entering edit mode drops earlier selections so positions picked in a
                        // previous session are not sent for deletion.
                        chooseIndexs.clear();
                        tv_continue_input.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.VISIBLE);
                    }
                    // The flag flips after the bottom views are swapped; the adapter then receives
                    // the new value and redraws.
                    isManaging = !isManaging;

                    ((AdapterStudentManage)getAdapter()).setManaging(isManaging);
                    getAdapter().notifyDataSetChanged();
                } else
                    ShowUtils.showMsg(context, "暂时没有学员可以管理!");
            }
        });
    }

    @Override
    public View initBottomLayout(){
        View view = View.inflate(context, R.layout.layout_manage_student_bottom, null);

        tv_continue_input = (TextView) view.findViewById(R.id.tv_continue_input);
        tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        return view;
    }

    @Override
    protected void initData(){

        // showLoadingDialog toggles: this call shows the dialog, and the call in onSuccess or
        // onFail toggles it again to hide it.
        showLoadingDialog();
        courseId = getIntent().getStringExtra("courseId");
        getEnteringListData();
    }

    private void getEnteringListData(){
        Map<String,String> params = ParamsMapUtil.getEnteringList(courseId);
        RequestVO requestVO = new RequestVO(ConstantsOnline.GETENTERING_LIST, context, params, new MyBaseParser(EnteringListBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<EnteringListBean>() {
            @Override
            public void onSuccess(EnteringListBean enteringListBean) {
                bean = enteringListBean;
                // The view work is handed to handler as message 0 rather than done inside the
                // callback.
                handler.sendEmptyMessage(0);
                showLoadingDialog();
            }

            @Override
            public void onFail() {
                showLoadingDialog();
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
        // Paging is turned off, so the whole list comes from a single getEnteringListData call.
        setHasMore(false);
    }

    @Override
    protected void initListener(){
        super.initListener();
        // Both bottom views send their clicks to onClick below.
        tv_continue_input.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.tv_continue_input:
                // With exactly three entries a message is shown and the screen stays; with null or
                // any other count the activity returns RESULT_OK with currentNum and closes.
                if (mEnteringList == null || mEnteringList.size() != 3) {
                    Intent intent = new Intent();
                    intent.putExtra("currentNum", list == null ? 0 : list.size());
                    setResult(RESULT_OK, intent);

                    finish();
                }
                else
                    ShowUtils.showMsg(context, "最多可添加3位助教");

                break;
            case R.id.tv_delete:
                final StringBuilder builder = new StringBuilder();
                if (chooseIndexs != null && chooseIndexs.size() > 0) {
                    for (int i = 0; i < chooseIndexs.size(); i++) {
                        // Each selected position picks an item's studentId; for selections "0" and
                        // "2" the builder becomes the id of item 0, a comma, then the id of item
                        // 2.
                        String length = mEnteringList.get(Integer.valueOf(chooseIndexs.get(i))).getStudentId();
                        builder.append(length);
                        if (i < chooseIndexs.size() - 1)
                            builder.append(",");
                    }

                    ShowUtils.showDiaLog(context, context.getResources().getString(R.string.remind), "确认删除" + chooseIndexs.size() + "个学员吗?", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {

                            Map<String,String> params = ParamsMapUtil.deleteEntering("1", builder.toString(), courseId);

                            RequestVO requestVO = new RequestVO(ConstantsOnline.DELETE_ENGETERING, context, params, new MyBaseParser(BaseBean.class), TAG);
                            NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
                                @Override
                                public void onSuccess(BaseBean bean) {
                                    if ("true".equals(bean.success)){
                                        ShowUtils.showMsg(context, "删除成功");
                                        // Selections are cleared before reloading because
                                        // positions refer to the old list.
                                        chooseIndexs.clear();
                                        initData();
                                    } else
                                        ShowUtils.showMsg(context, bean.message);
                                }

                                @Override
                                public void onFail() {

                                }
                            });
                        }
                    });
                } else
                    ShowUtils.showMsg(context, "请勾选要删除的学员");
                break;
        }
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    if ("true".equals(bean.getSuccess())) {

                        // list is only emptied when not loading more; a load-more response would
                        // append to it instead.
                        if (!isLoadMore()) {
                            if (list == null)
                                list = new ArrayList<>();
                            else
                                list.clear();
                        }

                        setData();
                    } else {
                        // On an unsuccessful response the list is emptied and redrawn before the
                        // server message is shown.
                        if (list != null) {
                            list.clear();
                            notifyData();
                        }
                        ShowUtils.showMsg(context, bean.getMessage());
                    }
                    // Ends the pull-to-refresh state in both branches.
                    setPullLoadMoreCompleted();
                    break;
            }
        }
    };

     final void setData(){
        if (mEnteringList == null)
            mEnteringList = new ArrayList<>();
        else
            mEnteringList.clear();

        // Only items whose type is "1" are kept; for types "1", "2", "1" two items go into
        // mEnteringList and then into list.
        if (bean.getEntity().getEnteringList() != null && bean.getEntity().getEnteringList().size() > 0){

            for (EnteringListBean.EnteringItem item : bean.getEntity().getEnteringList()){
                if ("1".equals(item.getType()))
                    mEnteringList.add(item);
            }

            if (mEnteringList != null && mEnteringList.size() > 0)
                list.addAll(mEnteringList);
            else{
                // With no type "1" items the bottom bar returns to the continue view and edit mode
                // is switched off.
                tv_continue_input.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                if (isManaging){
                    setRightText("编辑");
                    isManaging = !isManaging;
                }
            }
        }

        // The first load builds the adapter over list and chooseIndexs with empty click handlers;
        // later loads only notify it.
        if(isAdapterEmpty()){
            setRecyclerView(new AdapterStudentManage(context, this.list, chooseIndexs));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }else{
            notifyData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns currentNum like the left title button, then returns false after
        // finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("currentNum", list.size());
            setResult(RESULT_OK, intent);

            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Dialog loadingDialog;

    /**
     * Creates the dialog once, then each call shows it if hidden or dismisses it if showing.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(context,true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
