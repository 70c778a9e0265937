/*
 * Shows the phone's contacts that have a number, under a floating letter header, with a search box
 * and a side letter bar, on a screen titled as a contacts import. On start it sends a request for
 * the course's sign-up list and starts a background task that, once the contacts permission is
 * granted, reads the contacts into contacts and contactsResult. Both paths post to handler, which
 * builds or refreshes the adapter on the main thread. Every change to the shown rows goes through
 * indexList, which rebuilds the AlphabetIndexer that the scroll header and the letter bar use to
 * map positions to letters. Leaving by the back key or the title button returns the adapter's
 * current count as currentNum.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.ContactsBean;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import cc.evrotra.online.utils.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：ppt课程通讯录界面
 */

public class PptContactListActivity extends TitleBaseActivity {

    ListView contactsListView;
    LinearLayout titleLayout;
    TextView title;
    /**
     * Rebuilt by indexList from contactsResult's sort keys; it stays null until the first contacts
     * load, and the scroll and touch listeners that read it are only installed after that load.
     */
    AlphabetIndexer indexer;
    ImageButton alphabetButton;
    EditText editText;
    ImageView ivDelete;
    private String fromType;
    /**
     * Count from the intent extra, default 0; it is returned unchanged on exit if the adapter was
     * never built.
     */
    private int currentNum;
    private String courseId;
    /**
     * Sign-up list: it starts as the intent's studentBean and is replaced by getEnteringListBean's
     * result when that request succeeds.
     */
    EnteringListBean bean;

    PptContactAdapter adapter;
    /**
     * Every contact read from the phone, in the query's sort order; searches filter from this
     * list.
     */
    List<ContactsBean> contacts = new ArrayList<>();
    /**
     * The rows shown: either all of contacts or the search matches. The adapter is built with this
     * same list object, so the code clears and refills it in place instead of assigning a new
     * list.
     */
    List<ContactsBean> contactsResult = new ArrayList<>();
    /**
     * Section labels for the indexer and the letter bar: index 0 is '#' and indexes 1 to 26 are A
     * to Z, so charAt(section) turns a section number into its label.
     */
    String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * Starts at -1, and is set back to -1 whenever the list is indexed, so the next onScroll call
     * always sets the header text.
     */
    int lastFirstVisibleItem = -1;
    private Cursor phoneCursor;
    private Dialog loadingDialog;
    // 字母提示框
    RelativeLayout section_toast_layout;
    TextView section_toast_text;

    /**
     * Shown by setData in place of the list when no contact with a number was read.
     */
    private LinearLayout ll_nodata;


    @Override
    protected void initTitle() {
        setTitleText("通讯录导入");
        setLeftButton(new OnClickMyListener() {//标题栏左面的按钮响应事件
            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                // Before the contacts load there is no adapter, so the count received in the
                // intent is sent back.
                intent.putExtra("currentNum",adapter == null ? currentNum : adapter.getCurrentNum());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * 初始化布局
     */
    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.ppt_contact_layout, null);
        titleLayout = (LinearLayout) view.findViewById(R.id.title_layout);
        title = (TextView) view.findViewById(R.id.title);
        editText = (EditText)view.findViewById(R.id.search_text);
        ivDelete = (ImageView) view.findViewById(R.id.iv_delete);
        contactsListView = (ListView) view.findViewById(R.id.contacts_list_view);
        alphabetButton = (ImageButton) view.findViewById(R.id.alphabetButton);
        // 字母提示框
        section_toast_layout=(RelativeLayout) view
                .findViewById(R.id.section_toast_layout);
        section_toast_text = (TextView) view
                .findViewById(R.id.section_toast_text);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);

        return view;
    }

    @Override
    protected void initData() {
        // courseId must be read before getEnteringListBean, which sends it in the request.
        fromType = getIntent().getStringExtra("fromType");
        currentNum=getIntent().getIntExtra("currentNum",0);
        courseId=getIntent().getStringExtra("courseId");
        bean= (EnteringListBean) getIntent().getSerializableExtra("studentBean");
        // Runs alongside the contacts task. Either order ends with the adapter holding the newest
        // bean: setData passes the field at construction, and message 1 pushes it into an adapter
        // that already exists.
        getEnteringListBean();
        // This first call shows the dialog; the second call, from message 0, finds it showing and
        // dismisses it.
        showLoadingDialog();
        new ContactListTask().execute();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing before the contacts finish loading changes nothing.
                if (adapter == null) {
                    return;
                }
                if (!StringUtil.isEmpty(s.toString())){//输入框不为null,显示查询的条目
                    searchText(s.toString());
                    // Search mode is switched on only when the adapter reports rows after
                    // filtering.
                    if(!adapter.isEmpty()){
                        adapter.setIsSearch(true);
                    }
                    ivDelete.setVisibility(View.VISIBLE);

                }else{//没有查询时，显示是全部的条目信息
                    adapter.setIsSearch(false);
                    // The full list is restored into the same list object the adapter holds.
                    contactsResult.clear();
                    contactsResult.addAll(contacts);
                    if (!adapter.isEmpty()){
                        adapter.setIsSearch(false);
                    }
                    ivDelete.setVisibility(View.GONE);
                }
                // Reindexed after every change so the indexer's positions match the new rows
                // before they are redrawn.
                indexList();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Clearing the box fires onTextChanged with empty text, which restores the full list.
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!StringUtil.isEmpty(editText.getText().toString().trim())){
                    editText.setText("");
                    ivDelete.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Matches keep the order of contacts, so contactsResult stays sorted for the indexer. contains
     * is case-sensitive and matches anywhere: '138' keeps every contact whose number or name
     * includes 138.
     */
    final void searchText(String text){
        if (contactsResult!=null){
            contactsResult.clear();
        }

        for(ContactsBean bean : contacts){
            if (bean.getName().contains(text)||bean.getPhoneNumber().contains(text)){
                contactsResult.add(bean);
            }
        }

    }

    /**
     * Runs on the main thread from message 0, after getContactList has filled both lists and built
     * indexer. The list view and the letter bar are set up only when at least one contact was
     * read; otherwise the no-data layout is shown and neither listener is installed.
     */
    final void setData() {
        adapter = new PptContactAdapter(PptContactListActivity.this, contactsResult, indexer,fromType,currentNum,bean,courseId,TAG);

        if(contacts.size()>0){
            setupContactsListView();
            setAlpabetListener();
        }else {
            ll_nodata.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The phone cursor stays open until here, though only getContactList reads it; the
        // AlphabetIndexer reads its own cursor of the shown rows' sort keys.
        if(phoneCursor!=null) {
            phoneCursor.close();
        }
    }

    /**
     * 读取手机通讯录中带电话号码的联系人
     * ContactsContract.CommonDataKinds.Phone.
     * CONTENT_URI包含有联系人电话的表
     */
    final void getContactList(Context context) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,//name
                ContactsContract.CommonDataKinds.Phone.NUMBER,//phone number
                ContactsContract.CommonDataKinds.Phone.PHOTO_ID,//photo
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,//contact id
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY
        };
        //19版本以上使用phonebook_label作为索引标签
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19版本以上的手机
            // Column 4 is read as the sort key below; from API 19 it holds the phonebook label,
            // while the rows are still ordered by SORT_KEY_PRIMARY.
            projection[4] = "phonebook_label";
        }
        // Rows are phone numbers, not contacts, so a contact with two numbers yields two beans.
        phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null,
                null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);

        if (phoneCursor != null) {

            while (phoneCursor.moveToNext()) {
                ContactsBean bean = new ContactsBean();
                //得到手机号码并去除空格
                String phoneNumber = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ", "");
                if (TextUtils.isEmpty(phoneNumber))
                    continue;
                //不做电话号码检验

                //得到联系人名称
                String contactName = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                //得到联系人ID
                Long contactid = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                //得到联系人头像ID
                Long photoid = phoneCursor.getLong(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_ID));

                //得到联系人头像Bitamp
                Bitmap contactPhoto = null;

                //photoid 大于0 表示联系人有头像 如果没有给此人设置头像则给他一个默认的
                if (photoid > 0) {
                    // Each photo is decoded to a full Bitmap on the background thread and kept in
                    // the bean.
                    Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactid);
                    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(cr, uri);
                    contactPhoto = BitmapFactory.decodeStream(input);
                    if (input != null) {
                        try {
                            input.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    contactPhoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_header);
                }

                //得到首字母
                String sortKey = getSortKey(phoneCursor.getString(4));
                // Each bean goes into both lists, so before any search the shown list equals the
                // full list; getSortKey above reduces column 4 to one of A to Z or '#'.
                bean.setName(contactName);
                bean.setPhoneNumber(phoneNumber);
                bean.setImgPath(contactPhoto);
                bean.setSortKey(sortKey);
                contacts.add(bean);
                contactsResult.add(bean);
            }

            // Built after the loop so the first indexer covers every loaded row.
            indexList();
        }
    }

    /**
     * Indexes the sort keys of contactsResult in list order, so the indexer's positions are the
     * shown list's positions (skipped phone rows and search matches included). Sections are the
     * 27 characters of alphabet.
     */
    final void indexList() {
        MatrixCursor sortKeys = new MatrixCursor(new String[]{"sort_key"});
        for (ContactsBean bean : contactsResult) {
            sortKeys.addRow(new Object[]{bean.getSortKey()});
        }
        // AlphabetIndexer expects its cursor rows in sorted order; contactsResult keeps the query
        // order, and column 0 holds one-letter keys such as 'A' or '#'.
        indexer = new AlphabetIndexer(sortKeys, 0, alphabet);
        lastFirstVisibleItem = -1;
        // On the first call, from getContactList, there is no adapter yet; after that each new
        // indexer is handed to it.
        if (adapter != null) {
            adapter.setIndexer(indexer);
        }
    }

    /**
     * Installs the floating header: its text follows the section of the first visible row, and it
     * is pushed up as the next section's first row reaches it.
     */
    private void setupContactsListView() {
        // Set adapter
        contactsListView.setAdapter(adapter);
        contactsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // 其中firstVisibleItem为当前可见itemView中的第一个。 当一个分类的最后一个itemView移到到现在在可见View中的顶部时，
            // 需要让这个现在可见的第一个view显示title。
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A search with no match leaves no row for the indexer to read.
                if (totalItemCount == 0) {
                    return;
                }
                // 返回第firstVisibleItem位置item所在的section。
                int section = indexer.getSectionForPosition(firstVisibleItem);
                // 返回具体当前item所在section后面一项的位置。
                int nextSecPosition = indexer.getPositionForSection(section + 1);
                // 如果第一个可见的itemView改变了，更换标题(当滚动时，firstVisibleItem改变了)。
                if (firstVisibleItem != lastFirstVisibleItem) {
                    // 设置title到顶部。
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                    params.topMargin = 0;
                    titleLayout.setLayoutParams(params);
                    // section comes from the 27-letter alphabet, so charAt stays inside the
                    // string.
                    title.setText(String.valueOf(alphabet.charAt(section)));
                }
                // 下一个分类的第一项紧跟在第一个可见项之后
                if (nextSecPosition == firstVisibleItem + 1) {
                    View childView = view.getChildAt(0);
                    if (childView != null) {
                        // 获取标题栏的高度。
                        int baseline = titleLayout.getHeight();
                        // 第一个可见的view底部到屏幕顶部的距离。
                        int bottom = childView.getBottom();
                        // Example: with a header 60 px tall and the first row's bottom at 40 px,
                        // topMargin becomes -20 and the header slides up 20 px; at 60 px or more
                        // it goes back to 0.
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
                        // marginTop在最上面进行文字替换时，=0
                        // 当这个item底部和textview底部平齐时，把这个textview顶上去了，
                        if (bottom < baseline) {
                            // childView的底部在标题baseline之上的话，把标题栏顶上去。
                            // 在朝上顶过程中，marginTop为负数。
                            params.topMargin = bottom - baseline;
                            titleLayout.setLayoutParams(params);
                        } else {
                            // 否则，自由悬浮。
                            if (params.topMargin != 0) {
                                params.topMargin = 0;
                                titleLayout.setLayoutParams(params);
                            }
                        }
                    }
                }
                // Remembered so the header text is reset only when the first visible row changes.
                lastFirstVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Returns the upper-cased first character of a sort key if it is A to Z, else '#': 'zhang'
     * gives 'Z' and a key starting with '3' gives '#'. The key needs at least one character for
     * substring to succeed.
     */
    private String getSortKey(String sortKeyString) {
        String key = sortKeyString.substring(0, 1).toUpperCase();
        if (key.matches("[A-Z]")) {
            return key;
        }
        return "#";
    }

    /**
     * A touch on the letter bar jumps the list to a section and shows that letter in the toast
     * layout while the finger is down.
     */
    private void setAlpabetListener() {
        alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 每个字母占按钮高度的1/27
                int section = (int) (event.getY() / alphabetButton.getHeight() / 0.037037037f);
                // A MOVE can report a y above or below the bar, which would index outside
                // alphabet, so section is clamped to 0 to 26.
                if (section < 0) {
                    section = 0;
                } else if (section > 26) {
                    section = 26;
                }
                // Example: on a 540 px bar, y = 110 gives 110 / 540 / 0.037 ≈ 5.5, truncated to 5,
                // which is 'E'.
                String text = String.valueOf(alphabet.charAt(section));
                // The indexer is read from the field on every touch, so the jump uses the current
                // search results.
                int position = indexer.getPositionForSection(section);
                switch (event.getAction()) {
                    // Written first but used only when no case matches, such as UP or CANCEL; it
                    // hides the letter toast.
                    default:
                        alphabetButton.setImageResource(R.drawable.ppt_course_contact_lett);
                        section_toast_layout.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setImageResource(R.drawable.ppt_course_contact_lett);
                        section_toast_layout.setVisibility(View.VISIBLE);
                        section_toast_text.setText(text);
                        contactsListView.setSelection(position);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        section_toast_text.setText(text);
                        contactsListView.setSelection(position);
                        break;
                }
                // Consuming every event, DOWN included, keeps MOVE and UP events coming to this
                // listener.
                return true;
            }
        });
    }

    /**
     * 获取报名列表
     */
    private void getEnteringListBean() {
        Map<String, String> params = ParamsMapUtil.getEnteringList(courseId);
        RequestVO requestVo = new RequestVO(ConstantsOnline.GETENTERING_LIST, context, params,new MyBaseParser(EnteringListBean.class),TAG);
        NetUtil.getInstance().requestData(requestVo, new DataCallBack<EnteringListBean>() {
            @Override
            public void onSuccess(EnteringListBean bean){
                // Only a success flag of exactly "true" replaces the bean; message 1 then
                // refreshes the adapter on the main thread, while any other flag shows the
                // server's message.
                if ("true".equals(bean.getSuccess())){
                    PptContactListActivity.this.bean  = bean;
                    handler.sendEmptyMessage(1);
                } else {
                    ShowUtils.showMsg(context, bean.getMessage());
                }
            }
        });
    }

    /**
     * 监听手机返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the title's left button; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("currentNum",adapter == null ? currentNum : adapter.getCurrentNum());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Created on the main thread, so both messages are handled there: 0 after the contacts load, 1
     * after the sign-up list arrives.
     */
    Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    // setData runs first, then the second showLoadingDialog call dismisses the
                    // dialog shown in initData.
                    setData();
                    showLoadingDialog();
                    break;
                case 1:
                    // If message 1 comes before the contacts have loaded there is no adapter;
                    // setData later passes the updated bean field.
                    if (adapter!=null){
                        adapter.setBean(bean);
                        adapter.notifyDataSetChanged();
                    }
                default:
                    break;
            }

        };
    };
    /**
     * Toggles the dialog: shows it if it is hidden and dismisses it if it is showing; it is
     * created once and reused.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        } else
            loadingDialog.dismiss();
    }

    /**
     * Reads the contacts off the main thread behind the READ_CONTACTS permission.
     */
    class ContactListTask extends AsyncTask<Void, Integer, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // The contacts are read and message 0 sent only from onGranted; the task itself
            // returns at once with no result.
            requestPermission(new String[]{Manifest.permission.READ_CONTACTS},
                    new PermissionHandler(){
                        @Override
                        public void onGranted() {
                            getContactList(PptContactListActivity.this.context);
                            handler.sendEmptyMessage(0);
                        }
                    });
            return null;
        }
    }
}
