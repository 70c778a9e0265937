/*
 * Shows a paged list of schoolmates loaded from the server, with a search bar that slides in and a
 * saved search history. initData picks the request from the current mode: a search term, then
 * extraData, then the full list. It stores the parsed response in bean and posts an empty message
 * to handler. The handler resets list for a first page, and setData then fills or refreshes the
 * recycler adapter and dismisses the loading dialog. A search goes through searchData, which saves
 * the term, restarts paging through seacherSchoolmate and closes the bar; isShowSearchBar lets the
 * back key close the bar before leaving.
 */
package cc.evrotra.online.schoolmate;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.PreferencesObjectUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.SearchListData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * list, currentPage, totalPage, context and the adapter helpers used below are inherited from
 * RecyclerViewBaseActivity, typed to SchoolmateItem rows.
 */
public class SchoolmateAllActivity extends RecyclerViewBaseActivity<SchoolmateAllBean.SchoolmateItem> {

    private ImageButton ibtn_right,ibtn_right2;
    private LinearLayout ll_left,ll_content;
    private TextView tv_title,tv_right;
    /**
     * Starts empty and is replaced by each successful response; the handler and setData read it
     * afterwards.
     */
    SchoolmateAllBean bean = new SchoolmateAllBean();
    private Dialog dialog;
    /**
     * A non-null search switches initData to the search request; extraData, set through
     * setExtraData, selects the peer request when no search term is set.
     */
    private String search = null,extraData;
    private RelativeLayout search_bar;
    private LinearLayout backsearch;
    EditText search_text;
    /**
     * True while the search bar is open; flipped by the ibtn_right click and by backSearch, and
     * read by onKeyDown.
     */
    private boolean isShowSearchBar = false;
    private TranslateAnimation mTranslateAnimation;
    private TextView btn_search_two;
    //历史搜索相关变量
    LinearLayout ll_search_record;
    ListView lv_search_record;
    SearchRecordAdapter mSearchRecordAdapter;
    /**
     * The history rows shown in lv_search_record; initSearchRecord refills this same list object,
     * so an adapter built on it stays valid.
     */
    List<String> searchRecordList;
    private SearchListData<String> taskSearchListData;
    String currentCondition;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_title_schoolmateall);
        // The dialog stays up until the response is handled.
        dialog = ShowUtils.createLoadingDialog(context, true);
        dialog.show();
        getTitleView();
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        // The content view comes from the base class and is stretched to fill ll_content; if it is
        // null, nothing is added.
        View contentView = initContentView();
        if (contentView != null) {
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentView.setLayoutParams(params);
            ll_content.addView(contentView);
        }
    }


    @Override
    protected void getTitleView() {
        ll_left = (LinearLayout)findViewById(R.id.ll_back);
        tv_title = (TextView)findViewById(R.id.tv_title_2);
        tv_title.setText("学友列表");
        ibtn_right = (ImageButton)findViewById(R.id.ibtn_right);
        ibtn_right2= (ImageButton)findViewById(R.id.ibtn_right2);
        tv_right= (TextView)findViewById(R.id.tv_next);
        search_bar = (RelativeLayout) findViewById(R.id.search_bar);
        backsearch = (LinearLayout) findViewById(R.id.backsearch);
        search_text = (EditText) findViewById(R.id.search_text);
        //历史搜索相关初始化
        ll_search_record= (LinearLayout) findViewById(R.id.ll_search_record);
        lv_search_record= (ListView) findViewById(R.id.lv_search_record);
        // The listeners need search_text, ll_search_record and lv_search_record, so they are
        // attached only after those views are found.
        onSearchtext();

        btn_search_two = (TextView) findViewById(R.id.btn_search_two);
        // X moves from one full width of the bar (1.0 relative to self) to 0, so the bar slides in
        // from the right over 300 ms.
        mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
        mTranslateAnimation.setDuration(300);
    }

    //历史搜索监听
    private void onSearchtext() {
        //listview点击事件
        lv_search_record.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 stands for the find-all entry and row n maps to searchRecordList[n-1]; for
                // example position 2 reads searchRecordList.get(1).
                if (position==0){
                    currentCondition="查找全部";
                }else {
                    currentCondition=searchRecordList.get(position-1);
                }
                // Picking a row only fills the field and hides the keyboard; the search runs when
                // the user confirms with the button or a keyboard action.
                search_text.setText(currentCondition);
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
            }
        });
        //搜索框的触摸事件
        search_text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The adapter is built on the first touch and only refreshed afterwards; returning
                // false lets the EditText still take focus and place the cursor.
                ll_search_record.setVisibility(View.VISIBLE);
                if (mSearchRecordAdapter==null) {
                    mSearchRecordAdapter= new SearchRecordAdapter(context, searchRecordList);
                    lv_search_record.setAdapter(mSearchRecordAdapter);
                } else {
                    mSearchRecordAdapter.notifyDataSetChanged();
                }
                return false;
            }
        });
        //编辑框完成后相应监听事件
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Every listed IME action triggers the search, so the Enter key works whatever
                // action the keyboard reports; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId==EditorInfo.IME_ACTION_NONE
                        || actionId== EditorInfo.IME_ACTION_GO
                        || actionId==EditorInfo.IME_ACTION_SEND
                        || actionId==EditorInfo.IME_ACTION_NEXT
                        ||actionId==EditorInfo.IME_ACTION_DONE
                        ||actionId==EditorInfo.IME_ACTION_PREVIOUS) {
                    handled = true;
                    searchData();
                }
                return handled;
            }
        });
    }


    private void initSearchRecord(String key){
        // Stored history for the key, or null when nothing has been saved yet; an empty or missing
        // history leaves searchRecordList empty.
        List<String> historyRecord= (List<String>) PreferencesObjectUtil.readObject(key, context);
        if (searchRecordList==null){
            searchRecordList=new ArrayList<String>();
        }else {
            searchRecordList.clear();
        }
        if (historyRecord!=null&&historyRecord.size()>0){
            searchRecordList.addAll(historyRecord);
        }
    }
    private void saveSearchText(String currentCondition,String key){
        // The find-all label is never stored. The current history plus the new term pass through
        // SearchListData, its resulting string list replaces searchRecordList, and that list is
        // saved under the same key.
        if (!"查找全部".equals(currentCondition)) {
            if (taskSearchListData==null){
                taskSearchListData=new SearchListData<String>();
            }else {
                taskSearchListData.clearAll();
            }
            taskSearchListData.addAllObject(searchRecordList);
            taskSearchListData.addElement(currentCondition);
            searchRecordList.clear();
            searchRecordList.addAll(taskSearchListData.getStringList());
            PreferencesObjectUtil.saveObject(searchRecordList, key, context);
        }
    }
    @Override
    protected void initTitle() {

    }

    @Override
    protected void initListener() {

        ll_left.setOnClickListener(this);
        btn_search_two.setOnClickListener(this);
        backsearch.setOnClickListener(this);
        ibtn_right.setOnClickListener(this);
        // These two views get the click listener only if they are visible when initListener runs.
        if (ibtn_right2.getVisibility()==View.VISIBLE){
            ibtn_right2.setOnClickListener(this);
        }
        if (tv_right.getVisibility()==View.VISIBLE){
            tv_right.setOnClickListener(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ibtn_right:
                // Opening the bar clears the old text, slides the bar in and reloads the history
                // from storage.
                search_bar.setVisibility(View.VISIBLE);
                search_text.setText("");
                search_bar.startAnimation(mTranslateAnimation);
                search_text.setHint("查找您感兴趣的学友");
                initSearchRecord("SchoolmateSearchRecordList");
                isShowSearchBar = !isShowSearchBar;
                break;
            case R.id.btn_search_two:
                searchData();
                break;
            case R.id.backsearch:
                // Closing the bar this way runs no search and leaves the current list as it is.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
                }
                ll_search_record.setVisibility(View.GONE);
                backSearch();
                break;
             }
     }

    final void searchData(){

        // Blank input is rejected with a message. All whitespace is removed, so " Li Ming "
        // becomes "LiMing".
        if (!StringUtil.isEmpty(search_text.getText().toString().trim())) {
            String condition= search_text.getText().toString().trim().replaceAll("\\s*", "");
            // The term is saved before the request starts, and the bar is closed only after the
            // title and keyboard are updated.
            saveSearchText(condition, "SchoolmateSearchRecordList");
            seacherSchoolmate(condition);

            if ("查找全部".equals(condition)){
                tv_title.setText("学友列表");
            }else {
                tv_title.setText("搜索学友");
            }
            InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
            backSearch();
        } else {
            ShowUtils.showMsg(context, "搜索内容不能为空!");
        }
    }
    public void backSearch() {
        // When the bar is not flagged as open, the call does nothing, so a second call has no
        // effect.
        if (isShowSearchBar) {
            search_bar.setVisibility(View.GONE);
            isShowSearchBar = !isShowSearchBar;
            ll_search_record.setVisibility(View.GONE);
        }
    }


    /**
     * Handler() binds to the looper of the thread that builds the activity, so handleMessage runs
     * there; the message carries no data and the handler reads bean instead.
     */
    Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
            // success is compared as the string "true". A first-page load empties list and
            // notifies a non-empty adapter; a load-more keeps the rows and appends to them.
            if ("true".equals(bean.success)) {
                if (!isLoadMore()) {
                    if (list == null) {
                        list = new ArrayList<>();
                    } else {
                        list.clear();
                        // Rows may be shown, so the adapter must see the emptied list.
                        if (!isAdapterEmpty()) notifyData();
                    }
                }
                setData();
            }else{
                // On failure the server message is shown and the dialog is closed here, because
                // setData is not reached.
                ShowUtils.showMsg(context, bean.message);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Called in both branches, so the pull and load-more indicators stop even after an
            // error.
            setPullLoadMoreCompleted();
		};
	};


	final void setData(){
		// totalPage is updated before canLodeNextPage runs, so that check sees the new page count.
		totalPage = bean.entity.totalPage;
        canLodeNextPage();
		// A null studentList shows the no-content view and adds nothing to list.
		if (bean.entity.studentList==null) {
            setNocontentVisibility(View.VISIBLE);
		}else{
            list.addAll(bean.entity.studentList);
            // The first batch creates the adapter and its click handler; later batches only
            // notify, because the adapter holds the same list object.
            if (isAdapterEmpty()){
                setRecyclerView(new SchoolmateCityAdapter(context, list));
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        Intent i = new Intent(context, ActivityUserShow.class);
                        // The clicked row's uid and isFriend go to ActivityUserShow under the
                        // extras "userId" and "attention".
                        i.putExtra("userId", list.get(position).uid);
                        i.putExtra("attention", list.get(position).isFriend);
                        context.startActivity(i);
                    }
                });
            }else{
                notifyData();
            }
		}

        // The loading dialog is dismissed here on a successful response.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
	}

	  @Override
	    public void initData() {
        // Paging and new searches call initData again after the dialog was dismissed, so it is
        // shown again here.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        Map<String, String> params = null;
        // For example, search "Wang" sends searchSchoolMate("5", page, "Wang"); with no search and
        // extraData set it sends peerSchoolMate("3", ...); with neither it sends schoolMate("4",
        // ...).
        if(StringUtil.isEmpty(search)){
            if(StringUtil.isEmpty(extraData)) {
               params = ParamsMapUtil.schoolMate("4", String.valueOf(currentPage));
            } else{
               params = ParamsMapUtil.peerSchoolMate("3", String.valueOf(currentPage), extraData);
            }
        }else{
            params = ParamsMapUtil.searchSchoolMate("5", String.valueOf(currentPage), search);
        }
        RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST, context, params, new MyBaseParser(SchoolmateAllBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateAllBean>() {
            @Override
            public void onSuccess(SchoolmateAllBean object) {
                // The result is stored first and then handed to handler as an empty message, so
                // the handler reads the fresh bean.
                bean = object;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                objectIsNull();
            }
        });
	  }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    /**
     * Takes effect on the next initData call, so it must be set before getData for the peer list
     * to be requested.
     */
    public void setExtraData(String extraData){
    	this.extraData = extraData;
    }
    
    public void getData() {
    	// Resets to page 1 and drops any search term; the old rows are cleared by the handler,
    	// because this is not a load-more.
    	currentPage = 1;
        search = null;
    	initData();
    }

    public void seacherSchoolmate(String conditions){
        // Both branches restart at page 1 with an emptied list; find-all clears the term so
        // initData falls back to the peer or full list.
        if ("查找全部".equals(conditions)){
            search=null;
            currentPage = 1;
            if (list != null) list.clear();
            initData();
        }else {
            search=conditions;
            currentPage = 1;
            if (list != null) list.clear();
            initData();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // While the search bar is open, Back only closes it and consumes the key; otherwise the
        // default handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK&&isShowSearchBar) {
            backSearch();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
