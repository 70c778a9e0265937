/*
 * Shows a paged list of teachers that can be filtered by subject tabs. initTopLayout inflates the
 * tab strip and requests the subject list; on success initTabs adds a leading "-1" tab for all
 * teachers, and selecting a tab stores subjectId, resets currentPage to 1 and calls initData.
 * initData picks its request parameters by subjectId and, on an accepted answer, stores it in bean
 * and sends a message to handler. The handler clears list unless more is being loaded, then calls
 * setData to append the page and either build the adapter or refresh it. A refused or failed
 * request empties the shown list.
 */
package cc.evrotra.online.teacher;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.TwoPartModelTopRecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.teacher.bean.BeanDaoshi;
import cc.evrotra.online.teacher.bean.BeanDaoshi.TeacherItem;
import cc.evrotra.online.upuniversity.bean.SubjectlistBean;
import cc.evrotra.online.upuniversity.bean.SubjectlistBean.SubjectItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.view.MyTabLayout.MyTabLayout;
import cc.evrotra.online.view.MyTabLayout.TabsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityTeacherList extends TwoPartModelTopRecyclerViewBaseActivity<TeacherItem> {

    /**
     * Latest accepted teacher-list answer; initData's callback sets it just before the handler
     * message, and setData reads it.
     */
    BeanDaoshi bean;
    MyTabLayout tabs;
    /**
     * "-1" means no subject filter; initTabs gives the leading tab this id and initData tests for
     * it.
     */
    String subjectId = "-1";
    /**
     * A Handler built with no Looper uses the creating thread's Looper, which is the activity's
     * main thread, so handleMessage and setData run there.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // A fresh load replaces the shown items, while a load-more page keeps them and setData
            // appends to them.
            if (!isLoadMore()){
                if (list==null){
                    list = new ArrayList<>();
                }else {
                    list.clear();
                }
            }
            setData();
            setPullLoadMoreCompleted();
        }
    };

    final void setData() {
        // totalPage is taken from this answer before canLodeNextPage runs.
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        // A null teacherList adds nothing, but the adapter step below still runs.
        if (bean.entity.teacherList!=null){
            list.addAll(bean.entity.teacherList);
        }
        // When isAdapterEmpty reports true, a new AdapterDaoshi over list is set together with the
        // click handler; otherwise the existing adapter is only notified.
        if (isAdapterEmpty()){
            setRecyclerView(new AdapterDaoshi(context,list));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(ActivityTeacherList.this,ActivityTeacherVisitCard.class);
                    // position indexes list, the same list the adapter was built on, so the tapped
                    // row's id, name, picture path and intro are passed on.
                    intent.putExtra("teacherId",list.get(position).teacherId);
                    intent.putExtra("teacherName",list.get(position).name);
                    intent.putExtra("teacherLogo",list.get(position).picPath);
                    intent.putExtra("teacherPosition",list.get(position).intro);
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
        }else {
            notifyData();
        }
    }


    @Override
    public View initTopLayout() {
        View view = View.inflate(context, R.layout.layout_title_teacher,null);
        tabs = (MyTabLayout) view.findViewById(R.id.tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The subject request starts as soon as the top layout is built; the tabs stay unusable
        // until it answers.
        getSubjectlist();
        return view;
    }

    @Override
    protected void initTitle() {
        setTitleText("所有导师");
        setRightButton(R.drawable.search, new OnClickMyListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(ActivityTeacherList.this, ActivitySearcher.class));
            }
        });
    }
    /**
     * 课程category目录
     */
    private void getSubjectlist() {
        NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.HOME_ARCHITECTURE, context
                , ParamsMapUtil.getDownMenu("1","1"),new MyBaseParser(SubjectlistBean.class),TAG), new DataCallBack<SubjectlistBean>() {
            @Override
            public void onSuccess(SubjectlistBean subjectlistBean) {
                // success is a string read with Boolean.valueOf, so only "true" in any letter case
                // counts; an empty or missing subject list hides the tabs.
                if (Boolean.valueOf(subjectlistBean.getSuccess()) && subjectlistBean.getEntity() != null && subjectlistBean.getEntity().size() > 0) {
                    tabs.setVisibility(View.VISIBLE);
                    initTabs(subjectlistBean.getEntity());
                }else {
                    tabs.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail() {
            }
        });
    }
    //初始化标签
    final void initTabs(List<SubjectItem> subjects) {
        List<SubjectItem> subjectItems = new ArrayList<>();
        // SubjectItem is an inner class, so it needs an enclosing SubjectlistBean instance to be
        // created.
        SubjectItem subjectItem = new SubjectlistBean().new SubjectItem();
        subjectItem.setSubjectId("-1");
        subjectItem.setSubjectName("所有导师");
        subjectItems.add(subjectItem);
        subjectItems.addAll(subjects);
        tabs.setTabs(new TabsBean(subjectItems, new TabsBean.SelectListener() {
            @Override
            public void selectSubject(String subjectId, String subjectName) {
                ActivityTeacherList.this.subjectId = subjectId;
                setTitleText(subjectName);
                // Switching subject restarts at page 1 so the new filter is not paged from the old
                // position.
                currentPage = 1;
                initData();
            }
        }));
    }

    /**
     * 获取导师列表
     */
    @Override
    protected void initData() {
        Map<String, String> params;
        // "-1" requests all teachers with getDaoshi and a null second argument; any other id goes
        // to getCourseDaoshi with the subject and page.
        if ("-1".equals(subjectId)) {
            params = ParamsMapUtil.getDaoshi(String.valueOf(currentPage), null);
        } else {
            params = ParamsMapUtil.getCourseDaoshi(subjectId, String.valueOf(currentPage));
        }
        RequestVO requestVO = new RequestVO(ConstantsOnline.DAOSHI_LIST, context
                , params, new MyBaseParser(BeanDaoshi.class), TAG);

        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanDaoshi>() {

            @Override
            @NonNull
            public void onSuccess(BeanDaoshi daoshi) {
                // Here success must equal "true" exactly, case included, unlike the
                // Boolean.valueOf test in getSubjectlist.
                if ("true".equals(daoshi.success)){
                    bean = daoshi;
                    handler.obtainMessage().sendToTarget();
                }else {
                    // A refused answer empties and refreshes the shown list, stops further paging
                    // and shows the server's message.
                    objectIsNull();
                    if (list!=null) {
                        list.clear();
                        notifyData();
                    }
                    setHasMore(false);
                    ShowUtils.showMsg(context,daoshi.message);
                }
            }

            @Override
            public void onFail() {
                // Network failure clears the list the same way but leaves the has-more state as it
                // was.
                super.onFail();
                objectIsNull();
                if (list!=null) {
                    list.clear();
                    notifyData();
                }
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
        setPullRefreshEnable(true);
    }
}
