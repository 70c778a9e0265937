/*
 * Shows a course's image-text introduction in an X5 web view, or a no-data panel when the course
 * has none. initContentView inflates the layout and reads the type argument, and initData then
 * reads the stored courseId and sends a request with both. The network callback only stores the
 * response in mBeanImageTextData and posts message 0. The handler reads that field back and either
 * shows the server message or calls setdata, which turns the items into HTML.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.NSVBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.JSUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * PPT课程主体 课程大纲 简介 fragment
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class FragmentPPTOutlineValue extends NSVBaseFragment{
	private X5WebView tv_introduce_course;
	private List<BeanImageTextItem> offlineCourse;
	private String courseId;
	private String type;
	private LinearLayout llNodata;
	private  String web;
	BeanImageTextData mBeanImageTextData;
	
	@Override
	protected View initContentView() {
		View v = View.inflate(context, R.layout.layout_webview, null);
		tv_introduce_course = (X5WebView)v.findViewById(R.id.wv);
		llNodata = (LinearLayout) v.findViewById(R.id.ll_nodata);
		// type must be set here because initData sends it with the request.
		type = getArguments().getString("type");
		return v;
	}
	
	@Override
	public void initData() {
		// courseId comes from shared preferences, not from the fragment arguments like type.
		courseId = (String) SharedPreferencesUtil.getInstance().spGetString("courseId");
		RequestVO mRequestVO = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA, context, 
				ParamsMapUtil.getImageTextData(courseId, type, null), new MyBaseParser(BeanImageTextData.class), TAG);
		NetUtil.getInstance().requestData(mRequestVO, new DataCallBack<BeanImageTextData>() {
			@Override
			public @NonNull void onSuccess(BeanImageTextData data) {
				handleData(data);
			}
		});
	}
	
	// Passes the response to the handler instead of touching views here, so setdata runs on the
	// handler's looper.
	final void handleData(BeanImageTextData mBeanImageTextData) {
		this.mBeanImageTextData = mBeanImageTextData;
		handler.obtainMessage(0).sendToTarget();
	}
	// Created without a Looper, so it is bound to the thread that constructs the fragment; any
	// message other than 0 is ignored.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 0:
				if("true".equals(mBeanImageTextData.success)){
					
					setdata();
						
				}else{
					ShowUtils.showMsg(context, mBeanImageTextData.message);
				}
				break;
			}
		};
	};
	final void setdata() {
		// A null list and an empty list both take the no-data branch, which hides the web view and
		// shows llNodata instead.
		if(mBeanImageTextData.entity.offlineCourse!=null&&mBeanImageTextData.entity.offlineCourse.size()>0){
			offlineCourse = new ArrayList<BeanImageTextItem>();
			offlineCourse.addAll(mBeanImageTextData.entity.offlineCourse);
			web  = JSUtil.getJSString(offlineCourse);
			// With a null base URL and a null history URL, the generated HTML is loaded as inline
			// text/html in UTF-8.
			tv_introduce_course.loadDataWithBaseURL(null, web, "text/html", "utf-8", null);
		}else{
			tv_introduce_course.setVisibility(View.GONE);
			llNodata.setVisibility(View.VISIBLE);
		}
		
	}
	
}
