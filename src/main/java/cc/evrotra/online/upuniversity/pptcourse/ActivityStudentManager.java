/*
 * Shows the students enrolled in a course, lets the user filter them by name or phone number,
 * select some in an edit mode and delete them on the server, then hands the displayed count back
 * to the caller. initData requests the list for the "courseId" extra. The callback stores the
 * response in bean and posts message 0 to handler, which empties the inherited list and calls
 * setData; setData copies entries of type "2" into mEnteringList and then into list. Searching
 * rebuilds list from mEnteringList, while chooseIndexs holds selected positions into list and is
 * shared with the adapter. A successful deletion clears the search and calls initData again to
 * reload.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.utils.StringUtil;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.ThreePartModelRecyclerViewBaseActivity;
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

public class ActivityStudentManager extends ThreePartModelRecyclerViewBaseActivity<EnteringListBean.EnteringItem> {
    /**
     * Latest response of the list request; handler and setData read it, and each load replaces it.
     */
    EnteringListBean bean;
    String courseId;
    private Dialog loadingDialog;
    /**
     * Full set of type "2" entries from the latest load; searching filters from it without
     * changing it, so clearing the search can restore every entry.
     */
    List<EnteringListBean.EnteringItem> mEnteringList = new ArrayList<>();
    /**
     * Selected rows as positions into list, kept as strings and parsed with Integer.valueOf on
     * delete; it is cleared whenever list is re-filtered or manage mode is entered, because old
     * positions would then point at other students.
     */
    List<String> chooseIndexs = new ArrayList<>();
    /*
    *顶盒底部布局
    */
    EditText editText;
    ImageView iv_delete;
    TextView tv_continue_input;
    TextView tv_delete;
    /**
     * True while the select-and-delete mode is on; the adapter gets the new value on each toggle.
     */
    boolean isManaging = false;

    @Override
    protected void initTitle() {
        setTitleText("管理学员");
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The left button, the continue button and the back key each return the number of
                // rows currently in list as "currentNum".
                data.putExtra("currentNum", list == null ? 0 : list.size());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        setRightText("编辑", new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // The toggle is refused while no student is loaded, so manage mode cannot start on
                // an empty list.
                if (null != mEnteringList && mEnteringList.size() > 0) {
                    if (isManaging) {
                        setRightText("编辑");
                        tv_continue_input.setVisibility(View.VISIBLE);
                        tv_delete.setVisibility(View.GONE);
                        editText.setFocusableInTouchMode(true);
                        editText.setFocusable(true);
                        editText.requestFocus();
                    } else {
                        setRightText("完成");
                        chooseIndexs.clear();
                        tv_continue_input.setVisibility(View.GONE);
                        tv_delete.setVisibility(View.VISIBLE);
                        // While managing, the search field cannot take focus, so typing cannot
                        // re-filter list underneath the selected positions.
                        editText.setFocusable(false);
                        editText.setFocusableInTouchMode(false);
                    }
                    // The flag flips only after the views match the new mode; the adapter is then
                    // told and redrawn.
                    isManaging = isManaging ? false : true;
                    ((AdapterStudentManage) getAdapter()).setManaging(isManaging);
                    getAdapter().notifyDataSetChanged();
                } else {
                    ShowUtils.showMsg(context, "暂时没有学员可以管理!");
                }
            }
        });
    }

    @Override
    public View initTopLayout() {
        View topView = LayoutInflater.from(context).inflate(R.layout.layout_manage_student_top, null);
        editText = (EditText) topView.findViewById(R.id.search_text);
        iv_delete = (ImageView) topView.findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the TextWatcher added in initData, which restores the
                // full list and hides this icon again.
                if (!StringUtil.isEmpty(editText.getText().toString().trim())) {
                    editText.setText("");
                    iv_delete.setVisibility(View.GONE);
                }
            }
        });
        return topView;
    }

    @Override
    public View initBottomLayout() {
        View bottomView = View.inflate(context, R.layout.layout_manage_student_bottom, null);
        tv_continue_input = (TextView) bottomView.findViewById(R.id.tv_continue_input);
        tv_delete = (TextView) bottomView.findViewById(R.id.tv_delete);
        return bottomView;
    }

    @Override
    protected void initData() {
        // showLoadingDialog toggles, so this call shows the dialog and the matching call in
        // onSuccess or onFail hides it.
        showLoadingDialog();
        courseId = getIntent().getStringExtra("courseId");
        Map<String, String> params = ParamsMapUtil.getEnteringList(courseId);
        RequestVO requestVO = new RequestVO(ConstantsOnline.GETENTERING_LIST, context, params, new MyBaseParser(EnteringListBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<EnteringListBean>() {
            @Override
            public void onSuccess(EnteringListBean netData) {
                bean = netData;
                // The response is handled through handler; it was built with the no-argument
                // Handler constructor on the activity's thread, so handleMessage runs on that
                // thread's looper.
                handler.sendEmptyMessage(0);
                showLoadingDialog();
            }

            @Override
            public void onFail() {
                showLoadingDialog();
            }
        });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Selected positions belonged to the previous filtering and would no longer match
                // the rows.
                chooseIndexs.clear();
                if (!StringUtil.isEmpty(s.toString())) {
                    searchText(s.toString());
                    iv_delete.setVisibility(View.VISIBLE);
                } else {
                    // Empty text puts every entry from mEnteringList back into list.
                    if (null == list) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                    }
                    list.addAll(mEnteringList);
                    iv_delete.setVisibility(View.GONE);
                }
                getAdapter().notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps entries whose name or phone number contains key, case-sensitively through
     * String.contains; for example key "58" keeps a student with phone "13958001234" and drops one
     * with phone "13900001111" whose name lacks "58". The caller must notify the adapter.
     */
    final void searchText(String key) {
        list.clear();
        for (EnteringListBean.EnteringItem item : mEnteringList) {
            if (item.getName().contains(key) || item.getPhoneNum().contains(key)) {
                list.add(item);
            }
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        tv_continue_input.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_delete:
                final StringBuilder builder = new StringBuilder();
                if (null != chooseIndexs && chooseIndexs.size() > 0) {
                    for (int i = 0; i < chooseIndexs.size(); i++) {
                        // Each selected position is looked up in the currently displayed list; for
                        // chooseIndexs ["0","3"] the builder holds the ids of rows 0 and 3 joined
                        // by one comma, since the separator is skipped after the last item.
                        builder.append(list.get(Integer.valueOf(chooseIndexs.get(i))).getStudentId());
                        if (i < chooseIndexs.size() - 1) {
                            builder.append(",");
                        }
                    }

                    // The builder is final so the confirm callback can read it; nothing is sent
                    // until the user confirms.
                    ShowUtils.showDiaLog(context, context.getResources().getString(R.string.remind), "确认删除" + chooseIndexs.size() + "个学员吗?", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            //删除学员
                            Map<String, String> params = ParamsMapUtil.deleteEntering("2", builder.toString(), courseId);
                            RequestVO requestVO = new RequestVO(ConstantsOnline.DELETE_ENGETERING, context, params, new MyBaseParser(BaseBean.class), TAG);
                            NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {

                                @Override
                                public void onSuccess(BaseBean netData) {
                                    if ("true".equals(netData.success)) {
                                        ShowUtils.showMsg(context, "删除成功");
                                        chooseIndexs.clear();
                                        // Clearing the search restores the full list through the
                                        // TextWatcher before initData reloads it from the server.
                                        editText.setText("");
                                        // The reload replaces list and mEnteringList through
                                        // handler, so the deleted students disappear and the title
                                        // count updates.
                                        initData();
                                    } else {
                                        ShowUtils.showMsg(context, netData.message);
                                    }
                                }

                                // On a network failure nothing is shown and the selection stays as
                                // it was.
                                @Override
                                public void onFail() {
                                }
                            });
                        }
                    });
                } else {
                    ShowUtils.showMsg(context, "请勾选要删除的学员");
                }
                break;

            case R.id.tv_continue_input://继续录入
                Intent data1 = new Intent();
                data1.putExtra("currentNum", list != null ? list.size() : 0);
                setResult(RESULT_OK, data1);
                finish();
                break;
        }
    }

    final void setData() {
        // If the server returns no entries, the cached list is emptied and the view state is left
        // as it was.
        if (null == mEnteringList) {
            mEnteringList = new ArrayList<>();
        } else {
            mEnteringList.clear();
        }
        // handler has emptied list before this call unless a load-more is running, so appending
        // leaves list with exactly the type "2" entries.
        if (null != bean.getEntity().getEnteringList() && bean.getEntity().getEnteringList().size() > 0) {
            for (EnteringListBean.EnteringItem item : bean.getEntity().getEnteringList()) {
                if ("2".equals(item.getType())) {
                    mEnteringList.add(item);
                }
            }
            if (null != mEnteringList && mEnteringList.size() > 0) {
                list.addAll(mEnteringList);
            } else {
                // With entries but none of type "2": show the continue button, hide delete and the
                // search bar, and leave manage mode if it was on.
                tv_continue_input.setVisibility(View.VISIBLE);
                tv_delete.setVisibility(View.GONE);
                //隐藏顶部搜索栏
                setTopLayoutVisibility(View.GONE);
                //没有数据,回复编辑状态
                if (isManaging) {
                    setRightText("编辑");
                    isManaging = isManaging ? false : true;
                }
            }
        }
        // The title count is the number of rows in list after filtering.
        setTextTitleNum(list.size() + "");

        // The first load builds the adapter around the same list and chooseIndexs objects, so
        // later in-place changes need only a notify.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterStudentManage(context, list, chooseIndexs));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });

        } else {
            notifyData();
        }

    }

    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The success flag is compared as the string "true"; on any other value list
                    // is emptied, redrawn and the server message shown.
                    if ("true".equals(bean.getSuccess())) {
                        if (!isLoadMore()) {
                            if (null == list) {
                                list = new ArrayList<>();
                            } else {
                                list.clear();
                            }
                        }
                        setData();
                    } else {
                        if (null != list) {
                            list.clear();
                            notifyData();
                        }

                        ShowUtils.showMsg(context, bean.getMessage());
                    }
                    // The pull or load state is ended on both success and failure.
                    setPullLoadMoreCompleted();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent data1 = new Intent();
            // Same "currentNum" result as the left button, with 0 when list is null.
            data1.putExtra("currentNum", list == null ? 0 : list == null ? 0 : list.size());
            setResult(RESULT_OK, data1);
            finish();
            // After finishing, the key is not passed on to the base class handling.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
        // The list is loaded in one request, so paging is switched off.
        setHasMore(false);
    }

    /**
     * 函数：showLoadingDialog<br>
     * 描述：加载弹框显示/隐藏切换
     */
    public void showLoadingDialog() {
        // The dialog is created once and reused; each call flips its visibility, so callers must
        // call it in pairs.
        if (null == loadingDialog) {
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }

    }
}
