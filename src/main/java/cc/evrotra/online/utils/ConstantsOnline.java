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
    //保存笔记
    public static final String SAVE_NOTE_TELECAST_COURSE = SERVER_URL + "app/saveNote";
    //提问
    public static final String ADD_COURSEQUESTION = SERVER_URL + "app/addQuestion";
    //钱包明细（充值、收入等，按月分页）
    public static final String MY_WALLET_DAOSHI = SERVER_URL + "app/walletDetail";
    //学习记录
    public static final String COUSER_PLAYERTIMES = SERVER_URL + "app/playerTimes";
}
