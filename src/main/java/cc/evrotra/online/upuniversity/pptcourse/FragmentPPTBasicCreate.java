/*
 * Collects the basic details of a PPT course (image, name, price, start time, city and address,
 * and a description of suitable students) and either creates a new course or edits the one whose
 * courseId arrives in the arguments. initView binds the widgets and decides the mode from whether
 * courseId is empty. initData then either sets today as the default start time or loads the course
 * and fills the form, and only after that attaches the listeners. The next-step button validates
 * through getData, saves through saveData when something must be stored, and asks the host
 * ActivityPPTCourseCreate to move to the next step. onActivityResult routes the city, address and
 * image results back into the form.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.function.LocationActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanOfflineCourseDetail;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTBasic;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTBasicSave;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.citychoose.CityChooseActity;
import cc.evrotra.online.view.roundedimageview.RoundedImageView;
import cc.evrotra.online.view.wheelview.JudgeDate;
import cc.evrotra.online.view.wheelview.MyAlertDialog;
import cc.evrotra.online.view.wheelview.ScreenInfo;
import cc.evrotra.online.view.wheelview.WheelMain;

import java.text.ParseException;
import java.util.Calendar;

/**
 * 青学堂下PPT课程  创建 - 基础信息界面
 */
public class FragmentPPTBasicCreate extends BaseFragment {

    ImageChooseUtil imageChooseUtil;//图片文件选择器
    RoundedImageView iv_course_pic;//课程图片
    EditText et_coursename;//课程名称输入框
    EditText et_courseprice;//课程价格输入框
    private RelativeLayout rl_starttime;//开始日期Layout
    TextView tv_starttime;//开始日期
    EditText et_courseaddress;//课程地点
    private TextView tv_nextstep;//下一步
    EditText et_suit_user;//适合群体文本输入框
    TextView indexNum;//适合群体 字数显示
    private LinearLayout ll_city;
    private TextView tv_city;

    /**
     * City picked on the city screen; the string "0" means none has been chosen yet, and the
     * address button refuses to open the location screen while it holds that value.
     */
    String newCity="0";
    private TextView tv_address;

    private String address;

    private ImageView iv_adress;
    MyAlertDialog dialog;
    String time;

    String picUrl;

    Dialog saveDialog;   //保存数据加载中

    /**
     * Request payload sent by saveData; getData fills it from the form, and it keeps the course id
     * once one is known.
     */
    BeanPPTBasic beanPPTBasic;  //传值

    /**
     * Course as last loaded or submitted; in edit mode getData and getIsChange compare the form
     * against it to detect changes.
     */
    BeanOfflineCourseDetail.Entity.Course course;
    /**
     * Reset in initView from whether courseId is empty, and set to false after the first
     * successful save so that later saves follow the edit path.
     */
    boolean isCreate = true;  //是否是添加
    WheelMain wheelMain;

    String courseId;
    String TAG;
    @Override
    protected View initView(LayoutInflater inflater) {
        // getArguments() must be non-null and carry "TAG" (passed on to network and image
        // requests) and "courseId" (empty or missing for a new course).
        TAG = getArguments().getString("TAG");
        courseId = getArguments().getString("courseId");
        View view = View.inflate(context, R.layout.fragment_create_pptbasic,null);
        iv_course_pic = (RoundedImageView)view.findViewById(R.id.iv_course_pic);
        et_coursename = (EditText)view.findViewById(R.id.et_coursename);
        et_courseprice = (EditText)view.findViewById(R.id.et_courseprice);
        rl_starttime = (RelativeLayout)view.findViewById(R.id.rl_starttime);
        et_courseaddress = (EditText)view.findViewById(R.id.et_courseaddress);
        iv_adress = (ImageView)view.findViewById(R.id.iv_adress);
        et_suit_user = (EditText)view.findViewById(R.id.et_suit_user);
        indexNum = (TextView)view.findViewById(R.id.indexNum);
        tv_starttime = (TextView)view.findViewById(R.id.tv_starttime);
        tv_nextstep = (TextView)view.findViewById(R.id.tv_nextstep);
        ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
        tv_city = (TextView) view.findViewById(R.id.tv_city);
        saveDialog = ShowUtils.createLoadingDialog(context, true);
        beanPPTBasic = new BeanPPTBasic();
        beanPPTBasic.userId = UserStateUtil.getUserId();//用户id
        isCreate = StringUtil.isEmpty(courseId);
        // Starts as a blank Course so the field is never null before a load finishes or in create
        // mode.
        course = new BeanOfflineCourseDetail().new Entity().new Course();
        return view;
    }

    @Override
    public void initData() {
        if(isCreate){  //创建
            initListener();
            tv_starttime.setText(StringUtil.getStringDate());//默认时间为今日
        }else {  //不是添加时  courseId不为空 ， 查询课程数据，进行编辑修改

            // Edit mode fetches the existing course by id; the form stays empty and has no
            // listeners until this request succeeds.
            RequestVO requestVO = new RequestVO(ConstantsOnline.OFFLINE_COURSE, context, ParamsMapUtil.getOfflineCourse(courseId), new MyBaseParser(
                    BeanOfflineCourseDetail.class), TAG);

            NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanOfflineCourseDetail>() {
                @Override
                @NonNull
                public void onSuccess(BeanOfflineCourseDetail beanCourseDetailsInfo) {
                    // Listeners are attached only when the entity and its course are both present,
                    // so a response without them leaves the form inert.
                    if (Boolean.valueOf(beanCourseDetailsInfo.success)) {//访问成功
                        if (beanCourseDetailsInfo.entity != null) {
                            if (beanCourseDetailsInfo.entity.course != null) {
                                course = beanCourseDetailsInfo.entity.course;
                                setData();//填充数据
                                initListener();//开启监听器
                            }
                        }
                    } else {//访问失败，提示失败信息
                        ShowUtils.showMsg(context, beanCourseDetailsInfo.message);
                    }
                }

            });
        }
    }

    /*
     * initview完成后设置监听器
     */
    final void initListener() {
        iv_course_pic.setOnClickListener(new View.OnClickListener() {//课程图片设置
            @Override
            public void onClick(View view) {
                // The chooser is built lazily on the first tap and then reused; onActivityResult
                // rebuilds it the same way if it is still null when a result arrives.
                if(imageChooseUtil == null){
                    imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity)context,
                            new ImageChooseDataCallBack() {
                                @Override
                                public void onCallBack(Bitmap bitmap, String picPath) {
                                    // The loading dialog shown before the picker opened is closed
                                    // here once an image comes back, and the chosen path becomes
                                    // picUrl.
                                    if (saveDialog.isShowing())
                                        saveDialog.dismiss();
                                    picUrl = picPath;
                                    ImageUtils.setImage(picUrl, iv_course_pic, R.drawable.rollview_default);
                                }
                            },new ForResultCallBack(){

                                @Override
                                public void startActivityForResult(Intent intent,
                                                                   int requestCode) {
                                    // Launching through the fragment sends the picker result to
                                    // this fragment's onActivityResult instead of only to the
                                    // activity.
                                    if (!saveDialog.isShowing())
                                        saveDialog.show();
                                    FragmentPPTBasicCreate.this.startActivityForResult(intent, requestCode);
                                }

                            },TAG);
                }
                imageChooseUtil.showChooseImageDialog();//弹出选择窗口
            }
        });

        //使用 带滚轮的时间选择器
        rl_starttime.setOnClickListener(new View.OnClickListener() {//开始时间  滚动选择器方式
            @Override
            public void onClick(View view) {
                // An empty string makes dateCheck default to today at 08:00; otherwise the picker
                // opens on the time already shown.
                String trim = tv_starttime.getText().toString().trim();
                if (!StringUtil.isEmpty(trim)) {
                    dateCheck(trim);
                } else {
                    dateCheck("");
                }
            }
        });
        //城市选择
        ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, CityChooseActity.class);
                // Request code 0 is what onActivityResult uses to recognise the city result, read
                // from the "text" extra.
                intent.putExtra("ChooseCode", 0);
                startActivityForResult(intent,0);
            }
        });
        //地址选择，需先选择城市
        iv_adress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location screen is given the chosen city, so a city has to be picked before
                // an address.
                if ("0".equals(newCity)) {
                    ShowUtils.showMsg(context, getString(R.string.sport_city));
                } else {
                    Intent intent = new Intent(context, LocationActivity.class);
                    intent.putExtra("city", newCity);
                    startActivityForResult(intent,LocationActivity.RESULT_GAODE_ADDRESS);
                }
            }
        });
        //下一步
        tv_nextstep.setOnClickListener(new View.OnClickListener() { //下一步
            @Override
            public void onClick(View view) {
                // getData returns true only when there is something to submit: always for a
                // complete new course, and for an edit only when a value differs from the loaded
                // course.
                if(getData()){
                    saveData();
                }else{
                    // A false result means either a required field is empty (getData has already
                    // shown the message) or an edit changed nothing; these checks separate the two
                    // cases. In create mode getData only returns false on an empty field, so this
                    // path advances only when editing with nothing changed.
                    if(isCreate){
                        if(StringUtil.isEmpty(picUrl)||StringUtil.isEmpty(et_coursename.getText().toString().trim())||
                               StringUtil.isEmpty(et_courseprice.getText().toString().trim())||
                               StringUtil.isEmpty(tv_starttime.getText().toString().trim())||
                               StringUtil.isEmpty(et_courseaddress.getText().toString().trim())||
                               StringUtil.isEmpty(et_suit_user.getText().toString().trim())){
                            return;
                        }
                    }else{
                        if(StringUtil.isEmpty(et_coursename.getText().toString().trim())||
                                StringUtil.isEmpty(et_courseprice.getText().toString().trim())||
                                StringUtil.isEmpty(tv_starttime.getText().toString().trim())||
                                StringUtil.isEmpty(et_courseaddress.getText().toString().trim())||
                                StringUtil.isEmpty(et_suit_user.getText().toString().trim())){
                            return;
                        }
                    }
                    ((ActivityPPTCourseCreate)getActivity()).switchNext();

                }
            }
        });
        //适合群体
        et_suit_user.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;	//保存输入框文字

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 100, e.g. 37 characters display "37/100"; the
                // count is only displayed, not capped here.
                indexNum.setText(temp.length()+"/100");
            }

        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The location screen must answer with RESULT_GAODE_ADDRESS as both request and result
        // code; an empty address only resets the hint and leaves any typed text in place.
        if (requestCode == LocationActivity.RESULT_GAODE_ADDRESS && resultCode == LocationActivity.RESULT_GAODE_ADDRESS && data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                address = bundle.getString("address");
                if (StringUtil.isEmpty(address)) {
                    et_courseaddress.setHint(getString(R.string.input_pptcourse_address));
                } else {
                    et_courseaddress.setText(address);
                }
            }

        } else if (requestCode == 0 && resultCode == 0 && data != null) {
            Bundle bundle = data.getExtras();
            if (null != bundle) {
                String text = bundle.getString("text");
                newCity = text;
                tv_city.setText(newCity);
            }
        } else if(imageChooseUtil == null){
            imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity)context,
                    new ImageChooseDataCallBack() {
                        @Override
                        public void onCallBack(Bitmap bitmap, String picPath) {
                            if (saveDialog.isShowing())
                                saveDialog.dismiss();
                            picUrl = picPath;
                            ImageUtils.setImage(picUrl, iv_course_pic, R.drawable.rollview_default);
                        }
                    },new ForResultCallBack(){

                        @Override
                        public void startActivityForResult(Intent intent,
                                                           int requestCode) {
                            if (!saveDialog.isShowing())
                                saveDialog.show();
                            FragmentPPTBasicCreate.this.startActivityForResult(intent, requestCode);
                        }

                    },TAG);
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        } else {
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
        }
        // The base class is still notified after the result has been routed here.
        super.onActivityResult(requestCode, resultCode, data);
    }



    /*
     * 获取数据
     *
     */
    final boolean getData() {
        // Fields are checked in screen order and only the first empty one is reported; the image
        // is required only when creating, since an edited course already has one.
        if((isCreate)&&(StringUtil.isEmpty(picUrl))){
            ShowUtils.showMsg(context,"课程图片不能为空");

        }else{
            String coursename = et_coursename.getText().toString().trim();//课程名
            if (StringUtil.isEmpty(coursename)) {
                ShowUtils.showMsg(context,"课程名不能为空");
            }else {
                String price = et_courseprice.getText().toString().trim();//价格
                if (StringUtil.isEmpty(price)) {
                    ShowUtils.showMsg(context,"课程价格不能为空");
                }else{
                    String time = tv_starttime.getText().toString().trim();//开始时间
                    if (StringUtil.isEmpty(time)) {
                        ShowUtils.showMsg(context,"开始时间不能为空");
                    }else{
                        String address = et_courseaddress.getText().toString().trim();//上课地点
                        if (StringUtil.isEmpty(address)) {
                            ShowUtils.showMsg(context,"详细地址不能为空");

                        }else{

                            String suit_user = et_suit_user.getText().toString().trim();//适合群体
                            if (StringUtil.isEmpty(suit_user)) {
                                ShowUtils.showMsg(context,"适合学员描述不能为空");

                            }else {
                                // New course: every value is copied both into the request bean and
                                // into course, so a later edit after the first save compares
                                // against what was submitted.
                                if ((isCreate)) {
                                    beanPPTBasic.logo = picUrl;
                                    course.courseLogo = picUrl;

                                    beanPPTBasic.courseName =  coursename;
                                    course.name = coursename;

                                    beanPPTBasic.coursePrice = price;
                                    course.currentPrice = price;

                                    beanPPTBasic.courseStartTime = time;
                                    course.startTime = time;

                                    beanPPTBasic.courseAddress = address;
                                    course.detailAddress = address;

                                    beanPPTBasic.suitStudentDes = suit_user;
                                    course.suitStudentDesc = suit_user;


                                    return true;

                                } else {  //编辑判断编辑前后是否有数据改变 有 提交入库 无 直接进入下一步

                                    // Edit: each trimmed value is compared with the loaded course
                                    // and then written into the bean, so the bean always holds the
                                    // full set whether or not it changed.
                                    boolean isChange = false;

                                    // picUrl starts as the loaded logo in setData, so this differs
                                    // only after a new image is picked.
                                    if(!course.courseLogo.equals(picUrl))
                                        isChange = true;
                                    beanPPTBasic.logo = picUrl;

                                    if(!coursename.equals(course.name))
                                        isChange = true;
                                    beanPPTBasic.courseName = coursename;
                                    course.name = coursename;

                                    if(!price.equals(course.currentPrice))
                                        isChange = true;
                                    beanPPTBasic.coursePrice = price;
                                    course.currentPrice = price;

                                    if(!time.equals(course.startTime))
                                        isChange = true;
                                    beanPPTBasic.courseStartTime = time;
                                    course.startTime = time;

                                    if(!address.equals(course.detailAddress))
                                        isChange = true;
                                    beanPPTBasic.courseAddress = address;
                                    course.detailAddress = address;

                                    if(!suit_user.equals(course.suitStudentDesc))
                                        isChange = true;
                                    beanPPTBasic.suitStudentDes = suit_user;
                                    course.suitStudentDesc = suit_user;

                                    return isChange;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required field is empty; the message has already been shown.
        return false;
    }

    /*
     * 填充数据
     */
    final void setData(){
        // Setting the id on the bean makes the later save update this course instead of creating a
        // new one.
        beanPPTBasic.courseId = courseId;

        picUrl = course.courseLogo;//图片
        et_coursename.setText(course.name);//课程名

        // Drops the decimal part and stores the result back into course, e.g. "99.00" becomes "99"
        // and "120" stays "120", so the change check compares like with like.
        int dotIndex = course.currentPrice.lastIndexOf(".");
        if (dotIndex >= 0) {
            course.currentPrice = course.currentPrice.substring(0, dotIndex);//价格处理，去掉小数部分
        }
        et_courseprice.setText(course.currentPrice);
        et_courseaddress.setText(course.detailAddress);//详细地址
        et_suit_user.setText(course.suitStudentDesc);//适合学员
        // Updated by hand because the counter otherwise refreshes only through the text watcher
        // attached after setData runs.
        indexNum.setText(course.suitStudentDesc.length()+"/100");
        tv_starttime.setText(course.startTime);
        ImageUtils.setImage(course.courseLogo, iv_course_pic, R.drawable.rollview_default);
    }

    /*
     * 保存数据到服务器
     */
    final void saveData(){


         // The dialog is dismissed once the request has finished, whatever its outcome.
         saveDialog.show();
        // The whole bean is serialised with toString() and sent as one parameter.
        RequestVO requestVO = new RequestVO(ConstantsOnline.CREATE_OFFLINECOURSE, context, ParamsMapUtil.getCreateOfflineCourse(beanPPTBasic.toString()), new MyBaseParser(
                BeanPPTBasicSave.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanPPTBasicSave>() {
            @Override
            public void onSuccess(BeanPPTBasicSave beanPPTBasicSave) {
                if (Boolean.valueOf(beanPPTBasicSave.success)) {
                    //保存成功，根据课程id判断是创建还是编辑的返回
                    ShowUtils.showMsg(context, "保存成功,进入下一步!");
                    // A success without a course id counts as a failure, since later steps need
                    // the id.
                    if(!StringUtil.isEmpty(beanPPTBasicSave.entity.courseId)){
                        beanPPTBasic.courseId = beanPPTBasicSave.entity.courseId;//设置课程id,下一步时传递到主activity
                        courseId = beanPPTBasic.courseId;
                        // Only the first save of a new course hands the id to the host and
                        // switches to edit mode; later saves and edits just move to the next step.
                        if(isCreate){//create时进入下一步整体的创建流程
                            ((ActivityPPTCourseCreate)getActivity()).setCourseId(beanPPTBasic.courseId);//设置主activity的课程id
                            isCreate = false;//已生成课程id，之后按编辑处理
                        }
                        ((ActivityPPTCourseCreate)getActivity()).switchNext();
                        saveDialog.dismiss();
                    }else{
                        saveDialog.dismiss();
                        ShowUtils.showMsg(context, "返回课程数据失败!");
                    }
                } else {
                    saveDialog.dismiss();
                    ShowUtils.showMsg(context, beanPPTBasicSave.message);
                }
            }
            @Override
            public void onFail() {
                saveDialog.dismiss();
                ShowUtils.showMsg(context, "保存失败!");
            }
        });
    }



    /*
     * 生成时间选择器  精确到分钟
     */
    final void dateCheck(String trim) {
        // Builds a wheel picker for date, hour and minute inside a dialog docked at the bottom of
        // the screen.
        View timepickerview =LayoutInflater.from(context).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        wheelMain = new WheelMain(timepickerview,true,true);
        wheelMain.screenheight = screenInfo.getHeight();

        // The local time field keeps the string the picker was opened with; an empty input falls
        // back to the current date string.
        if (StringUtil.isEmpty(trim)) {
            time = StringUtil.getStringDate();
        } else {
            time =trim;
        }
        Calendar calendar = Calendar.getInstance();
        // Only text in "yyyy-MM-dd HH:mm:ss" form is parsed; any other text leaves the calendar at
        // the current moment.
        if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm:ss")) {
            try {
                calendar.setTime(StringUtil.nDateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DATE);
        // With no previous value the picker opens at 08:00; with one, hour and minute come from
        // the calendar, which is the current time if the text did not parse.
        int hour = 8;
        int minute = 0;

        if(!StringUtil.isEmpty(trim)){
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            minute  = calendar.get(Calendar.MINUTE);
        }
        wheelMain.initDateTimePicker(year, month, day,hour,minute);

        dialog = new MyAlertDialog(context).builder()
                .setView(timepickerview)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
        dialog.setPositiveButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The wheel yields minute precision; only a time later than now is accepted, and
                // ":00" is appended so the label matches the seconds format that dateCheck and
                // getData expect.
                String getTime = wheelMain.getTime();//获取所选时间,精确到分钟格式
                if(StringUtil.getLongDate(getTime, "yyyy-MM-dd HH:mm")>System.currentTimeMillis()){
                    getTime += ":00";
                    tv_starttime.setText(getTime);
                    dialog.dismiss();
                }else{
                    // A past or current time keeps the dialog open so another can be picked.
                    ShowUtils.showMsg(context, "您选择的时间已过期!");
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.mydatadialogstyle);  // 添加动画
        dialog.show();
    }

    /*
     * 当前是否有修改数据 编辑时使用
     */
    public boolean getIsChange(){
        // Reports unsaved input for the host. Unlike getData it compares untrimmed text, so
        // trailing spaces alone count as a change.
        boolean isChange = false;

        String coursename = et_coursename.getText().toString();//课程名
        String price = et_courseprice.getText().toString();//价格
        String time = tv_starttime.getText().toString();//开始时间
        String address = et_courseaddress.getText().toString();//上课地点
        String suit_user = et_suit_user.getText().toString();//适合群体

        // Edit mode: any field differing from course is a change. Create mode: any non-empty field
        // or a picked image is a change.
        if((!isCreate&&((!course.courseLogo.equals(picUrl))||(!coursename.equals(course.name))||(!price.equals(course.currentPrice))||
                (!time.equals(course.startTime))||(!address.equals(course.detailAddress))||(!suit_user.equals(course.suitStudentDesc))))||
                (isCreate&&((!StringUtil.isEmpty(picUrl))||(!StringUtil.isEmpty(coursename))||(!StringUtil.isEmpty(price))||
                        (!StringUtil.isEmpty(time))||(!StringUtil.isEmpty(address))||(!StringUtil.isEmpty(suit_user))))){
            isChange = true;
        }

        return isChange;
    }
    /*
     * 获取     基础信息
     * 供主activity调用
     * 离线课程entity
     */
    public BeanOfflineCourseDetail.Entity.Course getBasicInfo(){
        // Builds a new Course from the current widgets rather than returning the course field, so
        // it reflects unsaved input; the start time is not trimmed.
        BeanOfflineCourseDetail.Entity.Course course = new BeanOfflineCourseDetail().new Entity().new Course();

        course.name = et_coursename.getText().toString().trim();
        course.currentPrice = et_courseprice.getText().toString().trim();
        course.startTime = tv_starttime.getText().toString();
        course.detailAddress = et_courseaddress.getText().toString().trim();
        course.suitStudentDesc = et_suit_user.getText().toString().trim();
        course.courseLogo = picUrl;//图片

        return course;
    }


}
