/*
 * Lists schoolmates page by page, requesting them with type "1" and the "wsoup" tag for
 * currentPage. Each reply is stored in bean, and a message to handler moves control to its thread.
 * There, a refresh empties the shared list, and setData then appends the page, creating the
 * adapter on first use and notifying it afterwards. Tapping a row opens that user's page only for
 * a logged-in user.
 */
package cc.evrotra.online.wsoup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.SchoolmateCityAdapter;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 校友同城页面
 */
public class WSOUPSchoolmateCityFragment extends RecyclerViewBaseFragment<SchoolmateAllBean.SchoolmateItem> {
	/**
	 * Starts as an empty bean and is replaced by each reply before handler runs.
	 */
	SchoolmateAllBean bean = new SchoolmateAllBean();

	String type = "1";//请求类型

	/**
	 * Every message does the same work, and the loading indicator is stopped whether or not the
	 * reply succeeded.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ("true".equals(bean.success)) {
				if (!isLoadMore()) {
					if (list == null) {
						list = new ArrayList<SchoolmateAllBean.SchoolmateItem>();
					} else if (!list.isEmpty()) {
						// Rows were shown, so the adapter exists and must see the emptied list.
						list.clear();
						notifyData();
					}
				}
				setData();
			} else {
				ShowUtils.showMsg(context, bean.message);
			}
			setPullLoadMoreCompleted();
		};
	};

	/**
	 * 设置数据适配器
	 */
	@SuppressWarnings("unchecked")
	final void setData() {
		// totalPage is taken from every successful reply, load-more pages included, before
		// canLodeNextPage checks it.
		totalPage = bean.entity.totalPage;
		canLodeNextPage();
		// A null student list shows the no-content view and leaves list and adapter unchanged.
		if(null == bean.entity.studentList){
		    setNocontentVisibility(View.VISIBLE);
        }else{
            list.addAll(bean.entity.studentList);
            if(isAdapterEmpty()){
                    setRecyclerView(new SchoolmateCityAdapter(getActivity(), list));
                    setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

                        @Override
                        public void onItemLongClick(View view, int position) {}

                        @Override
                        public void onItemClick(View view, int position) {
                            // Guests get the login prompt instead of the profile; the intent
                            // carries the row's uid and friend flag.
                            if(UserStateUtil.isLogined()){
                                    Intent intent = new Intent(context, ActivityUserShow.class);
                                    intent.putExtra("userId", list.get(position).uid);
                                    intent.putExtra("attention", list.get(position).isFriend);
                                    context.startActivity(intent);
                            }else{
                                UserStateUtil.NotLoginDialog(context);
                            }
                        }
                    });
            }else{
                    notifyData();
            }
        }
	}

	/**
	 * 请求网络数据
	 */
	@Override
	public void initData() {
		Map<String, String> map = ParamsMapUtil.schoolMate(type,
				String.valueOf(currentPage), "wsoup");
		RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST,
				context, map, new MyBaseParser(SchoolmateAllBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO,	new DataCallBack<SchoolmateAllBean>() {
			@Override
			public void onSuccess(SchoolmateAllBean object) {
				bean = object;
				// Success is checked later in handler, so replies that report failure also replace
				// bean.
				handler.obtainMessage().sendToTarget();
			}
			@Override
			public void onFail() {
				objectIsNull();
			}
		});
	}

	/**
	 * 外部调用，刷新数据
	 */
	public void getData() {
		// The page is reset to 1 before requesting, so the first page is fetched again.
		currentPage = 1;
		initData();
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}

}
