/*
 * Lists the courses the user has notes for, fetched in one request with no paging. A normal load
 * clears the list, then setData appends the result. The adapter and its click handler are built on
 * the first non-empty result; later results only notify it. A tap opens the note list for that
 * course, passing its name, its id and type "0".
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyNoteCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

public class FragmentMyNoteCourse extends RecyclerViewBaseFragment<BeanMyNoteCourse.ClassItem> {


    @Override
    public void initData() {
        // Fetches the note-course list in one request.
        Map<String, String> params = ParamsMapUtil.getMyNoteCourse("0", "1", "100");
        RequestVO vo = new RequestVO(ConstantsOnline.MY_NOTECOURSE, context, params, new MyBaseParser(BeanMyNoteCourse.class), TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanMyNoteCourse>() {

            @Override
            public void onSuccess(BeanMyNoteCourse object) {
                if ("true".equals(object.getSuccess())) {
                    // When this is not a load-more, the list is created or emptied first, so
                    // setData's addAll replaces the contents and does not append to them.
                    if (!isLoadMore()) {
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            list.clear();
                        }
                    }
                    setData(object);
                } else {
                    ShowUtils.showMsg(context, object.getMessage());
                }
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                // On failure only objectIsNull runs; the pull indicator is not stopped here,
                // unlike on success.
                objectIsNull();
            }
        });
    }

    /**
     * 设置数据
     */
    final void setData(BeanMyNoteCourse object) {
        // A non-empty class list is appended and shown. An empty or null one refreshes an existing
        // adapter so a cleared list shows as empty, then shows the no-content view.
        if (object.getEntity().getClassList() != null && object.getEntity().getClassList().size() > 0) {
            list.addAll(object.getEntity().getClassList());
            if (isAdapterEmpty()) {
                setRecyclerView(new AdapterMyNoteCourse(context, list));
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemLongClick(View view, int position) {

                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Reads the tapped row from the shared list, so it follows later refills.
                        Intent intent = new Intent(context, ActivityMyNoteOneCourseList.class);
                        intent.putExtra("courseName", list.get(position).getCourseName());
                        intent.putExtra("courseId", list.get(position).getCourseId());
                        intent.putExtra("type", "0");
                        context.startActivity(intent);
                    }
                });
            } else {
                notifyData();
            }
        } else {
            if (!isAdapterEmpty()) {
                notifyData();
            }
            setNocontentVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        // Turns off load-more, which matches the single request made in initData.
        setHasMore(false);
        setItemDecoration(true);
    }


}
