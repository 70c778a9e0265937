/*
 * Lets the user type a keyword, pick one of seven categories from a radio group, and open
 * ActivitySearchResult with the category code and the text as extras. Every search goes through
 * saveSearchText, whether it is typed or tapped in the history list. saveSearchText moves the
 * search to the front of a history capped at five entries and saves it with PreferencesObjectUtil
 * under the key searchHistoryList. The history adapter, the clear button and onResume all share
 * the searchRecordList field, and onResume reloads it from storage when the user comes back to
 * this screen. A search is refused until it has both text and a category.
 */
package cc.evrotra.online.search;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.utils.PreferencesObjectUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearcher extends BaseActivity {
    private TextView ibSearch;
    private EditText etSearch;
    private LinearLayout llBack;
    private SearchListDataNew taskSearchListData;
    /**
     * Shared history list, newest first, with at most five items after any save. Once created it
     * is only cleared and refilled, never replaced, so the adapter built on it in setSearchHistory
     * sees every change.
     */
    List<SearchHistoryItem> searchRecordList;
    private RadioGroup rg;
    /**
     * Stays true until the first onResume has passed, so that first call skips reloading the
     * history that initView has just read.
     */
    private boolean isfrist;
    private RelativeLayout rlSearchRecord;
    private ListView lvHistory;
    RadioButton rbTeacher, rbCourse, rbActicle, rbSchoolmate, rbSport, rbBigLive;
    RadioButton rbSpacialLive;
    private AdapterSearchHistory adapter;
    private TextView tvClear;
    //  1课程 2文章 3导师 4学友 5活动 6大咖直播 7精品直播
    int type;
    /**
     * The seven category buttons, which setSearchTextColor walks through to recolour all of them
     * on each change.
     */
    private List<RadioButton> rbs;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_searcher);
        ibSearch = (TextView) findViewById(R.id.btn_search_two);
        llBack = (LinearLayout) findViewById(R.id.backsearch);
        etSearch = (EditText) findViewById(R.id.search_text);
        tvClear = (TextView) findViewById(R.id.tv_clear);
        rg = (RadioGroup) findViewById(R.id.rg);
        rbCourse = (RadioButton) findViewById(R.id.rb_course);
        rbActicle = (RadioButton) findViewById(R.id.rb_article);
        rbTeacher = (RadioButton) findViewById(R.id.rb_teacher);
        rbSchoolmate = (RadioButton) findViewById(R.id.rb_schoolmate);
        rbSport = (RadioButton) findViewById(R.id.rb_sport);
        rbBigLive = (RadioButton) findViewById(R.id.rb_big_live);
        rbSpacialLive = (RadioButton) findViewById(R.id.rb_special_live);
        lvHistory = (ListView) findViewById(R.id.lv_history);
        isfrist = true;
        rbs = new ArrayList<RadioButton>();
        rbs.add(rbCourse);
        rbs.add(rbActicle);
        rbs.add(rbTeacher);
        rbs.add(rbSchoolmate);
        rbs.add(rbSport);
        rbs.add(rbBigLive);
        rbs.add(rbSpacialLive);
        rlSearchRecord = (RelativeLayout) findViewById(R.id.rl_seach_record);
        // Fills searchRecordList from storage and leaves displaying it to setSearchHistory.
        initSearchRecord("searchHistoryList");
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send, Done or a hardware Enter all start the search. The key event path is
                // limited to ACTION_DOWN so one press does not search twice, and returning true
                // consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    searchSth();
                    return true;
                }
                return false;
            }
        });
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case records the category code and highlights its button; an id that
                // matches no case changes nothing.
                switch (checkedId) {
                    case R.id.rb_course:
                        type = 1;
                        setSearchTextColor(rbCourse);
                        break;
                    case R.id.rb_article:
                        type = 2;
                        setSearchTextColor(rbActicle);
                        break;
                    case R.id.rb_teacher:
                        type = 3;
                        setSearchTextColor(rbTeacher);
                        break;
                    case R.id.rb_schoolmate:
                        type = 4;
                        setSearchTextColor(rbSchoolmate);
                        break;
                    case R.id.rb_sport:
                        type = 5;
                        setSearchTextColor(rbSport);
                        break;
                    case R.id.rb_big_live:
                        type = 6;
                        setSearchTextColor(rbBigLive);
                        break;
                    case R.id.rb_special_live:
                        type = 7;
                        setSearchTextColor(rbSpacialLive);
                        break;
                }
            }
        });
        lvHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap uses the stored type and text, not the current radio selection.
                // Saving it first moves that entry to the top of the history.
                if (searchRecordList != null && searchRecordList.size() > 0) {
                    SearchHistoryItem searchHistoryItem = searchRecordList.get(position);
                    saveSearchText(searchHistoryItem, "searchHistoryList");
                    Intent search = new Intent(ActivitySearcher.this, ActivitySearchResult.class);
                    search.putExtra("type", searchHistoryItem.getType());
                    search.putExtra("searchText", searchHistoryItem.getSearchText());
                    startActivity(search);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        ibSearch.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {

        setSearchHistory();

        tvClear.setOnClickListener(this);
    }


    /**
     * 设置搜索记录
     */
    private void setSearchHistory() {
        // When there are entries, the section is shown and the adapter is built once over
        // searchRecordList. Later calls only notify the adapter, which works because that list is
        // changed in place. An empty or null list hides the whole section.
        if (searchRecordList != null && searchRecordList.size() > 0) {
            rlSearchRecord.setVisibility(View.VISIBLE);
            if (adapter == null) {
                adapter = new AdapterSearchHistory(context, searchRecordList);
                lvHistory.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }

        } else {
            rlSearchRecord.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear://清空搜索记录
                // Clearing empties the shared list, refreshes and hides the section, then saves
                // the empty list under the same key, so the history is still empty after a reload.
                if (searchRecordList != null && searchRecordList.size() > 0) {
                    searchRecordList.clear();
                    adapter.notifyDataSetChanged();
                    rlSearchRecord.setVisibility(View.GONE);
                    PreferencesObjectUtil.saveObject(searchRecordList, "searchHistoryList", context);
                }
                break;
            case R.id.backsearch:
                finish();
                break;
            case R.id.btn_search_two:
                searchSth();
                break;

        }
    }

    /**
     * 搜索
     */

    final void searchSth() {
        // The text is trimmed first, so input of only spaces counts as empty. The empty check
        // comes before the type check, so when both are missing only the text message shows.
        String searchText = etSearch.getText().toString().trim();
        if (StringUtil.isEmpty(searchText)) {
            ShowUtils.showMsg(context, "请输入搜索内容");
        } else if (type == 0) {
            ShowUtils.showMsg(context, "请选择搜索类型");
        } else {
            SearchHistoryItem searchHistoryItem = new SearchHistoryItem(searchText, type);
            saveSearchText(searchHistoryItem, "searchHistoryList");
            Intent search = new Intent(this, ActivitySearchResult.class);
            search.putExtra("type", type);
            search.putExtra("searchText", searchText);
            startActivity(search);
        }
    }

    /**
     * 初始化搜索记录
     *
     * @param name 保存对象名称
     */
    private void initSearchRecord(String name) {
        // The stored object is cast unchecked. A null or empty result leaves searchRecordList
        // empty, and earlier contents are dropped in every case.
        List<SearchHistoryItem> taskList = (List<SearchHistoryItem>) PreferencesObjectUtil.readObject(name, context);
        if (searchRecordList == null) {
            searchRecordList = new ArrayList<SearchHistoryItem>();
        } else {
            searchRecordList.clear();
        }
        if (taskList != null && taskList.size() > 0) {
            searchRecordList.addAll(taskList);
        }
    }

    /**
     * 用对象保存搜索记录
     */
    final void saveSearchText(SearchHistoryItem searchText, String name) {
        // The helper is reused between calls and reset each time, then loaded with the current
        // history before the new entry is added. Example: history [a,b,c,d,e] plus a search for c
        // gives [c,a,b,d,e], and a search for f gives [f,a,b,c,d], dropping e.
        if (taskSearchListData == null) {
            taskSearchListData = new SearchListDataNew();
        } else {
            taskSearchListData.clearAll();
        }
        taskSearchListData.addAllObject(searchRecordList);
        taskSearchListData.addElement(searchText);
        searchRecordList.clear();
        // Copies back into the same list instance, refreshes the history view and then saves it.
        searchRecordList.addAll(taskSearchListData.getSearchHistoryList());
        setSearchHistory();
        PreferencesObjectUtil.saveObject(searchRecordList, name, context);
    }

    /**
     * 改变textview颜色
     */
    public void setSearchTextColor(RadioButton rbSearch) {
        // Buttons are matched by reference: the chosen one turns red_fb5252 and every other one
        // turns color_999999.
        for (RadioButton rb : rbs) {
            if (rb == rbSearch) {
                rbSearch.setTextColor(getResources().getColor(R.color.red_fb5252));
            } else {
                rb.setTextColor(getResources().getColor(R.color.color_999999));
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, such as coming back from the result screen, clear the input and reload
        // the history from storage. This picks up deletions that the history adapter has saved.
        if (!isfrist) {
            etSearch.setText("");
            initSearchRecord("searchHistoryList");
            setSearchHistory();
        } else {
            isfrist = false;
        }
    }
}
