/*
 * Shows a course's details for a student, teacher or assistant role and routes the user to related
 * screens. initTitle reads the course id and role from the intent and wires the two toolbar
 * buttons. initData fetches the course detail and stores the bean. It then posts message 0 to the
 * handler, which copies fields into the activity, sets the collect icons, builds the share object
 * and initialises the tabs. Messages 1 to 4 come from the toolbar popup menus and open management
 * or QR screens. The study button checks login, purchase and session before opening the study
 * screen, and onResume refetches after a trip to the shopping cart.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.WebviewToolbarTabsBaseActivity;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanOfflineCourseDetail;
import cc.evrotra.online.user.ActivityMyShoppingTrolley;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import cc.evrotra.online.utils.CollectUtil;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ActivityPPTCourseIntro extends WebviewToolbarTabsBaseActivity {
    /**
     * Assigned only after a successful fetch in initData; null before that, which the QR paths
     * check before use.
     */
    BeanOfflineCourseDetail mBeanOfflineCourseDetail;
    /**
     * iscollected and isok hold server text such as "true"; while they are empty or null the
     * detail has not been applied yet.
     */
    String courseId,iscollected,courseName,courseLogo,teacherName,lessontimes,isok;
    public static final int COURSE_STUDENT =0;//学员
    public static final int COURSE_TEACHER =1;//老师
    public static final int COURSE_ZHUJIAO =2;//助教   
    /**
     * Role parsed from the intent; it picks the toolbar icons and what each toolbar button does.
     */
    public int  type ;
    OnekeyShare oks;
    /**
     * Set when the user leaves for the shopping cart from the purchase dialog, so onResume reloads
     * the detail once and then clears it.
     */
    boolean isBuyGo;
    Dialog loadingDialog;
    @Override
    protected void initTitle() {
    	// Shown before the request starts; it is dismissed in handler case 0 once the detail has
    	// been applied.
    	loadingDialog=ShowUtils.createLoadingDialog(context, true);
    	loadingDialog.show();
        courseId = getIntent().getStringExtra("courseId");
        //老师  、学员() 、助教  type  类型
        String s = getIntent().getStringExtra("type");
        // A missing or empty "type" extra defaults to student; non-numeric text makes
        // Integer.parseInt throw NumberFormatException.
        type =StringUtil.isEmpty(s)? COURSE_STUDENT : Integer.parseInt(getIntent().getStringExtra("type"));

        setTitleText("课程详情");
        // Students get the collect icon on the right button and other roles get a menu icon; on
        // the second button only assistants get the collect icon, the rest a share icon.
        int resId = type == COURSE_STUDENT ? R.drawable.uncollection_greybg : R.drawable.content_nenu;
        int resId2 = type != COURSE_ZHUJIAO ? R.drawable.share_addbg : R.drawable.uncollection_greybg;
        setRightButton2(resId2, new OnClickMyListener() {
			
			@Override
			public void onClick(View v) {
		       // courseName and courseLogo are filled only in handler case 0, so this guard blocks
		       // the button until the detail has loaded.
		       if ( StringUtil.isEmpty(courseId) ||StringUtil.isEmpty(courseName)|| StringUtil.isEmpty(courseLogo) ){
		    		ShowUtils.showMsg(context, "数据获取失败,请检查您的网络!");
			    	return;
				}
			// The assistant's second button collects the course; for students and teachers it
			// opens the QR background screen with type 5, like handler case 4.
			switch (type) {
			case COURSE_ZHUJIAO:
				collectedOrNot();
				break;

		    default:
				if (mBeanOfflineCourseDetail == null) {
					return;
				}
				Intent intent = new Intent(context,ActivitySetQrBg.class);
				intent.putStringArrayListExtra("peculiarPic",(ArrayList<String>) mBeanOfflineCourseDetail.entity.course.qrPicList);
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseImg", courseLogo);
				intent.putExtra("type", 5);
				startActivity(intent);
				break;
		    	}
			}
		});
        setRightButton(resId, new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // The right button collects for students and opens a popup menu for teachers and
                // assistants.
                switch (type) {
                    case COURSE_STUDENT:
                        collectedOrNot();
                        break;
                    case COURSE_TEACHER:
                        ArrayList<String> arr = new ArrayList<String>();
                        arr.add("编辑课程");
                        arr.add("助教管理");
                        arr.add("学员管理");
                        ShowUtils.showStringListWindow(context, getRootView(), arr,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                                            View arg1, int arg2, long arg3) {
                                                   // Positions 0, 1 and 2 become messages 1, 2 and 3:
                                                   // edit course, assistant management and student
                                                   // management.
                                                   handler.sendEmptyMessage(arg2+1);
                                    }
                                });
                        break;
                    case COURSE_ZHUJIAO:
                        ArrayList<String> arr2 = new ArrayList<String>();
                        arr2.add("学员管理");
                        arr2.add("分享");
                        ShowUtils.showStringListWindow(context, getRootView(), arr2,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> arg0,
                                                            View arg1, int arg2, long arg3) {
                                        // Adding 3 maps position 0 to case 3 (student management)
                                        // and position 1 to case 4 (QR/share), so tapping the
                                        // second entry sends 4.
                                        handler.sendEmptyMessage(arg2+3);
                                    }
                                });
                        break;
                }
            }
        });

    }

    /**
     * Handles three states of iscollected: "true" means already collected; other non-empty text
     * triggers the collect request; empty means the detail never loaded, so the user is asked to
     * log in or shown a data error.
     */
    final void collectedOrNot() {
        if (!StringUtil.isEmpty(iscollected) &&("true".equals(iscollected))){
            ShowUtils.showMsg(context, "您已经收藏过此课程!");
            return;
        }
        if (!StringUtil.isEmpty(iscollected) && !("true".equals(iscollected))) {
            // On success the field becomes "true" so a second tap hits the early return. The
            // collected icon goes on whichever button belongs to the current role.
            CollectUtil.getInstance().collect(context, 0, courseId, new CollectSuccessCallBack() {
                @Override
                public void onCollectSuccess() {
                    ShowUtils.showMsg(context, "收藏成功");
                    iscollected = "true";
                    if (type == COURSE_STUDENT) {
                        setRightButton(R.drawable.collection_greybg, null);
                    } else if (type == COURSE_ZHUJIAO) {
                        setRightButton2(R.drawable.collection_greybg, null);
                    }
                }

                @Override
                public void onFail() {
                    ShowUtils.showMsg(context, "收藏失败");
                }
            }, TAG);
        } else if (StringUtil.isEmpty(iscollected)) {
            if (!UserStateUtil.isLogined()) {
                UserStateUtil.NotLoginDialog(context);
            } else {
                ShowUtils.showMsg(context, "数据获取失败");
            }
        }
    }

    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
    	// LinkedHashMap keeps the entries in the order they are added below: intro, teacher,
    	// outline, value.
    	LinkedHashMap<String, BaseFragment> map = new LinkedHashMap<String, BaseFragment>();
        FragmentPPTIntro fragmentIntroCourse = new FragmentPPTIntro();
        // Reads mBeanOfflineCourseDetail without a null check, so this must only run after a
        // successful fetch has stored the bean.
        fragmentIntroCourse = (FragmentPPTIntro) CommonUtil.addBundleSerializable(fragmentIntroCourse, "IntroduceCourse", mBeanOfflineCourseDetail.entity.course);
        map.put("简介", fragmentIntroCourse);
        List<BeanOfflineCourseDetail.Entity.Course.TeacherItem> teacherList = mBeanOfflineCourseDetail.entity.course.teacherList;
        // A teacher entry is added only when the first teacher has a non-empty id, honors and
        // career; later teachers are never shown.
        if (teacherList != null && teacherList.size() > 0
                &&!(StringUtil.isEmpty(teacherList.get(0).id)
                || StringUtil.isEmpty(teacherList.get(0).honors) || StringUtil.isEmpty(teacherList.get(0).career))
                ) {
            FragmentIntroduceTheacher teacher = new FragmentIntroduceTheacher();
            teacher = (FragmentIntroduceTheacher) CommonUtil.addBundleSerializable(teacher, "TeacherItem", teacherList.get(0));
            map.put("导师", teacher);
        }
        // The outline and value entries share one fragment class and differ only by the "type"
        // string, "2" or "3", and each is added only when its server flag is "1".
        if ("1".equals(mBeanOfflineCourseDetail.entity.course.isHaveOutline)) {
            FragmentPPTOutlineValue fragmentOutline = new FragmentPPTOutlineValue();
            fragmentOutline = (FragmentPPTOutlineValue) CommonUtil.addBundleString(fragmentOutline, "type", "2");
            map.put("纲要", fragmentOutline);
        }
        if ("1".equals(mBeanOfflineCourseDetail.entity.course.isHaveValue)) {
            FragmentPPTOutlineValue fragmentPPTOutlineValue = new FragmentPPTOutlineValue();
            fragmentPPTOutlineValue = (FragmentPPTOutlineValue) CommonUtil.addBundleString(fragmentPPTOutlineValue, "type", "3");
            map.put("价值", fragmentPPTOutlineValue);
        }
        return map;
    }

    @Override
    public void setAppBarLayoutChanged(int offset) {

    }
    
    @Override
    public View initBottomView() {
		View view = View.inflate(context , R.layout.layout_pptcourseintroduce_bottom, null);
		bt_study = (Button) view.findViewById(R.id.bt_study);
		bt_study.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// For teachers (1 is COURSE_TEACHER) this overwrites the server's isok with
				// "true", so the purchase check below always passes for them.
				if (1 == type) {
					isok = "true";
				}

				// The checks run in this order: login, then loaded data (isok not empty), then
				// purchase, then the session check that opens the study screen.
				if (!UserStateUtil.isLogined()){
					UserStateUtil.NotLoginDialog(context);
				}else if (StringUtil.isEmpty(isok)){
					ShowUtils.showMsg(context, "请求数据错误,请检查网络!");
				} else if(!Boolean.valueOf(isok)){
	                 ShowUtils.showDiaLog(context, "温馨提醒", "此课程您还没有购买,请先购买再学习.祝您学有所成!" , new ShowUtils.ConfirmBackCall() {
					@Override
					public void confirmOperation() {
						// The flag makes onResume refetch when the user returns, picking up a
						// purchase made in the cart; the course id is saved under
						// "ShoopingCourseId" before leaving.
						isBuyGo = true;
                     Intent intent = new Intent(context, ActivityMyShoppingTrolley.class);
                     SharedPreferencesUtil.getInstance().editPutString("ShoopingCourseId", courseId);
                     startActivity(intent);
				 }
			 });

				}else {
					// The failure callback offers to log in again; the success callback opens the
					// study screen with the course data collected in handler case 0.
					UserStateUtil.loginInFailuer(ActivityPPTCourseIntro.this,
						new UserStateUtil.FailureCallBack() {
					@Override
					public void onFailureCallBack() {
						ShowUtils.showDiaLog(context, "温馨提示", "用户登录已经过期,需要您重新登录", new ShowUtils.ConfirmBackCall() {
							@Override
							public void confirmOperation() {
                             Intent intent = new Intent(context, LoginActivity.class);
                             context.startActivity(intent);
						 }
					 });
					}
				}, new UserStateUtil.SuccessCallBack() {
					@Override
					public void onSuccessCallBack() {
					   Intent intent = new Intent(context, ActivityPPTCourseStudy.class);
				       intent.putExtra("type",type);
				       intent.putExtra("courseId",courseId);
				       intent.putExtra("courseName",courseName);
				       intent.putExtra("teacherName",teacherName);
				       intent.putExtra("iscollected",iscollected);
				       // The cast needs qrPicList to be an ArrayList at runtime; any other List
				       // type throws ClassCastException.
				       intent.putStringArrayListExtra("qrPicList",(ArrayList<String>) mBeanOfflineCourseDetail.entity.course.qrPicList);
			           startActivity(intent);
				}
		}, TAG);
				}
		}
	});
		return view;
	}
    
    private Button bt_study;
    
    /**
     * Created while the activity is constructed, so it handles messages on that thread's looper.
     * Message 0 comes from initData and messages 1 to 4 from the toolbar popup menus.
     */
    Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Case 0 applies the freshly stored bean: collect state first, then the cached
				// fields, the share object and the tabs.
				iscollected = mBeanOfflineCourseDetail.entity.iscollected;
	            if (type == COURSE_STUDENT) {
	                //type =  COURSE_STUDENT 显示是否收藏
	                if ("true".equals(iscollected)) {
	                    iscollected = "true";
	                    setRightButton(R.drawable.collection_greybg, null);
	                } else {
	                    setRightButton(R.drawable.uncollection_greybg, null);
	                }
	            } else if (type == COURSE_ZHUJIAO) {
	                if ("true".equals(iscollected)) {
	                    iscollected = "true";
	                    setRightButton2(R.drawable.collection_greybg, null);
	                } else {
	                    setRightButton2(R.drawable.uncollection_greybg, null);
	                }
	            }
	
	            courseName = mBeanOfflineCourseDetail.entity.course.name;
	            courseLogo = mBeanOfflineCourseDetail.entity.course.courseLogo;
	            List<BeanOfflineCourseDetail.Entity.Course.TeacherItem> teachers = mBeanOfflineCourseDetail.entity.course.teacherList;
	            teacherName = teachers != null && teachers.size() > 0 ? teachers.get(0).name : "";
	            lessontimes = mBeanOfflineCourseDetail.entity.course.lessonPeriod;
	            // Saves the course id in shared preferences under "courseId", overwriting the
	            // previous course's value.
	            SharedPreferencesUtil.getInstance().editPutString("courseId", courseId);
	
	            setCourseLogo(courseLogo, courseName);
	            isok = mBeanOfflineCourseDetail.entity.isok;
	            // isok is parsed the same way as on the study button, so only "true" passes true
	            // to the share builder.
	            oks = ShareUtil.getInstance().showShare(2, courseId, courseName, courseLogo, Boolean.valueOf(isok), null, "课程: " + courseName + "\n导师: " + teacherName + "\n时间: " + lessontimes);
	
	            // Tabs are built only here because setupViewPager dereferences the bean stored
	            // just before this message was sent.
	            initTabsViewPager();
	        
	            if(loadingDialog!=null&&loadingDialog.isShowing()){
	            	loadingDialog.dismiss();
	            }
				break;
				
			case 1:
				 Intent in=new Intent(context, ActivityPPTCourseCreate.class);
				 in.putExtra("courseId", courseId);
				startActivity(in);
				break;
				
			case 2:
				 Intent zhu=new Intent(context, AssistantInputActivity.class);
				 zhu.putExtra("courseId", courseId);
				startActivity(zhu);
				break;
				
			case 3:
				 Intent xue=new Intent(context, StudentInputActivity.class);
				 xue.putExtra("courseId", courseId);
				startActivity(xue);				
				break;

			case 4:
				// Returns early when the detail has not loaded, since the QR screen needs its
				// picture list.
				if (mBeanOfflineCourseDetail == null) {
					return;
				}
				Intent intent = new Intent(context,ActivitySetQrBg.class);
				intent.putStringArrayListExtra("peculiarPic",(ArrayList<String>) mBeanOfflineCourseDetail.entity.course.qrPicList);
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseImg", courseLogo);
				intent.putExtra("type", 5);
				startActivity(intent);
				break;
		
			default:
				break;
			}
		}
     };
     
    
    @Override
    protected void initData() {
    	// Disables the top layout before the request is sent.
    	getPlayerTopLayout().setEnabled(false);
        String url = ConstantsOnline.OFFLINE_COURSE;
        MyBaseParser<BeanOfflineCourseDetail> parser = new MyBaseParser<BeanOfflineCourseDetail>(BeanOfflineCourseDetail.class);
        RequestVO vo = new RequestVO(url, context, ParamsMapUtil.getOfflineCourse(courseId), parser, TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<BeanOfflineCourseDetail>() {
            @Override
            public void onSuccess(@NonNull BeanOfflineCourseDetail bean) {

                // success is text parsed with Boolean.valueOf. A missing entity or course shows a
                // message and posts nothing, so handler case 0 does not run and the loading dialog
                // is not dismissed by it.
                if (Boolean.valueOf(bean.success)) {
                    if (bean.entity == null || bean.entity.course == null) {
                        ShowUtils.showMsg(context, "请求数据异常");
                        return;
                    }
                    mBeanOfflineCourseDetail = bean;
                    // The bean is stored before posting, so case 0 can read it; the view updates
                    // are left to the handler.
                    handler.obtainMessage(0).sendToTarget();

                }else{
                	ShowUtils.showMsg(context, bean.message);
                }

            }
        });
    }
    
    
    @Override
	protected void onResume() {
		super.onResume();
		 // onResume runs on every return to this screen, but the detail is refetched only after
		 // the cart trip, and the flag is reset so the next resume does not reload again.
		 if (isBuyGo) {
	            initData();
	            isBuyGo = false;
	     }
	}

	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open list popup and consumes the key; only when no popup is showing
        // does the base class handle it.
        boolean b = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ShowUtils.isShowingListDialog()) {
                ShowUtils.disMissListDialog();
            } else {
                b = super.onKeyDown(keyCode, event);
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
