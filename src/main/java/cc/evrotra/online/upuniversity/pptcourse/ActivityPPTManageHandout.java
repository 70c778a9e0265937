/*
 * Lets the user edit a course's handouts chapter by chapter. The chapter catalog is split into a
 * header list (chapters up to the unfolded one) and a footer list (the rest), placed around a drag
 * list that holds the unfolded chapter's image-text items. Items are fetched the first time a
 * chapter is unfolded; edited copies are then kept in cacheMap by chapter id, while orginalDataMap
 * holds the toString snapshot taken at fetch or last save. iteratorCatachMap compares the two to
 * fill listKey, which both the close check and the save chain read. Saving runs through the
 * handler, posting one changed chapter per request and moving on only after success.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelBottomBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ObjectDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanCreateChapter;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import cc.evrotra.online.upuniversity.pptcourse.bean.HandoutItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.draglistview.DragBaseListView;
import cc.evrotra.online.view.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen host that is also the drag list's listener for drags, long clicks, deletes, item clicks
 * and scrolls; positions reported by the drag list count its one header view, so they are shifted
 * by one before indexing dataList.
 */
public class ActivityPPTManageHandout extends TwoPartModelBottomBaseActivity implements View.OnClickListener,
        DragBaseListView.OnDragListener, DragListView.OnDragLongClickListener, DragListView.OnItemDeleteListener,
        DragListView.OnListItemClickListener, DragListView.OnListScrollListener {

    /**
     * Request code for ActivityEditHandout; any returned result with data that matches neither
     * upload case is handled as an edit result in onActivityResult.
     */
    private static final int EDIT_HANDOUT = 3;
    DragListView mListView;

    private AdapterPPTHandoutManage mAdapter;
    /**
     * Chapters of the course; unfoldIndex and the picker positions are indexes into this list.
     */
    public List<BeanPPTStudy.CatalogItem> catalogList;
    /**
     * Items of the unfolded chapter as shown in the drag list; the cache holds separate list
     * copies of it, though the item objects themselves are shared.
     */
    List<BeanImageTextItem> dataList;
    String courseId;
    /**
     * Index in catalogList of the unfolded chapter, or -1 when every chapter is folded.
     */
    int unfoldIndex;
    Dialog requestDialog;
    RelativeLayout ll_nocontent;
    /**
     * Set after an upload, a chapter creation or a save; when true the screen finishes with
     * RESULT_OK.
     */
    boolean needRefresh;
    /**
     * Buffer rebuilt for each chapter submitted by the save chain.
     */
    List<HandoutItem> handoutList;
    Map<String, List<BeanImageTextItem>> cacheMap;// 将图文信息缓存
    /**
     * Values are toString snapshots rather than lists, because cached lists share item objects
     * with dataList, and edits to those objects would change a stored list along with them.
     */
    Map<String, String> orginalDataMap;// 将未改变之前的map
    /**
     * Chapter ids whose cached items differ from their snapshot, rebuilt by iteratorCatachMap; the
     * save chain walks it by index.
     */
    List<String> listKey;
    /**
     * Create-chapter dialog, kept so it can be dismissed when the chapter request succeeds.
     */
    Dialog dialog;
    // header数据
    public List<BeanPPTStudy.CatalogItem> headerList;
    // root数据
    public List<BeanPPTStudy.CatalogItem> rootList;

    /**
     * Reads the course id and initial catalog from the launching intent, sets up the caches and
     * builds the title bar.
     */
    @Override
    protected void initTitle() {
        courseId = getIntent().getStringExtra("courseId");
        // A missing extra yields an empty catalog, which initData shows as the empty state.
        catalogList = (List<BeanPPTStudy.CatalogItem>) getIntent().getSerializableExtra("CatalogList");
        if (catalogList == null) {
            catalogList = new ArrayList<BeanPPTStudy.CatalogItem>();
        }
        cacheMap = new HashMap<String, List<BeanImageTextItem>>();
        orginalDataMap = new HashMap<String, String>();
        listKey = new ArrayList<String>();
        handoutList = new ArrayList<HandoutItem>();
        // Start with every chapter folded.
        unfoldIndex = -1;
        setTitleText("管理讲义");
        setRightText("上传讲义", R.color.bg_blue_00a2ff, new OnClickMyListener() {

            @Override
            public void onClick(View v) {
                // Two popup entries: continue uploading to an existing chapter, or add a new
                // chapter.
                ArrayList<String> list = new ArrayList<String>();
                list.add("续传到");
                list.add("增加新章节");
                ShowUtils.showStringListWindow(context, mListView, list, new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The picked position doubles as the handler's what code, so entry 0 runs
                        // case 0 and entry 1 runs case 1; the entry order must match those cases.
                        handler.sendEmptyMessage(position);
                    }
                });
            }
        });
        requestDialog = ShowUtils.createLoadingDialog(context, true);
        // Title-bar back goes through the same unsaved-changes check as the hardware back key.
        setLeftButton(new OnClickMyListener() {

            @Override
            public void onClick(View v) {
                canClosed();
            }
        });
    }

    /**
     * Decides whether leaving would drop edits. With nothing cached it finishes at once; otherwise
     * it refreshes listKey and asks for confirmation only if some cached chapter differs from its
     * snapshot. In every path that finishes, RESULT_OK is set first when needRefresh is true.
     */
    public void canClosed() {
        if (cacheMap.isEmpty()) {
            if (needRefresh) {
                setResult(Activity.RESULT_OK);
            }
            finish();
        } else {
            // This also folds the open chapter's current items into the cache before comparing.
            iteratorCatachMap();
            if (listKey.size() > 0) {
                ShowUtils.showDiaLog(context, "温馨提醒", getString(R.string.handout_cancel_or_not),
                        new ShowUtils.ConfirmBackCall() {

                            @Override
                            public void confirmOperation() {
                                if (needRefresh) {
                                    setResult(Activity.RESULT_OK);
                                }
                                finish();
                            }
                        });
            } else {
                if (needRefresh) {
                    setResult(Activity.RESULT_OK);
                }
                finish();
            }
        }
    }

    /**
     * Builds the middle area: the drag list plus an empty-state panel filled with handout-specific
     * image and texts.
     */
    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_draglistview, null);
        mListView = (DragListView) view.findViewById(R.id.lv_drag);
        ll_nocontent = (RelativeLayout) view.findViewById(R.id.ll_nocontent);
        ImageView iv_content = (ImageView) view.findViewById(R.id.iv_nocontent);
        TextView tv_contnet = (TextView) view.findViewById(R.id.tv_nodate_content);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_nodate_title);
        iv_content.setImageResource(R.drawable.nodata_handout);
        tv_contnet.setText(getString(R.string.text_nodata_handout));
        tv_title.setText(getString(R.string.text_nodata_handout_title));
        return view;
    }

    @Override
    public View initBottomLayout() {
        View view = View.inflate(context, R.layout.layout_managehandout_bottom, null);
        // The save button starts the chained submission through loadData.
        view.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        return view;
    }

    /**
     * Starts saving. After recomputing changed chapters it posts what 2 with index 0, so the
     * handler submits listKey.get(0) first; with no changes it only shows a "no changes" message.
     */
    final void loadData() {
        iteratorCatachMap();
        if (listKey.size() > 0) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = 0;
            handler.sendMessage(msg);
        } else {
            ShowUtils.showMsg(context, "无改动内容");
        }
    }

    /**
     * Brings the cache up to date and fills listKey. The unfolded chapter's dataList is copied
     * into cacheMap first so unsaved edits count. A chapter is listed when its cached list's
     * toString differs from the stored snapshot; a chapter with no snapshot compares against null
     * and is always listed.
     */
    public void iteratorCatachMap() {
        if (unfoldIndex != -1) {
            List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
            list.addAll(dataList);
            cacheMap.put(catalogList.get(unfoldIndex).id, list);
        }
        // listKey is rebuilt from scratch each time, and its order follows the HashMap's iteration
        // order, not chapter order.
        listKey.clear();
        for (Map.Entry<String, List<BeanImageTextItem>> entry : cacheMap.entrySet()) {
            if (!entry.getValue().toString().equals(orginalDataMap.get(entry.getKey()))) {
                listKey.add(entry.getKey());
            }
        }
    }

    /**
     * Resets dataList and the header/root lists in place, keeping the list objects the adapters
     * already hold. It then rebuilds the chapter lists, or shows the empty state when there are no
     * chapters.
     */
    @Override
    protected void initData() {
        if (dataList == null) {
            dataList = new ArrayList<BeanImageTextItem>();
        } else {
            dataList.clear();
        }
        if (headerList == null) {
            headerList = new ArrayList<BeanPPTStudy.CatalogItem>();
        } else {
            headerList.clear();
        }
        if (rootList == null) {
            rootList = new ArrayList<BeanPPTStudy.CatalogItem>();
        } else {
            rootList.clear();
        }
        if (catalogList.size() > 0) {
            initListView();
            setBottomLayoutVisibility(View.VISIBLE);
            ll_nocontent.setVisibility(View.GONE);
        } else {
            ll_nocontent.setVisibility(View.VISIBLE);
            setBottomLayoutVisibility(View.GONE);
        }
    }

    /**
     * Shared failure path for both requests: resets the lists, offers a retry that repeats
     * getCatalogData when isCatalogData is true and getCurrentData otherwise, and hides the
     * loading dialog.
     */
    final void showRequestFail(final boolean isCatalogData) {
        initData();
        ShowUtils.showDiaLog(context, "温馨提示", "请求数据异常 , 请检查您的网路 , 再重新请求 !",
                "请求", null, true, new ShowUtils.ConfirmBackCall() {

                    @Override
                    public void confirmOperation() {
                        if (isCatalogData) {
                            getCatalogData();
                        } else {
                            getCurrentData();
                        }
                    }
                });
        if (requestDialog.isShowing()) {
            requestDialog.dismiss();
        }
    }

    /**
     * Handles three kinds of return. Request 2 (new chapter upload) reloads the whole course when
     * the result is 9 or when no data came back. Request 1 with result 9 reloads the uploaded
     * chapter. Any other return carrying data is treated as an edit result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle b = data.getExtras();
            if (requestCode == 2 && resultCode == 9) {
                getCurrentData();
            } else {
                if (requestCode == 1 && resultCode == 9) {
                    // isUploadSuccess counts as true when the extra is missing.
                    if (b.getBoolean("isUploadSuccess", true)) {
                        // The upload screen reports which chapter it wrote to. That chapter
                        // becomes the unfolded one, and its cache entry is dropped so
                        // getCatalogData fetches it again instead of reusing old items.
                        unfoldIndex = b.getInt("currentCatalogNum", 0);
                        cacheMap.remove(catalogList.get(unfoldIndex).id);
                        getCatalogData();
                        needRefresh = true;
                    }
                } else {
                    // position is the dataList index that onListItemClick already shifted past the
                    // header view.
                    int position = b.getInt("position", 0);
                    dataList.get(position).offlineCourseImage = b.getString("img");
                    dataList.get(position).offlineCourseText = b.getString("text");
                    dataList.get(position).isOpen = b.getString("isOpen");
                    // The type follows the text: no text gives "1", any text gives "3".
                    if (StringUtil.isEmpty(dataList.get(position).offlineCourseText)) {
                        dataList.get(position).offlineCourseType = "1";
                    } else {
                        dataList.get(position).offlineCourseType = "3";
                    }
                    // A fresh list copy goes into the cache, so later removals from dataList don't
                    // alter it; the item objects are still shared.
                    List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
                    list.addAll(dataList);
                    cacheMap.put(catalogList.get(unfoldIndex).id, list);
                    mAdapter.notifyDataSetChanged();
                }
            }
        } else {
            // Without data, only the new-chapter request triggers a reload.
            if (requestCode == 2) {
                getCurrentData();
            }
        }
    }

    /**
     * The back key is handled fully here: it first closes an open list dialog, otherwise it runs
     * canClosed. Skipping the base handler for back keeps the default action from closing the
     * screen past that check. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ShowUtils.isShowingListDialog()) {
                ShowUtils.disMissListDialog();
            } else {
                canClosed();
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Loads the unfolded chapter's items. A cached copy is reused without a request; otherwise the
     * server is asked for them (type "4" with the chapter id), and the reply is stored both as the
     * cache list and as its toString snapshot. unfoldIndex must hold a valid chapter index before
     * the call.
     */
    final void getCatalogData() {
        if (cacheMap.containsKey(catalogList.get(unfoldIndex).id)) {
            dataList.clear();
            dataList.addAll(cacheMap.get(catalogList.get(unfoldIndex).id));
            initListView();
        } else {
            requestDialog.show();
            RequestVO requestVO = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA, context,
                    ParamsMapUtil.getImageTextData(courseId, "4", catalogList.get(unfoldIndex).id),
                    new MyBaseParser(BeanImageTextData.class), TAG);
            NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanImageTextData>() {

                @Override
                public void onSuccess(@NonNull BeanImageTextData data) {
                    // success arrives as a string and is parsed as a boolean, so only "true" in
                    // any letter case passes.
                    if (Boolean.valueOf(data.success)) {
                        if (data.entity != null) {
                            dataList.clear();
                            if (data.entity.offlineCourse != null) {
                                dataList.addAll(data.entity.offlineCourse);
                            }
                            // A second list is kept for the cache, so dataList and the cached copy
                            // are separate lists.
                            List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
                            if (data.entity.offlineCourse != null) {
                                list.addAll(data.entity.offlineCourse);
                            }
                            // Snapshot taken at fetch time; iteratorCatachMap later compares
                            // against it to detect edits.
                            String str = list.toString();
                            orginalDataMap.put(catalogList.get(unfoldIndex).id, str);
                            cacheMap.put(catalogList.get(unfoldIndex).id, list);
                            initListView();
                            if (requestDialog.isShowing()) {
                                requestDialog.dismiss();
                            }
                        }
                    } else {
                        // Failure shows the server message, then the retry dialog.
                        ShowUtils.showMsg(context, data.message);
                        showRequestFail(true);
                    }
                }

                @Override
                public void onFail() {
                    showRequestFail(true);
                }
            });
        }
    }

    /**
     * Splits the catalog around the unfolded chapter. With none unfolded, all chapters go to the
     * header; otherwise indexes up to and including unfoldIndex go to the header and the rest to
     * the root list. For example, five chapters with unfoldIndex 2 give header 0–2 and root 3–4,
     * so the open chapter's items appear right below its own row. With an empty catalog both lists
     * are left untouched.
     */
    private void getHeaderRootData() {
        if (catalogList.size() > 0) {
            headerList.clear();
            rootList.clear();
            if (unfoldIndex == -1) {
                headerList.addAll(catalogList);
            } else {
                for (int i = 0; i < catalogList.size(); i++) {
                    if (i <= unfoldIndex) {
                        headerList.add(catalogList.get(i));
                    } else {
                        rootList.add(catalogList.get(i));
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the three lists after the unfolded chapter changes. The header and footer views are
     * created only once; later calls just update the header's fold flag and refresh both adapters.
     * A new item adapter is created on every call and bound to the same dataList.
     */
    final void initListView() {
        getHeaderRootData();
        if (!isAddedHeader) {
            setHeaderRoot();
        } else {
            if (unfoldIndex == -1) {
                headerAdapter.setisFold(false);
            } else {
                headerAdapter.setisFold(true);
            }
            headerAdapter.notifyDataSetChanged();
            rootAdapter.notifyDataSetChanged();
        }
        // The header and footer lists sit inside the drag list, so their heights are set from
        // their children to show every chapter row.
        CommonUtil.setListViewHeightBasedOnChildren(lvHeader);
        CommonUtil.setListViewHeightBasedOnChildren(lvRoot);
        mAdapter = new AdapterPPTHandoutManage(context, dataList, new DragListView.OnItemDeleteListener() {

            @Override
            public void onItemDelete(View view, int position) {
                // The item adapter reports positions without the header view; adding one converts
                // them to the drag list's own positions.
                mListView.getWrapperAdapter().deleteItem(position + 1);
            }
        }, new DragListView.OnDragLongClickListener() {

            @Override
            public boolean onDragLongClick(View view, int position) {
                return mListView.onLongClick(position + 1);
            }
        });
        mListView.setAdapter(mAdapter);
        // The drag list is given dataList itself, the same list that gets copied into the cache
        // and saved.
        mListView.setOnDragListener(this, dataList);
        mListView.setOnListItemClickListener(this);
        mListView.setOnItemDeleteListener(this);
        mListView.setOnListScrollListener(this);
    }

    /**
     * Builds the chapter lists once. Header rows (adapter type 1) become the drag list's header
     * view, and root rows (type 2) become its footer view. Both use one layout and are told apart
     * by the isRoot flag passed from their click handlers. isAddedHeader keeps initListView from
     * adding them twice.
     */
    private void setHeaderRoot() {
        View headerView = View.inflate(context, R.layout.layout_base_noscroll_listview, null);
        lvHeader = (ListView) headerView.findViewById(R.id.lv_header_root);
        lvHeader.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickUnfold(position, false);
            }
        });
        View rootView = View.inflate(context, R.layout.layout_base_noscroll_listview, null);
        lvRoot = (ListView) rootView.findViewById(R.id.lv_header_root);
        lvRoot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onClickUnfold(position, true);
            }
        });
        rootAdapter = new AdapterManageJiangyi(context, rootList, 2, courseId, TAG);
        lvRoot.setAdapter(rootAdapter);
        // The header adapter's fold flag mirrors whether any chapter is unfolded.
        headerAdapter = new AdapterManageJiangyi(context, headerList, 1, courseId, TAG);
        if (unfoldIndex == -1) {
            headerAdapter.setisFold(false);
        } else {
            headerAdapter.setisFold(true);
        }
        lvHeader.setAdapter(headerAdapter);
        mListView.addHeaderView(headerView);
        mListView.addFooterView(rootView);
        isAddedHeader = true;
    }

    private ListView lvHeader;
    private ListView lvRoot;
    private AdapterManageJiangyi headerAdapter;
    private AdapterManageJiangyi rootAdapter;
    private boolean isAddedHeader = false;
    /**
     * True during the two-second lockout after an unfold; MyCount clears it.
     */
    private boolean isDelaying = false;

    /**
     * Switches which chapter is unfolded, caching the open chapter's items first so its edits
     * survive. Tapping the already open header row folds everything; any other tap unfolds that
     * chapter, at most once per two seconds. Root rows start after the header rows, so their
     * position is offset by the header size: with three header rows, root position 1 means chapter
     * index 4.
     */
    final void onClickUnfold(int position, boolean isRoot) {
        if (unfoldIndex != -1) {
            List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
            list.addAll(dataList);
            cacheMap.put(catalogList.get(unfoldIndex).id, list);
        }
        // 判断当前点击的是head还是root
        if (unfoldIndex == position && !isRoot) {
            // Folding resets the lists through initData, which rebuilds them with every chapter in
            // the header.
            unfoldIndex = -1;
            initData();
        } else {
            // The flag is flipped here and flipped back by MyCount.onFinish, so the two must stay
            // paired.
            if (!isDelaying) {
                isDelaying = !isDelaying;
                // 2000 ms lockout; the 1000 ms tick does nothing.
                new MyCount(2000, 1000).start();
                if (isRoot) {
                    unfoldIndex = position + headerList.size();
                } else {
                    unfoldIndex = position;
                }
                getCatalogData();
            } else {
                ShowUtils.showMsg(context, "不能频繁折叠!");
            }
        }
    }

    /**
     * Timer whose only effect is ending the unfold lockout when it finishes.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            isDelaying = !isDelaying;
        }
    }

    /**
     * Reloads the whole course catalog after clearing the current one. It prefixes each chapter
     * name with its ordinal label ("第N章", with N from StringUtil.numberLower2Capital), unfolds the
     * last chapter and loads its items. A reply without a catalog list resets to the empty state.
     */
    final void getCurrentData() {
        if (catalogList == null) {
            catalogList = new ArrayList<BeanPPTStudy.CatalogItem>();
        } else {
            catalogList.clear();
        }
        RequestVO requestVO = new RequestVO(ConstantsOnline.OFFLINE_COURSE_STUDY, context,
                ParamsMapUtil.getOfflineCourseStudy(courseId), new MyBaseParser(BeanPPTStudy.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanPPTStudy>() {

            @Override
            public void onSuccess(@NonNull BeanPPTStudy data) {
                if (Boolean.valueOf(data.success)) {
                    if (data.entity != null) {
                        catalogList.clear();
                        if (data.entity.catalogList != null) {
                            catalogList.addAll(data.entity.catalogList);
                            for (int i = 0; i < catalogList.size(); i++) {
                                // Names are rewritten in place, which works here because the list
                                // was just refilled from the reply.
                                String text = "第" + StringUtil.numberLower2Capital(i + 1) + "章";
                                catalogList.get(i).chaptersName = text + " " + catalogList.get(i).chaptersName;
                            }
                            // The newest chapter is unfolded; for example, four chapters give
                            // unfoldIndex 3.
                            unfoldIndex = catalogList.size() - 1;
                            if (catalogList.size() > 0) {
                                setBottomLayoutVisibility(View.VISIBLE);
                                ll_nocontent.setVisibility(View.GONE);
                            }
                            getCatalogData();
                        } else {
                            initData();
                        }
                        if (requestDialog.isShowing()) {
                            requestDialog.dismiss();
                        }
                    }
                } else {
                    ShowUtils.showMsg(context, data.message);
                    showRequestFail(false);
                }
            }

            @Override
            public void onFail() {
                showRequestFail(false);
            }
        });
    }

    /**
     * This and the drag callbacks below only log positions and change no state.
     */
    @Override
    public boolean onDragLongClick(View view, int position) {
        Log.i(TAG, "onListItemLongClick   " + position);
        return true;
    }

    @Override
    public void onDragViewStart(int position) {
        Log.i(TAG, "onDragViewStart   " + position);
    }

    @Override
    public void onDragViewMoving(int position) {
        Log.i("handoutdrag", "onDragViewMoving   " + position);
    }

    @Override
    public void onDragViewDown(int position) {
        Log.i(TAG, "onDragViewDown   " + position);
    }

    /**
     * Opens the editor for the tapped item. Drag list positions count the header view, so one is
     * subtracted; the shifted index travels as "position" and is read back in onActivityResult.
     */
    @Override
    public void onListItemClick(View view, int position) {
        Intent intent = new Intent(this, ActivityEditHandout.class);
        intent.putExtra("text", dataList.get(position - 1).offlineCourseText);
        intent.putExtra("img", dataList.get(position - 1).offlineCourseImage);
        intent.putExtra("position", position - 1);
        intent.putExtra("isOpen", dataList.get(position - 1).isOpen);
        startActivityForResult(intent, EDIT_HANDOUT);
        Log.i(TAG, "onListItemClick   " + position);
    }

    /**
     * Removes the item using the drag list's header count, then refreshes the adapter. The removal
     * reaches the cache only at the next caching step.
     */
    @Override
    public void onItemDelete(View view, int position) {
        dataList.remove(position - mListView.getHeaderViewsCount());
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Scroll callbacks take no action in any state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            break;
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    /**
     * Carries three commands: 0 and 1 come from the upload popup position, and 2 drives the save
     * chain with msg.obj as the listKey index.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0: {
                // Continue-upload: the user picks an existing chapter, labelled by ordinal, before
                // the upload screen is launched with request code 1.
                if (catalogList.size() > 0) {
                    List<String> list = new ArrayList<String>();
                    for (int i = 0; i < catalogList.size(); i++) {
                        list.add("第" + StringUtil.numberLower2Capital(i + 1) + "章");
                    }
                    ShowUtils.showBottomPickerViewDialog(context, list, new ShowUtils.ConfirmOrCanCelBackCall() {

                        @Override
                        public void confirmOperation(final int position) {
                            // 先判断数据是否存在
                            if (unfoldIndex != -1) {
                                // The open chapter is cached first so the comparison below sees
                                // its latest edits.
                                List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
                                list.addAll(dataList);
                                // 将修改的数据放到map中
                                cacheMap.put(catalogList.get(unfoldIndex).id, list);
                            }
                            // 判断所选择的章节是否有修改的数据，优先判断缓存
                            if (cacheMap.containsKey(catalogList.get(position).id)) {
                                String str = cacheMap.get(catalogList.get(position).id).toString();
                                // Unsaved changes in the chosen chapter raise a reminder; its
                                // confirm button does nothing, while its cancel button still
                                // launches the upload.
                                if (!str.equals(orginalDataMap.get(catalogList.get(position).id))) {
                                    ShowUtils.showDiaLog2(context, getString(R.string.remind), "此章节有改动，请先保存",
                                            new ShowUtils.ConfirmBackCall2() {

                                                @Override
                                                public void confirmOperation() {
                                                }

                                                @Override
                                                public void cancleOperation() {
                                                    // currentHandoutNum tells the upload screen how many
                                                    // items the chapter already has, using 0 when the
                                                    // catalog carries no content list.
                                                    Intent intent = new Intent(context, ActivityPPTUploadHandout.class);
                                                    intent.putExtra("chapterId", catalogList.get(position).id);
                                                    intent.putExtra("currentCatalogNum", position);
                                                    if (catalogList.get(position).courseContentList == null) {
                                                        intent.putExtra("currentHandoutNum", 0);
                                                    } else {
                                                        intent.putExtra("currentHandoutNum",
                                                                catalogList.get(position).courseContentList.size());
                                                    }
                                                    intent.putExtra("courseId", courseId);
                                                    startActivityForResult(intent, 1);
                                                }
                                            });
                                } else {
                                    // Same upload launch, reached when the chosen chapter's cached
                                    // items match its snapshot.
                                    Intent intent = new Intent(context, ActivityPPTUploadHandout.class);
                                    intent.putExtra("chapterId", catalogList.get(position).id);
                                    intent.putExtra("currentCatalogNum", position);
                                    if (catalogList.get(position).courseContentList == null) {
                                        intent.putExtra("currentHandoutNum", 0);
                                    } else {
                                        intent.putExtra("currentHandoutNum",
                                                catalogList.get(position).courseContentList.size());
                                    }
                                    intent.putExtra("courseId", courseId);
                                    startActivityForResult(intent, 1);
                                }
                            } else {
                                // Same upload launch for a chapter that was never opened, so
                                // nothing is cached for it.
                                Intent intent = new Intent(context, ActivityPPTUploadHandout.class);
                                intent.putExtra("chapterId", catalogList.get(position).id);
                                intent.putExtra("currentCatalogNum", position);
                                if (catalogList.get(position).courseContentList == null) {
                                    intent.putExtra("currentHandoutNum", 0);
                                } else {
                                    intent.putExtra("currentHandoutNum",
                                            catalogList.get(position).courseContentList.size());
                                }
                                intent.putExtra("courseId", courseId);
                                startActivityForResult(intent, 1);
                            }
                        }

                        @Override
                        public void cancleOperation(int position) {

                        }
                    });
                } else {
                    ShowUtils.showMsg(context, "暂无章节，请先添加新章节");
                }
            }
                break;
            // Add-chapter: asks for a name, creates the chapter on the server as number
            // catalogList.size() + 1, then opens the upload screen for it with request code 2.
            case 1:
                dialog = ShowUtils.showCreateHandout(context, catalogList.size() + 1, new ObjectDataCallBack<String>() {

                    @Override
                    public void onCallBack(String chapterName) {
                        requestDialog.show();
                        RequestVO requestVO = new RequestVO(ConstantsOnline.CREATECHAPTER, context,
                                ParamsMapUtil.getCreateChapter(String.valueOf(catalogList.size() + 1), chapterName,
                                        courseId), new MyBaseParser(BeanCreateChapter.class), TAG);
                        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanCreateChapter>() {

                            @Override
                            public void onSuccess(@NonNull BeanCreateChapter data) {
                                if (Boolean.valueOf(data.success)) {
                                    if (data.entity != null) {
                                        needRefresh = true;
                                        Intent intent = new Intent(context, ActivityPPTUploadHandout.class);
                                        intent.putExtra("chapterId", data.entity.chapterId);
                                        // Here currentCatalogNum is the new chapter's one-based
                                        // number, for example 4 when three chapters exist, while
                                        // case 0 passes a zero-based index.
                                        intent.putExtra("currentCatalogNum", catalogList.size() + 1);
                                        intent.putExtra("courseId", courseId);
                                        startActivityForResult(intent, 2);
                                        if (requestDialog.isShowing()) {
                                            requestDialog.dismiss();
                                        }
                                        // Both dialogs close only on success; on a server error
                                        // they stay open with the message shown.
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    } else {
                                        ShowUtils.showMsg(context, "保存章节数据异常");
                                    }
                                } else {
                                    ShowUtils.showMsg(context, data.message);
                                }
                            }
                        });
                    }
                });
                dialog.show();
                break;

            // One step of the save chain. It submits the chapter at listKey index i and, after a
            // successful reply, posts i + 1, so each chapter is sent only after the previous one
            // is stored. A failed reply shows the message and ends the chain, leaving cacheMap,
            // snapshots and listKey as they were.
            case 2:
                final int i = (Integer) msg.obj;
                handoutList.clear();
                if (listKey.size() > i) {
                    for (int j = 0; j < cacheMap.get(listKey.get(i)).size(); j++) {
                        BeanImageTextItem item = cacheMap.get(listKey.get(i)).get(j);
                        HandoutItem handItem = new HandoutItem();
                        // number is the item's position in the chapter, starting at 0.
                        handItem.number = String.valueOf(j);
                        handItem.contentId = item.offlineCourseId;
                        handItem.offlineCourseType = item.offlineCourseType;
                        handItem.offlineCourseImage = item.offlineCourseImage;
                        // Missing text is sent as an empty annotation, and a missing open flag as
                        // "1".
                        if (!StringUtil.isEmpty(item.offlineCourseText)) {
                            handItem.annotation = item.offlineCourseText;
                        } else {
                            handItem.annotation = "";
                        }
                        if (!StringUtil.isEmpty(item.isOpen)) {
                            handItem.openType = item.isOpen;
                        } else {
                            handItem.openType = "1";
                        }
                        // Inserting at the front reverses the order: items A, B, C are submitted
                        // as C(2), B(1), A(0).
                        handoutList.add(0, handItem);
                    }
                    requestDialog.show();
                    // 提交该章节修改后的讲义
                    RequestVO requestVO1 = new RequestVO(ConstantsOnline.EDIT_HANDOUT, context,
                            ParamsMapUtil.editHandout(handoutList.toString(), listKey.get(i), courseId, ""),
                            new MyBaseParser(BaseBean.class), TAG);
                    // Sent as a POST, with the list's toString as the handout payload.
                    requestVO1.setType("post");
                    NetUtil.getInstance().requestData(requestVO1, new DataCallBack<BaseBean>() {
                        @Override
                        public void onSuccess(@NonNull BaseBean baseBean) {
                            requestDialog.dismiss();
                            // Only the exact string "true" counts as success here.
                            if ("true".equals(baseBean.success)) {
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = i + 1;
                                handler.sendMessage(msg);
                            } else {
                                ShowUtils.showMsg(context, baseBean.message);
                                return;
                            }
                        }
                    });
                } else {
                    // Reached once i passes the end of listKey, meaning every changed chapter was
                    // stored. The cached lists become the new snapshots, and the cache and key
                    // list are emptied.
                    ShowUtils.showMsg(context, getString(R.string.save_success));
                    // 逐个章节提交，全部提交成功后清除所有的缓存
                    needRefresh = true;
                    for (Map.Entry<String, List<BeanImageTextItem>> entry : cacheMap.entrySet()) {
                        orginalDataMap.put(entry.getKey(), entry.getValue().toString());
                    }
                    cacheMap.clear();
                    listKey.clear();
                }
                break;
            }
        }
    };

    /**
     * Lets other code mark the screen so it returns RESULT_OK when it closes.
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

}
