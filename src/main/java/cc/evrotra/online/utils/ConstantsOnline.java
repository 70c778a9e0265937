/*
 * Builds each endpoint URL by appending a relative path to SERVER_URL. SERVER_URL is read from the
 * online.server system property once, when the class is initialised, and falls back to the default
 * shown. Setting the property later changes none of these constants, because each is a static
 * final string fixed at that moment. Paths are joined without a separator, so the base must end
 * with a slash. Most paths sit under app/ and a few live endpoints under eus/v1/. Every share/
 * path ends with a slash, so callers append ids.
 */
package cc.evrotra.online.utils;

/**
 * 服务器接口地址。服务器地址读自设置 online.server（Java 系统属性），默认 http://127.0.0.1:8080/
 */
public class ConstantsOnline {
    //服务器地址
    public static final String SERVER_URL = System.getProperty("online.server", "http://127.0.0.1:8080/");

    //登录
    public static final String LOGIN = SERVER_URL + "app/login";
    //上传图片
    public static final String IMAGE_UPLOAD = SERVER_URL + "app/uploadImage";
    //收藏课程
    public static final String COLLECTION_COURSE = SERVER_URL + "app/collectCourse";
    //收藏文章
    public static final String COLLECTION_ARTICLE = SERVER_URL + "app/collectArticle";
    //收藏活动
    public static final String COLLECT_SPORT = SERVER_URL + "app/collectSport";
    //活动详情（及已报名学友，分页）
    public static final String SPORT_DETAIL = SERVER_URL + "app/sportDetail";
    //活动报名
    public static final String JOIN_SPORT = SERVER_URL + "app/joinSport";
    //城市信息
    public static final String BASIC_DATA = SERVER_URL + "app/basicData";
    //保存笔记
    public static final String SAVE_NOTE_TELECAST_COURSE = SERVER_URL + "app/saveNote";
    //提问
    public static final String ADD_COURSEQUESTION = SERVER_URL + "app/addQuestion";
    //钱包明细（充值、收入等，按月分页）
    public static final String MY_WALLET_DAOSHI = SERVER_URL + "app/walletDetail";
    //零钱明细饼图、课程和学员收入排名（ymtype 0/1/2）
    public static final String GET_INCOME_CHART = SERVER_URL + "app/incomeChart";
    //学习记录
    public static final String COUSER_PLAYERTIMES = SERVER_URL + "app/playerTimes";
    //直播状态（与小直播后台同一接口）
    public static final String CHECK_LIVESTATUS = SERVER_URL + "eus/v1/liveStatus";
    //创建直播课
    public static final String ORDER_LIVE = SERVER_URL + "eus/v1/orderLive";
    //老师结束直播
    public static final String STOP_LIVE = SERVER_URL + "eus/v1/teacherStopLive";
    //直播课的同学
    public static final String SCHOOLMATE_LIST_TELECAST_COURSE = SERVER_URL + "eus/v1/getClassMateList";
    //用户（老师）资料
    public static final String GET_USER_INFO = SERVER_URL + "app/getUserInfo";
    //我的名片（读取、保存）
    public static final String USER_CARD = SERVER_URL + "app/userCard";
    /**
     * Saving the card has its own path, separate from USER_CARD, which reads it. Like every
     * constant here it is a complete URL. Callers pass such a constant as the first argument of
     * RequestVO, as ActivityUserShow does with GET_USER_INFO and ATTENTION_OTHERS.
     */
    public static final String ALTER_USER_CARD = SERVER_URL + "app/alterUserCard";
    //名片背景
    public static final String USER_CARD_BANNER = SERVER_URL + "app/userCardBanner";
    //名片分享链接（网页），后接 userId
    public static final String SHARE_CARD = SERVER_URL + "share/card/";
    //我的站内信、删除站内信
    public static final String MY_MESSAGE = SERVER_URL + "app/myMessage";
    /**
     * Deleting a message has its own path, separate from MY_MESSAGE, which lists messages. Both
     * are fixed when the class loads, like the rest.
     */
    public static final String DELETE_MESSAGE = SERVER_URL + "app/deleteMessage";
    //关注
    public static final String ATTENTION_OTHERS = SERVER_URL + "app/attention";
    //我的钱包（省币、余额）
    public static final String MY_WALLET = SERVER_URL + "app/myWallet";
    //确认订单
    public static final String CONFIRM_ORDER = SERVER_URL + "app/confirmOrder";
    //订单的第三方支付信息
    public static final String CHECK_ORDER = SERVER_URL + "app/checkOrder";
    //订单是否已支付
    public static final String ORDER_QUERY = SERVER_URL + "app/orderQuery";
    //第三方支付成功后登记
    public static final String PAY_SUCCESS = SERVER_URL + "app/paySuccess";
    //直播试看时长
    public static final String UPLOAD_FREE_TIME = SERVER_URL + "app/uploadFreeTime";
    //不卡直播课的学习状态（是否已购、已试看时长、房间号）
    public static final String LIVE_STUDY_BUKA = SERVER_URL + "app/liveStudyBuka";
    //创建不卡直播间
    public static final String CREATE_LIVE_BUKA = SERVER_URL + "app/createLiveBuka";
    //直播分享链接（网页），后接 courseId[/userId]
    public static final String SHAR_LIVE = SERVER_URL + "share/live/";
    //课程分享链接（网页），后接 courseId[/userId]
    public static final String SHARE_COURSE = SERVER_URL + "share/course/";
    //课程中心：课程列表（全部或按学科）
    public static final String COURSE = SERVER_URL + "app/course";
    //轮播图
    public static final String HOME_ROLLVIEW = SERVER_URL + "app/rollView";
    //学科分类
    public static final String HOME_ARCHITECTURE = SERVER_URL + "app/architecture";
    //课程介绍
    public static final String COURSE_INTRODUCE = SERVER_URL + "app/courseIntroduce";
    //课程的感悟
    public static final String COURSE_ASSESS = SERVER_URL + "app/courseAssess";
    //学习记录
    public static final String COURSE_LEARNING_RECORDS = SERVER_URL + "app/learningRecords";
    //查看笔记
    public static final String SHOW_NOTE_TELECAST_COURSE = SERVER_URL + "app/showNote";
    //课程的笔记列表
    public static final String COURSE_NOTICES = SERVER_URL + "app/courseNotes";
    //课程的提问列表
    public static final String COURSE_QUESTIONS = SERVER_URL + "app/courseQuestions";
    //我的课程（按类型）
    public static final String MY_COURSE = SERVER_URL + "app/myCourse";
    //删除课程
    public static final String DELETE_COURSE = SERVER_URL + "app/deleteCourse";
    //线下课详情
    public static final String OFFLINE_COURSE = SERVER_URL + "app/offlineCourse";
    //线下课学习（目录、讨论组）
    public static final String OFFLINE_COURSE_STUDY = SERVER_URL + "app/offlineCourseStudy";
    //线下课的图文（介绍、大纲、价值、讲义）
    public static final String IMAGE_TEXT_DATA = SERVER_URL + "app/imageTextData";
    //创建、编辑线下课
    public static final String CREATE_OFFLINECOURSE = SERVER_URL + "app/createOfflineCourse";
    //保存图文
    public static final String CREATE_SAVEIMAGETEXT = SERVER_URL + "app/saveImageText";
    //新建章节
    public static final String CREATECHAPTER = SERVER_URL + "app/createChapter";
    //编辑讲义
    public static final String EDIT_HANDOUT = SERVER_URL + "app/editHandout";
    //讲义的开放状态
    public static final String UPDATE_COURSE_STATE = SERVER_URL + "app/updateCourseState";
    //助教、学员列表
    public static final String GETENTERING_LIST = SERVER_URL + "app/enteringList";
    //录入助教、学员
    public static final String ENTERING = SERVER_URL + "app/entering";
    //删除助教、学员
    public static final String DELETE_ENGETERING = SERVER_URL + "app/deleteEntering";
    //答疑列表
    public static final String GET_QA_LIST = SERVER_URL + "app/qaList";
    //删除答疑
    public static final String DELECT_ANSWER = SERVER_URL + "app/deleteAnswer";
    //创建、完善答疑
    public static final String PERFECT_ANSWER = SERVER_URL + "app/perfectAnswer";
    //评论列表
    public static final String GET_COMENTS_LIST = SERVER_URL + "app/commentList";
    //发表评论
    public static final String SUBMIT_COMMIT = SERVER_URL + "app/submitComment";
    //点赞
    public static final String TAP_PRAISE = SERVER_URL + "app/tapPraise";
    //同学列表（全部、同行、搜索）
    public static final String SCHOOL_MATE_LIST = SERVER_URL + "app/schoolMateList";
    //直播课简介
    public static final String LIVE_INTRODUCE = SERVER_URL + "app/liveIntroduce";
    //免费直播课报名
    public static final String COURSE_FREELIVE = SERVER_URL + "app/liveFree";
    //搜索
    public static final String SEARCH = SERVER_URL + "app/search";
    //文章详情（网页），后接 articleId
    public static final String ARTICLE_DETAILS = SERVER_URL + "share/article/";
    //导师名片
    public static final String DAOSHI_CARD = SERVER_URL + "app/teacherCard";
    //首页（精品课程、精品直播、大咖直播、文章）
    public static final String HOME_PAGE = SERVER_URL + "app/homePage";
    //文章列表
    public static final String ARTICLE_LIST = SERVER_URL + "app/articleList";
    //直播列表（精品直播、大咖直播）
    public static final String TEACHER_TELECAST_LIST = SERVER_URL + "app/telecastList";
    //老师自己的直播列表
    public static final String SHARE_TEACHER_TELECAST = SERVER_URL + "app/teacherTelecastList";
    //导师列表（全部或按学科）
    public static final String DAOSHI_LIST = SERVER_URL + "app/teacherList";
    //登录用户的导师id
    public static final String DAOSHI_Id = SERVER_URL + "app/teacherId";
    //导师的课程
    public static final String DAOSHI_CAUSRE = SERVER_URL + "app/teacherCourse";
    //导师的文章
    public static final String DAOSHI_ARTICLE = SERVER_URL + "app/teacherArticle";
    //导师的心愿墙
    public static final String DAOSHI_WISHES = SERVER_URL + "app/teacherWishes";
    //写心愿
    public static final String NEW_WISHES = SERVER_URL + "app/newWishes";
    //导师空间
    public static final String TEACHER_SPACE = SERVER_URL + "app/teacherSpace";
    //新建文章
    public static final String CREATE_ARTICLE = SERVER_URL + "app/createArticle";
    //讲义课程分享链接（网页）
    public static final String SHAR_PPT_COURSE = SERVER_URL + "share/pptCourse/";
    // 我的课程、答疑、优惠券、发票
    //一门课的文字答疑
    public static final String COURSE_TEXTANSWER = SERVER_URL + "app/courseTextAnswer";
    //我的优惠券
    public static final String MY_COUPON = SERVER_URL + "app/myCoupon";
    //分享优惠券
    public static final String SHARE_MY_COUPON = SERVER_URL + "app/shareMyCoupon";
    //优惠券的分享链接
    public static final String SHARE_COUPON = SERVER_URL + "share/coupon/";
    //可开发票的订单
    public static final String REQUEST_ORDER = SERVER_URL + "app/requestOrder";
    //索要发票
    public static final String REQUEST_INVOICE = SERVER_URL + "app/requestInvoice";
    //发票列表
    public static final String INVOICE_LIST = SERVER_URL + "app/invoiceList";
    // 个人中心：笔记、活动、地址、代言、同学
    //有笔记的课程
    public static final String MY_NOTECOURSE = SERVER_URL + "app/myNoteCourse";
    //一门课的我的笔记
    public static final String MY_NOTE_ONECOURSE = SERVER_URL + "app/myNoteOneCourse";
    //我的活动（收藏 type 1，参加 type 3）
    public static final String MY_SPORT = SERVER_URL + "app/mySport";
    //我的收货地址
    public static final String MY_ADDRESS = SERVER_URL + "app/myAddress";
    //我的代言
    public static final String MY_REPRESENT = SERVER_URL + "app/myRepresent";
    //我的同学（关注）
    public static final String MY_SCHOOLMATE = SERVER_URL + "app/mySchoolMate";
    //WSOUP会员专区：直播列表
    public static final String WSUOP_TEACHER_TELECAST_LIST = SERVER_URL + "app/wsoupTelecastList";
    //WSOUP会员专区：课程列表
    public static final String WSUOP_COURSE_LIST = SERVER_URL + "app/wsoupCourseList";
    //活动列表（全部、同城、其他城市；keyword=wsoup 为会员专区）
    public static final String SPORT = SERVER_URL + "app/sportList";
    //发布活动
    public static final String SPORT_ISSUE = SERVER_URL + "app/sportIssue";
    // 购物车、收藏、购买记录、设置
    //我的购物车（goodsid 为要买的课程）
    public static final String MY_SHOPPING = SERVER_URL + "app/myShopping";
    //删除购物车中的课程
    public static final String TROLLEY_DEL_COURSE = SERVER_URL + "app/trolleyDelCourse";
    //我收藏的课程、文章
    public static final String MY_COLLECT_COURSE = SERVER_URL + "app/myCollectCourse";
    /**
     * The article favourites list has its own path, separate from MY_COLLECT_COURSE for courses.
     * Both differ from COLLECTION_COURSE and COLLECTION_ARTICLE, which are the paths for
     * collecting an item.
     */
    public static final String MY_COLLECT_ARTICLE = SERVER_URL + "app/myCollectArticle";
    //购买记录（每页一个订单）
    public static final String MY_ORDER = SERVER_URL + "app/myOrder";
    //检查更新
    public static final String UPDATA_APP = SERVER_URL + "app/updataApp";
    //修改密码
    public static final String ALTER_PASSWORD = SERVER_URL + "app/alterPassword";
}
