/*
 * Builds the String-to-String parameter map for each client request. Every public builder gets its
 * base from getParamsMap(), either directly or through getUserId(), getUid() or getUserIdOrNot(),
 * and then puts its own keys on it. The user's id is read from UserStateUtil when the builder
 * runs, so which user a map names depends on the login state at that moment. Some builders add a
 * key only when StringUtil.isEmpty reports the value non-empty; others put every argument as
 * given, including null. Shorter overloads fill the missing arguments with null or fixed literals
 * and delegate to a fuller overload, and this class declares no fields.
 */
package cc.evrotra.online.net;

import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.Map;

/**
 * 各接口请求参数的构建工具，公共参数由基类BaseParamsMapUtil提供
 */
public class ParamsMapUtil extends BaseParamsMapUtil {

	/**
	 * @return 带用户id的公共参数
	 */
	public static Map<String, String> getUserId() {
		// Puts the stored user id under userId on top of the common map. The id is read from
		// UserStateUtil on every call, so a map built before login can differ from one built
		// after. Most builders below start here, so their maps carry userId even when the lookup
		// returns an empty value.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("userId", UserStateUtil.getUserId());
		return paramsMap;
	}
	
	/**
	 * @return 带uid的公共参数
	 */
	public static Map<String, String> getUid() {
		// Does the same lookup as getUserId() but stores the result under the key uid. Builders
		// that start here send uid and no userId, so moving a builder between the two changes
		// which key the server receives.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("uid",UserStateUtil.getUserId());
		return paramsMap;
	}
	
	/**
	 * @param mobile 手机号
	 * @param forgetpwd
	 * @return 发送短信的参数*/
	public static Map<String, String> sendSms(String mobile,String forgetpwd) {
		// Both arguments are put without any check, so a null forgetpwd still yields a forgetpwd
		// entry whose value is null.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("mobile", mobile);
		paramsMap.put("forgetpwd", forgetpwd);
		return paramsMap;
	}
	
	/**
	 * @return 设置用户信息的参数 */
	public static Map<String, String> setUserInfo( 
			 String mobile, String name, 
			 String password, String brand,
			 String type, String size,
			 String system, String courseId,
			 String shareUid, String randomCode ) {
		// Each of the ten arguments is put as given, with no emptiness check. The order of these
		// put calls does not change which value each key holds.
		Map<String, String> paramsMap = getParamsMap();	
		paramsMap.put("mobile", mobile);
		paramsMap.put("name", name);
		paramsMap.put("password", password);
		paramsMap.put("brand", brand);
		paramsMap.put("type", type);
		paramsMap.put("size", size);
		paramsMap.put("courseId", courseId);
		paramsMap.put("shareUid", shareUid);
		paramsMap.put("system", system);
		paramsMap.put("randomCode", randomCode);

		return paramsMap;
	}
	
	/**
	 * 公共参数    根据账号密码 品牌 产品类别 尺寸 再登录
	 * @param account
	 * @param password
	 * @param brand 品牌
	 * @param type 产品
	 * @param size 尺寸
	 * @param system 系统
	 * @param courseId 课程id 可选
	 * @param shareUid 推荐人 可选
	 * @return 登录的参数*/
	public static Map<String, String> getLoginInfo(
			String account, 
			String password,
			String brand,
			String type,
			String size,
			String system,
			String courseId,
			String shareUid) {
		
		// No user id key is added. courseId and shareUid are put even when the caller has none, so
		// they arrive as whatever null or empty value was passed.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("account", account);
		paramsMap.put("password", password);
		paramsMap.put("brand", brand);
		paramsMap.put("type", type);
		paramsMap.put("size", size);
		paramsMap.put("courseId", courseId);
		paramsMap.put("shareUid", shareUid);
		paramsMap.put("system", system);
		return paramsMap;
	}
	
	/**
	 * @param loginsid
	 * @param userCode
	 * @return 登录的参数，isBind固定为0*/
	public static Map<String, String> getLoginInfo(String loginsid,String userCode) {
		// This overload differs from the eight-argument one only in how many arguments it takes.
		// isBind is hard-coded, so every map built here carries isBind=0.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("loginsid", loginsid);
		paramsMap.put("userCode", userCode);
		paramsMap.put("isBind", "0");
		return paramsMap;
	}
	
	/**
	 * @return 课程轮播条接口*/
	public static Map<String, String> getRollView(String keyword) {
		// Only keyword is added to the common map, with no user id, so login state plays no part
		// here.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("keyword", keyword);
		return paramsMap;
	}
	/**
	 * @param currentPage 当前页
	 * @return 课程列表，每页10条*/
	public static  Map<String, String> getAllCourse(String currentPage){
		// Starting from getUserIdOrNot() lets a guest build this request; with no stored id the
		// map holds just the common keys and the two paging keys. The page size is fixed at "10",
		// so the caller only chooses currentPage.
		Map<String, String> paramsMap = getUserIdOrNot();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", "10");
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 课程直播*/
	public static  Map<String, String> getAllTelecast(String currentPage){
		// Unlike getAllCourse, this ignores login state and sends version="1" with a page size of
		// "50". Both are literals, so changing either one affects every caller.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("version", "1");
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	
	/**
	 * @return 首页活动中课程的信息*/
	public static Map<String, String> getHomeCourse() {
		// Only pageSize="55" is put, with no currentPage key, so the caller cannot choose a page
		// through this builder.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("pageSize", "55");
		return paramsMap;
	}
	
	/**
	 * @param courseId 课程id
	 * @param currentPage  当前页
	 * @return 课程评价 表*/
	public static Map<String, String> getCourseAssess(String courseId,String currentPage) {
		// Neither a pageSize key nor a user id is put here, unlike getAllCourse with its fixed
		// ten.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("courseId", courseId);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param subjectId 课程类ID 首页
	 * @param currentPage
	 * @return 课程类下面的课程接口*/
	public static Map<String, String> getSubjectCourse(String subjectId,String currentPage) {
		// Combines the optional user id from getUserIdOrNot() with subjectId and a page size of
		// "55", the same literal getHomeCourse uses.
		Map<String, String> paramsMap = getUserIdOrNot();
		paramsMap.put("subjectId", subjectId);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", "55");
		return paramsMap;
	}
	/**
	 * 如果有userID就传，没有的话就不传这个键值
	 * @return 有可能带userId的参数*/
	private static Map<String, String> getUserIdOrNot() {
		// Adds userId only when StringUtil.isEmpty reports the stored id non-empty. For a guest
		// the map has no userId key at all, rather than a key holding an empty value.
		Map<String, String> paramsMap=getParamsMap();
		// For example, a stored id of "42" gives userId=42, while "" skips the put and returns the
		// base map unchanged.
		if(!StringUtil.isEmpty(UserStateUtil.getUserId())){
			paramsMap.put("userId", UserStateUtil.getUserId());
		}
		return paramsMap;
	}
	
	/** 获取课程公告list接口
	 * @param currentPage 当前页
	 * @param courseId 课程id
	 * @return courseNotice*/
	public static Map<String, String> getCourseNotice(String currentPage,String
			courseId) {
		// Starts from getUserId(), so userId is put even when no id is stored, unlike the
		// getUserIdOrNot() builders.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("courseId",courseId);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @return 展示课程公告*/
	public static Map<String, String> getShowCourseNotice(String courseId , String kpointId) {
		Map<String, String> paramsMap=getUserId();
		// kpointId is optional, and an empty value leaves the key out; courseId below is put in
		// every case.
		if(!StringUtil.isEmpty(kpointId)){
			paramsMap.put("kpointId",kpointId);
		}
		paramsMap.put("courseId", courseId);
		return paramsMap;
	}
	
	/**
	 * @param courseId 课程id
	 * @return 课程目录*/
	public static Map<String, String> getCourseCatalog(String courseId) {
		// Adds neither a user id nor any paging key, only courseId.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("courseId", courseId);
		return paramsMap;
	}
	
	/**
	 * @param courseId
	 * @param currentPage
	 * @return 课程的问答*/
	public static Map<String, String> getTextAnswer(String courseId,String currentPage) {
		// Pages by currentPage alone, with no pageSize and no user id.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("courseId", courseId);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 我收藏的课程*/
	public static Map<String, String> getCollectCoure(String currentPage) {
		// Uses getUserIdOrNot(), so a guest's map has no userId key. getCollectArticle below
		// starts from getUserId() instead and puts the key in every case.
		Map<String, String> paramsMap=getUserIdOrNot();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;		
	}
	
	/**
	 * @param currentPage
	 * @return 我收藏的文章*/
	public static Map<String, String> getCollectArticle(String currentPage) {
		// userId is put whether or not an id is stored, followed by the page number.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;		
	}
	
	/**
	 * @param currentPage
	 * @return 我的提问*/
	public static Map<String, String> getCourseQuestion(String currentPage,String
			courseId) {
		// courseId is the second parameter but is put first, so callers must pass currentPage
		// first.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("courseId",courseId);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	/**
	 * @param level
	 * @param isAllShow
	 * @return 下拉菜单*/
	public static Map<String, String> getDownMenu(String level,String isAllShow) {
		// Both arguments are put as given, with no user id.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("level", level);
		paramsMap.put("isAllShow", isAllShow);
		return paramsMap;
	}
	
	/**
	 * @param uid
	 * @return 个人信息(初始化个人信息)*/
	public static Map<String, String> getUserInfoSim(String uid) {
		// The map carries two ids: userId is the logged-in user from getUserId(), while uid is the
		// argument, so the two can name different users.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("uid",uid);
		return paramsMap;
	}
	
	/**
	 * @param mobile 手机号
	 * @param randomCode
	 * @return 找回密码*/
	public static Map<String, String> getFindPwd(String mobile,String randomCode) {
		// No user id is added, and mobile and randomCode are put unchecked.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("mobile",mobile);
		paramsMap.put("randomCode", randomCode);
		return paramsMap;
	}
	
	/**
	 * @param mobile
	 * @param newPwd
	 * @return 重置密码*/
	public static Map<String, String> resetPassword(String mobile,String newPwd) {
		// The account is identified by mobile, because this builder starts from getParamsMap()
		// rather than getUserId().
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("mobile", mobile);
		paramsMap.put("newPwd", newPwd);
		return paramsMap;
	}
	
	/**
	 * @param newPwd
	 * @return 修改密码*/
	public static Map<String, String> alterPassword(String newPwd) {
		// The account is identified by the stored userId, and only newPwd is added; there is no
		// old-password key.
		Map<String,String> paramsMap= getUserId();
		paramsMap.put("newPwd", newPwd);
		return paramsMap;
	}
	
	/**
	 * @param userId
	 * @param uid
	 * @return 用户名片*/
	public static Map<String, String> getUserCard(String userId,String uid) {
		// userId comes from the argument, not from UserStateUtil, so the card can belong to any
		// user. uid is added only when non-empty.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("userId", userId);
		if(!StringUtil.isEmpty(uid)){
			paramsMap.put("uid", uid);
		}
		return paramsMap;
	}
	
	/**
	 * @param subjectId
	 * @return 课程架构*/
	public static  Map<String, String> getCourseArchitecture(String subjectId) {
		// Only subjectId is added to the common map.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("subjectId", subjectId);
		return paramsMap;
	}
	
	/**
	 * @param courseId
	 * @param system
	 * @return getCourseIntroduce*/
	public static  Map<String, String> getCourseIntroduce(String courseId,String system) {
		// The system value is supplied by the caller here, whereas getAutoLogin writes "Android"
		// itself.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("courseId", courseId);
		paramsMap.put("system", system);
		return paramsMap;
	}
	
	/**
	 * @param courseId
	 * @return 课程简介*/
	public static Map<String,String> getLiveIntroduce(String courseId) {
		// Same shape as getCourseIntroduce, minus the system key.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("courseId", courseId);
		return paramsMap;
	}
	
	/**
	 * @param courseId 课程ID
	 * @param startTime  开始时间
	 * @param endTime  结束时间
	 * @param type  课程类型(1=预约直播计划,2=即时直播(立即直播),3=录播)
	 * @return 停止直播*/
	public static Map<String, String> stopLive(String courseId, String startTime,String endTime,String type) {
		// No user id is put, so courseId alone identifies the course. type uses the Javadoc codes
		// 1, 2 or 3 but is not checked here.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("courseId", courseId);
		paramsMap.put("startTime", startTime);
		paramsMap.put("endTime", endTime);
		paramsMap.put("type", type);
		return paramsMap;
	}
	
	/**
	 * @param type  直播类型 (1=预约直播 2=即时直播)
	 * @param startTime   开始时间 
	 * @param liveImg 直播封面图
	 * @param price  价格
	 * @param liveRoomName 课程名称
	 * @param directionType
	 * @return 创建直播间*/
	public static Map<String, String> createLiveHome(String type, String startTime,String liveImg,String price,String liveRoomName,String directionType) {
		// All six arguments are put unchecked on the user-id map. price travels as a string, so
		// any formatting is up to the caller.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("type", type);
		paramsMap.put("startTime", startTime);
		paramsMap.put("liveImg", liveImg);
		paramsMap.put("price", price);
		paramsMap.put("liveRoomName", liveRoomName);
		paramsMap.put("directionType", directionType);
		return paramsMap;
		
	}
	

	/***
	 * 直课程信息、（包括直播 和 录播)
	 * @param courseId 课程ID
	 * @param userType 用户身份(1:学生,2:家长,3:老师)
	 * @return 直播/预约中信息 */
	public static Map<String, String> getLiveStudy(String courseId,String userType) {
		// userType is put exactly as the caller passes it; nothing here maps or checks the codes
		// listed above.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("courseId", courseId);
		paramsMap.put("userType", userType);
		return paramsMap;
	}
	/**
	 * @param liveId 直播间id */
	public static Map<String, String> getLiveFree(String liveId) {
		// Only liveId is added, on the user-id map.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("liveId", liveId);
		return paramsMap;
	}
	

	/**
	 * @param currentPage
	 * @return 学习记录*/
	public static Map<String, String> getCourseUserLearningRecords(String currentPage) {
		// Pages by currentPage only; no pageSize is put.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param courseType 1 直播 2录播
	 * @return 我的课程*/
	public static Map<String, String> getMyCourseType(String courseType) {
		// pageSize is fixed at "200" and no currentPage is put, so this builder cannot ask for a
		// later page.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("courseType", courseType);
		paramsMap.put("pageSize", "200");
		return paramsMap;
	}
	
	/**
	 * @return 获取笔记直播和录播*/
	public static Map<String, String> getMyNoteCourse(String type, String currentPage, String pageSize) {
		// Uses the uid key rather than userId, and takes pageSize from the caller instead of a
		// literal.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("type", type);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", pageSize);
		return paramsMap;
	}
	
	/**
	 * @return 获取一门课的笔记*/
	public static Map<String, String> getMyNoteOneCourse(String courseId, String type, String currentPage, String pageSize) {
		// Same keys as getMyNoteCourse, plus courseId.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("courseId", courseId);
		paramsMap.put("type", type);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", pageSize);
		return paramsMap;
	}
	
	
	
	
	/**
	 * @param currentPage
	 * @param content
	 * @return 导师接口*/
	public static Map<String, String> getDaoshi(String currentPage,String content) {
		// content and a fixed pageSize of "50" are sent, with no user id.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("content", content);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	/**
	 * @param subjectId
	 * @param currentPage
	 * @return 课程导师*/
	public static Map<String, String> getCourseDaoshi(String subjectId,String currentPage) {
		// Takes subjectId in place of getDaoshi's content; both builders use a page size of "50".
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("subjectId", subjectId);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	
	/**
	 * @param type
	 * @param currentPage
	 * @param keyword
	 * @return 同学*/
	public static Map<String, String> schoolMate(String type,String currentPage,String keyword){
		// type, currentPage and keyword are all put as given. keyword is null when the call comes
		// through the two-argument overload.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("type", type);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("keyword", keyword);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	
	/**
	 * @param type
	 * @param currentPage
	 * @return 同学*/
	public static Map<String, String> schoolMate(String type,String currentPage){
		// Delegates with a null keyword, so the map holds a keyword entry whose value is null
		// rather than no keyword entry.
		return schoolMate(type,currentPage,null);
	}
	

	
	/**
	 * @param type
	 * @param currentPage
	 * @param otherCode
	 * @param keyword
	 * @return 同学同校同城入口*/
	public static  Map<String, String> peerSchoolMate(String type,String currentPage,String otherCode,
			String keyword){
		// Adds otherCode next to the keys schoolMate sends. The parameters run type, currentPage,
		// otherCode, keyword, which differs from the put order.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("type", type);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("keyword", keyword);
		paramsMap.put("otherCode", otherCode);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	
	/**  
	 * @param type
	 * @param currentPage
	 * @param otherCode
	 * @return 同学同校同城入口*/
	public static Map<String, String> peerSchoolMate(String type, String currentPage,String otherCode) {
		// Passes null for keyword, the same pattern as the two-argument schoolMate.
		return peerSchoolMate(type,currentPage,otherCode,null);
	}
	

	
	/**
	 * @param type
	 * @param currentPage
	 * @param content
	 * @return 搜索入口*/
	public static Map<String, String> searchSchoolMate(String type,
			String currentPage, String content) {
		// Passes null as keyword; content and keyword stay separate keys.
		return searchSchoolMate(type,currentPage,content, null);
	}
	
	/**
	 * @param type
	 * @param currentPage
	 * @param content
	 * @param keyword
	 * @return 搜索入口*/
	public static Map<String, String> searchSchoolMate(String type,
			String currentPage, String content, String keyword) {
		// Same key set as schoolMate with content added, so a search map holds both content and
		// keyword.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("type", type);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("keyword", keyword);
		paramsMap.put("content", content);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 代表接口 我的代表接口*/
	public static Map<String, String> getMyRepresent(String currentPage){
		// Uses getUserIdOrNot(), so a guest's map has no userId.
		Map<String, String> paramsMap = getUserIdOrNot();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param teacherId
	 * @return 导师页：名片接口*/
	public static Map<String, String> DaoshiCard(String teacherId){
		// Only teacherId is added, with no user id.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("teacherId", teacherId);
		return paramsMap;
	}

	/**
	 * @param teacherId
	 * @param currentPage
	 * @param courseType
	 * @return 导师页：课程接口*/
	public static Map<String, String> DaoshiCouse(String teacherId,String currentPage,String courseType){
		// pageSize is fixed at "200" while currentPage still comes from the caller. userId is
		// added only when a stored id exists.
		Map<String, String> paramsMap = getUserIdOrNot();
		paramsMap.put("teacherId", teacherId);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("courseType", courseType);
		paramsMap.put("pageSize", "200");
		return paramsMap;
	}
	
	/**
	 * @param teacherId
	 * @param currentPage
	 * @return 导师页：心愿接口*/
	public static Map<String, String> DaoshiWishes(String teacherId,String currentPage){
		// teacherId and currentPage are put on the common map, with no user id.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("teacherId", teacherId);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;    
	}
/**
 * @param teacherId
 * @param content
 * @return 新建心愿*/
public static Map<String, String> newWishes(String teacherId,String content){
	// The wish is linked to the stored user through getUserId(); teacherId and content are put
	// unchecked.
	Map<String, String> paramsMap=getUserId();
	paramsMap.put("teacherId", teacherId);
	paramsMap.put("content", content);
	return paramsMap;
}
	/**
	 * @param teacherId
	 * @param currentPage
	 * @return 导师页：资讯接口*/
	public static Map<String, String> DaoshiArticle(String teacherId,String currentPage){
		// Unlike DaoshiCard and DaoshiWishes, this one starts from getUserId() and so always
		// carries userId.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("teacherId", teacherId);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}

	/**
	 * @param currentPage
	 * @return getArticleList，登录时带userId*/
	public static Map<String, String> ArticleList(String currentPage) {
		Map<String, String> paramsMap ;
		// The choice rests on UserStateUtil.isLogined(), whereas getUserIdOrNot() tests whether
		// the stored id is empty. Either way the map comes out with or without userId.
		if (UserStateUtil.isLogined()) {
			paramsMap = getUserId();
		} else {
			paramsMap = getParamsMap();
		}
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @param content (体育名称)
	 * @param keyword
	 * @return 约球接口*/
	public static Map<String, String> AllSport(String currentPage,
			String content, String keyword) {
		// Both content and keyword are put even when null, with pageSize fixed at "50" and no user
		// id.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("content", content);
		paramsMap.put("keyword", keyword);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	}
	/**
	 * @param currentPage
	 * @param content
	 * @return 约球入口*/
	public static Map<String, String> AllSport(String currentPage,
			String content) {
		// Passes null for keyword.
		return AllSport(currentPage, content, null);
	}
	
	/**
	 * @param currentPage
	 * @param keyword 关键字（当前城市）或者关键词
	 * @param city 选择的城市
	 * @return 约球切换城市搜索入口*/
	public static Map<String, String> otherCitySport(String currentPage,	String city,
			String keyword) {
		// The parameters run currentPage, city, keyword, which is not the Javadoc order. No user
		// id is sent, unlike oneCitySport.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("city", city);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("keyword", keyword);
		paramsMap.put("pageSize", "50");
		return paramsMap;
	
	}
	
	/**
	 * @param city
	 * @param currentPage
	 * @return 约球切换城市入口*/
	public static Map<String, String> otherCitySport(String currentPage,
			String city) {
		// The argument order is currentPage then city, matching the three-argument overload it
		// calls with a null keyword.
		return otherCitySport(currentPage, city, null);
	}
	
	/**
	 * @param currentPage
	 * @return 约球同城入口*/
	public static Map<String, String> oneCitySport(String currentPage
			) {
		// Delegates with a null keyword to the overload below.
		return oneCitySport(currentPage,null);
		
	}
	
	/**
	 * @param currentPage
	 * @param keyword
	 * @return 约球同城搜索入口*/
	public static Map<String, String> oneCitySport(String currentPage,
			String keyword) {
		// Starts from getUserId(), so this same-city list carries the stored user id; pageSize is
		// "50".
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("keyword", keyword);
		paramsMap.put("pageSize", "50");
		return paramsMap;
		
	}
	/**
	 * @param aid
	 * @return 约球详情*/
	public static Map<String, String> SportDetail(String aid) {
		// Uses uid from getUid() alongside aid, not userId.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("aid", aid);
		return paramsMap;
	}
	
	/**
	 * @param aid
	 * @param currentPage
	 * @return 约球伙伴列表*/
	public static Map<String, String> SportMate(String aid,String currentPage) {
		// Same uid base as SportDetail, plus currentPage.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("aid", aid);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param activity
	 * @return 约球发布*/
	public static Map<String, String> SportIssue(String activity) {
		// Only the activity value is added to the common map, with no user id key.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("activity", activity);
		return paramsMap;
	}
	
	/**
	 * @param type
	 * @param currentPage
	 * @return 我的约球*/
	public static Map<String, String> MySport(String type,String currentPage) {
		// type and currentPage are put on the user-id map.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("type", type);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 我的站内信*/
	public static Map<String, String> myMessage(String currentPage){
		// Page size is fixed at "30", the only builder here that uses that value.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("currentPage",currentPage);
		paramsMap.put("pageSize", "30");
		return paramsMap;	
	}
	
	/**
	 * @return 我的钱包个人时长*/
	public static Map<String, String> myWalletUserTime(String ym,String currentPage) {
		// ym and currentPage are put unchecked; these are the same keys the two-argument
		// myWalletDaoshiAndAgentTime sends.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("ym", ym);
		return paramsMap;
	}

	/**
	 * @param ym
	 * @param currentPage
	 * @return 我的钱包导师和代理人时长*/
	public static Map<String, String> myWalletDaoshiAndAgentTime(String ym,	String currentPage) {
		// Same key set as myWalletUserTime; the overload below adds type.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("ym", ym);
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	/**
	 * Adds a type key to the same request; the two-argument overload does not send type at all.
	 */
	public static Map<String, String> myWalletDaoshiAndAgentTime(String ym,	String currentPage,String type) {
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("ym", ym);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("type", type);
		return paramsMap;
	}
	
	
	/**
	 * @param currentPage */
	public static Map<String, String> myWalletCoinAll(String currentPage) {
		// Sends only currentPage, with no ym, unlike myWalletCoinTime.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	

	/**
	 * @param currentPage
	 * @param ym
	 * @return 我的钱包G丁明细*/
	public static Map<String, String> myWalletCoinTime(String ym,String currentPage) {
		// ym is the first parameter, though the Javadoc lists currentPage first.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("ym", ym);
		return paramsMap;
	}
	/**
	 * @param ym
	 * @param queryType
	 * @param detailType
	 * @return 我的钱包学时明细，ymtype为0*/
	public static Map<String, String> getIncomeChart(String ym,String queryType,
			String detailType) {
		// Delegates with "0" as ymType, so every call through this overload sends ymtype=0.
		return getIncomeChart(ym,queryType,detailType,"0");
	}
	/**
	 * Some keys differ in case from the parameter names: queryType is put as querytype and ymType
	 * as ymtype. detailType keeps its spelling.
	 */
	public static Map<String, String> getIncomeChart(String ym,String queryType,
			String detailType,String ymType) {
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("ym", ym);
		paramsMap.put("querytype", queryType);
		paramsMap.put("detailType", detailType);
		paramsMap.put("ymtype", ymType);
		return paramsMap;
	}
	/**
	 * Same as the four-argument getIncomeChart without detailType; here ymType must be passed and
	 * has no default.
	 */
	public static Map<String, String> getIncomeChartV1(String ym,String queryType,
			String ymType) {
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("ym", ym);
		paramsMap.put("querytype", queryType);
		paramsMap.put("ymtype", ymType);
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 我的同学*/
	public static Map<String, String> mySchoolMate(String currentPage) {
		// Only currentPage is added, on the user-id map.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param fid
	 * @param content
	 * @return 发送站内信*/
	public static Map<String, String> sendMessage(String fid,String content) {
		// Sent under uid; fid and content are put unchecked.
		Map<String, String> paramsMap =getUid();
		paramsMap.put("fid", fid);
		paramsMap.put("content", content);
		return paramsMap;
	}
	
	/**
	 * @param amount 要赠送多少个
	 * @param friendId 要发送给谁
	 * @return 赠送G丁*/
	public static Map<String, String> sendCoin(String amount,String friendId) {
		// amount stays a string and is neither parsed nor range-checked, so zero or negative
		// values pass straight through.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("amount", amount);
		paramsMap.put("friendId", friendId);
		return paramsMap;
	}
	
	/**
	 * @param goodsId
	 * @return 我的购物车*/
	public static Map<String, String> getMyShopping(String goodsId) {
		// The goodsId parameter is put under the lowercase key goodsid.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("goodsid", goodsId);
		return paramsMap;
	}
	
	/**
	 * @param type 一级区域还是二级区域
	 * @return 获取城市信息*/
	public static Map<String, String> basicData(String type) {
		// Only type is added, with no user id.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("type", type);
		return paramsMap;
		
	}
	/**
	 * @param courseId
	 * @param payType 支付类型
	 * @param gcoin
	 * @param aAmount 实际支付的金额
	 * @param couponId 优惠券id
	 * @return 确认订单的信息*/
	public static Map<String, String> confrimOrder(String courseId,String payType, String gcoin,
			String aAmount,String couponId) {
		// gcoin and couponId are put even when empty, but aAmount is left out when empty.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("courseId", courseId);
		paramsMap.put("payType", payType);
		paramsMap.put("gcoin", gcoin);
		/** 实际支付金额为空时不传*/
		if (!StringUtil.isEmpty(aAmount)) {
			paramsMap.put("aAmount", aAmount);
		}
		paramsMap.put("couponId", couponId);
		return paramsMap;
	}
	
	/**
	 * @param courseId
	 * @param payType
	 * @param gcoin
	 * @param couponId
	 * @return 确认订单的信息，不传实际支付金额*/
	public static Map<String, String> confrimOrder(String courseId,String payType, String gcoin,String couponId) {
		// Delegates with aAmount set to null. Whether that key is then left out depends on how
		// StringUtil.isEmpty treats null.
		return confrimOrder(courseId,payType, gcoin, null,couponId);
	}
	/**
	 * @param userId
	 * @param orderId
	 * @param payType
	 * @return 查询订单状态*/
	public static Map<String, String>checkOrder(String userId,String orderId,String payType){
		// userId is the caller's argument rather than the stored id, so an order can be checked
		// for whatever id is passed in.
		Map<String,String> paramsMap=getParamsMap();
		paramsMap.put("userId",userId);
		paramsMap.put("orderId", orderId);
		paramsMap.put("payType", payType);
		return paramsMap;		
	}
	/**
	 * @param orderId
	 * @param currentPage
	 * @param pageSize
	 * @return 订单(获取订单的信息)*/
	public static Map<String, String> myOrder(String orderId,String currentPage,String pageSize) {
		// orderId, currentPage and pageSize are all put unchecked on the user-id map; pageSize is
		// the caller's, not a literal.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("orderId", orderId);
		return paramsMap;
	}
	/**
	 * @param userId
	 * @param totalFee
	 * @param orderNo
	 * @param outTradeNo
	 * @return 支付成功*/
	public static Map<String, String> paySuccess(String userId,String totalFee,
			String orderNo,String outTradeNo) {
		// All four values, including userId, come from the caller; nothing is read from
		// UserStateUtil.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("userId", userId);
		paramsMap.put("totalFee", totalFee);
		paramsMap.put("orderNo", orderNo);
		paramsMap.put("outTradeNo", outTradeNo);
		return paramsMap;
	}
	/**
	 * @param orderId
	 * @return 取消订单*/
	public static Map<String, String> cancelOrder(String orderId) {
		// orderId is put on the user-id map.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("orderId", orderId);
		return paramsMap;
	}
	
	/**
	 * @param orderId
	 * @return 查询订单*/
	public static  Map<String, String> orderQuery (String orderId) {
		// Unlike cancelOrder, no user id is added, only orderId.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("orderId", orderId);
		return paramsMap;
	}
	
	/**
	 * G丁充值
	 * @param amount
	 * @param payType
	 * @return */
	public static Map<String, String> recharge(String amount,
			String payType) {
		// amount and payType are put as strings on the user-id map, with no parsing or range
		// check.
		Map<String, String> paramsMap= getUserId();
		paramsMap.put("amount", amount);
		paramsMap.put("payType", payType);
		return paramsMap;
	}
	
	/**
	 * @param roomId
	 * @return 房间回顾*/
	public static Map<String, String> roomReview (String roomId ) {
		// Only roomId is added.
		Map<String, String> paramsMap= getParamsMap();
		paramsMap.put("roomId", roomId);
		return paramsMap;
	}
	
	/**
	 * @param kType
	 * @return 检查更新*/
	public static Map<String, String> updataApp(String kType) {
		// Only kType is added, with no user id.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("kType", kType);
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 兑换记录*/
	public static Map<String, String> getExchangeRecord(String currentPage) {
		// Only currentPage is added, on the user-id map.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	
	/**
	 * @param courseId 
	 * @param currentPage
	 * @param pageSize
	 * @param type 全部(1),好友(2),同学同城(3),更多课程(4)
	 * @param otherCode 类型为2、3、4时传入
	 * @param content
	 * @return 课程同伴*/

	public static Map<String, String> schoolMateCourse(String courseId, String currentPage,
			String pageSize, String type, String otherCode, String content) {
		// These four keys are put in every case; version is hard-coded to "1", as in
		// getAllTelecast.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("courseId", courseId);
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", pageSize);
		paramsMap.put("version", "1");
		// type must be non-null, because a Java switch on a null String throws
		// NullPointerException before any case is tried.
		switch (type) {
		case "1":// 全部
			paramsMap.put("type", type);
			break;

		// Cases 2, 3 and 4 all do the same thing: put type and otherCode, and otherCode is put
		// even if it is null.
		case "2":// 好友
			paramsMap.put("type", type);
			paramsMap.put("otherCode", otherCode);
			break;
		case "3":// 同学同校同城
			paramsMap.put("type", type);
			paramsMap.put("otherCode", otherCode);
			break;
		case "4":// 更多课程
			paramsMap.put("type", type);
			paramsMap.put("otherCode", otherCode);
			break;
		// Any other value, for example "5" or "", leaves out both type and otherCode, so the map
		// carries no type key.
		default:
			break;
		}
		if (!StringUtil.isEmpty(content)) {//有搜索内容时才传
			paramsMap.put("content", content);
		}
		return paramsMap;
	}
	/**
	 * @param tuid
	 * @param courseId
	 * @param content
	 * @return 征求笔记*/
	public static Map<String, String>askForNote(String tuid,String courseId,String content){
		// tuid and courseId are put next to the sender's uid.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("tuid", tuid);
		paramsMap.put("courseId", courseId);
		paramsMap.put("content",content);
		return paramsMap;
	}
	/**
	 * @param tuid
	 * @param gcoin
	 * @param content
	 * @param recordId
	 * @return 奖励G丁*/
	public static Map<String, String> awardGCoin(String tuid,String gcoin,String content,
			String recordId){
		// gcoin is a string amount passed straight through, with no range check.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("tuid", tuid);
		paramsMap.put("gcoin", gcoin);
		paramsMap.put("content", content);
		paramsMap.put("recordId", recordId);
		return paramsMap;
	}
	
	/**
	 * publicValue is put under the key public; public is a Java keyword, so it cannot serve as a
	 * parameter name.
	 */
	public static Map<String, String> getListFromVDian(String param,String publicValue){
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("param", param);
		paramsMap.put("public", publicValue);
		return paramsMap;
	}
	/**
	 * @param flag（3是获取直播，4是获取录播）
	 * @return 获取token*/
	public static Map<String, String> getToken(String flag){
		// flag is put as given; the Javadoc's codes 3 and 4 are not checked.
		Map<String, String> paramsMap=getParamsMap();
		paramsMap.put("flag", flag);
		return paramsMap;
	}
	
	
	/**
	 * @param currentPage 当前页
	 * @param pageSize 每页显示条目的数字
	 * @return 订课记录*/
	public static Map<String, String> getRequestOrder(String currentPage,String pageSize){
		// Both paging values come from the caller and are put on the user-id map.
		Map<String, String> paramsMap=
				getUserId();
		paramsMap.put("currentPage", currentPage);
		paramsMap.put("pageSize", pageSize);
		return paramsMap;
	}
	
	/**
	 * @param currentPage
	 * @return 我的优惠券*/
	public static Map<String, String> getMyCoupon(String currentPage){
		// Only currentPage is added, on the user-id map.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("currentPage", currentPage);
		return paramsMap;
	}
	/**
	 * @param userType (学生/家长,老师)
	 * @return 获取优惠券*/
	public static Map<String, String> getCoupon(String userType){
		// userType is put as given, with no mapping of the Javadoc's categories.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("userType", userType);
		return paramsMap;
	}

	/**
	 * @return 资讯详情接口*/
	public static Map<String, String> getArticleDetails(String articleId) {
		// articleId is added on the user-id map.
		Map<String, String> paramsMap=getUserId();
		paramsMap.put("articleId", articleId);
		return paramsMap;
	}

	/**
	 * @return 课程直播讨论*/
	public static Map<String, String> getTelecastNote(String courseId, String kpointId,
			String content,String status,String noteImage,String type) {
		// courseId, content and status are put in every case; kpointId, noteImage and type are put
		// only when non-empty.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("courseId", courseId);
		if (!StringUtil.isEmpty(kpointId)) {
			paramsMap.put("kpointId", kpointId);	
		}
		
		if (!StringUtil.isEmpty(noteImage)) {
			paramsMap.put("noteImage", noteImage);
		}
		paramsMap.put("content", content);
		paramsMap.put("status", status);
		if (!StringUtil.isEmpty(type)) {
			paramsMap.put("type", type);
		}
		
		return paramsMap;
	}
	
	/**
	 * @return 直播问答*/
	public static Map<String, String> saveQuestion(String courseId,String content,
		String status,String questionImage) {
		// questionImage is optional and skipped when empty, while content and status are put as
		// given.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("courseId", courseId);
		if (!StringUtil.isEmpty(questionImage)) {
			paramsMap.put("questionImage", questionImage);
		} 
		paramsMap.put("content", content);
		paramsMap.put("status", status);
		return paramsMap;
	}
	
	/**
	 * @param bannerUrl
	 * @return banner链接*/
	public static Map<String, String> getBannerUrl(String bannerUrl) {
		// bannerUrl is added on the user-id map.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("bannerUrl", bannerUrl);
		return paramsMap;
	}
	
	/**
	 * @param courseId
	 * @return 添加收藏课程的提交接口*/
	public static Map<String, String> getCollectCourse(String courseId) {
		// courseId is the only key added to the user-id map.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("courseId", courseId);
		return paramsMap;
	}
	
	/**
	 * @param loginSid 唯一ID
	 * @param brand 品牌
	 * @param type 机型
	 * @param size 尺寸
	 * @return 退出登录的通知*/
	public static Map<String, String> getExitLogin(String loginSid, String brand, String type, String size) {
		// Sends loginsid under the same lowercase key the login builders use, plus brand, type and
		// size from the caller.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("loginsid", loginSid);
		paramsMap.put("brand", brand);
		paramsMap.put("type", type);
		paramsMap.put("size", size);
		return paramsMap;
	}

	/***
	 * @param userId
	 * @param itemId
	 * @return 删除购物车中的信息*/
	public static Map<String, String> getTrolleyDelCourse(String userId, String itemId) {
		// userId comes from the argument, not from the stored id.
		Map<String, String> paramsMap = getParamsMap();
		paramsMap.put("userId", userId);
		paramsMap.put("itemId", itemId);
		return paramsMap;
	}

	/**
	 * @param noteId 如果noteID不为空就是加回复，否则是我要记笔记*/
	public static Map<String, String> getSaveNote(String courseId, String kpointId,
			String content,String status,String noteId,String type,String noteImage) {
		// courseId, kpointId, content and status are put in every case. noteId, type and noteImage
		// are put only when non-empty, so an empty noteId leaves that key out.
		Map<String, String> paramsMap = getUserId();
		paramsMap.put("courseId", courseId);
		paramsMap.put("kpointId", kpointId);
		paramsMap.put("content", content);
		paramsMap.put("status", status);
		if (!StringUtil.isEmpty(noteId)) {
			paramsMap.put("noteId", noteId);
		}
		if (!StringUtil.isEmpty(type)) {
			paramsMap.put("type", type);
		}
		if (!StringUtil.isEmpty(noteImage)) {
			paramsMap.put("noteImage", noteImage);
		}
		return paramsMap;
	}
	
	/**
	 * @param fid
	 * @return 关注接口*/
	public static Map<String, String> getAttention(String fid){
		// fid is added on the uid map.
		Map<String, String> paramsMap=getUid();
		paramsMap.put("fid", fid);
		return paramsMap;
	}
	
	
	
	
/**
 * @param addressId  
 * @return 默认地址接口*/
public static  Map<String, String> getAddress(String addressId) {
	// addressId is added on the user-id map.
	Map<String, String> paramsMap = getUserId();
	paramsMap.put("addressId", addressId);
	return paramsMap;
}
/**
 * @param favIds
 * @param type
 * @return 删除我收藏的课程文章*/
public static  Map<String, String> getDeleteCollect(String favIds,String type) {
	// favIds is passed as one string, with no splitting or checks, and no user id is sent.
	Map<String, String> paramsMap=getParamsMap();
	paramsMap.put("favIds", favIds);
	paramsMap.put("type", type);
	return paramsMap;
}
/**
 * @param msgId
 * @param type
 * @return 删除我的消息*/
public static Map<String, String> getDeleteMessage(String msgId,String type) {
	// msgId and type are put as given, with no user id.
	Map<String, String> paramsMap=getParamsMap();
	paramsMap.put("msgId", msgId);
	paramsMap.put("type", type);
	return paramsMap;
	
}
/**
 * @param userInfo
 * @return 修改用户信息*/
public static  Map<String, String> getAlterUserCord(String userInfo) {
	// userInfo is a single string put as is, with no user id key.
	Map<String, String> paramsMap=getParamsMap();
	paramsMap.put("userInfo", userInfo);
	return paramsMap;
}

/**
 * 品牌和机型取自本机，系统固定为Android
 * @return 自动登录的参数*/
public static Map<String, String> getAutoLogin(String account, String password,
		String size,String courseId,String shareUid) {
	// The key set matches the eight-argument getLoginInfo, but brand and type are filled from the
	// device and system from a literal.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("account", account);
	paramsMap.put("password", password);
	// brand and type come from StringUtil rather than from the caller.
	paramsMap.put("brand",StringUtil.getPhoneBrand());
	paramsMap.put("type", StringUtil.getPhoneType());
	paramsMap.put("size", size);
	paramsMap.put("courseId", courseId);
	paramsMap.put("shareUid", shareUid);
	// system is written as the literal "Android", so callers cannot change it.
	paramsMap.put("system", "Android");
	return paramsMap;
}
/**
 * @param uid
 * @return 用户信息*/
public static Map<String, String> getUserInfo(String uid) {
	// Builds the same map as getUserInfoSim: the common map plus uid from the argument and userId
	// from UserStateUtil.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("uid", uid);
	paramsMap.put("userId", UserStateUtil.getUserId());
	return paramsMap;
	
}

/**
 * @param password 密碼
 * @param loginSid 唯一ID
 * @return getloginInFailuer*/
public static  Map<String, String> getloginInFailuer(String password,String loginSid) {
	// password and loginsid are put on the uid map, so the request carries the stored id under
	// uid.
	Map<String, String> paramsMap=getUid();
	paramsMap.put("password", password);
	paramsMap.put("loginsid", loginSid);
	return paramsMap;	
}

/**
 * @param type(0.全部,1.直播,2.录播)
 * @return 教师版课程信息    直播和录播关键: 1 代表的是直播  2代表的是录播信息*/
public static Map<String, String> getTelecastListForTeacher(int type) {
	// The int type is turned into text, so 1 becomes "1". pageSize is fixed at "200" and no
	// currentPage is put.
	Map<String, String> paramsMap = getUserId();
	paramsMap.put("type", String.valueOf(type));
	paramsMap.put("pageSize", "200");
	return paramsMap;
}
/**
 * @param courseId
 * @return 立即开始直播*/
public static Map<String, String> startLiveNow(String courseId) {
	// Only courseId is added, with no user id.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("courseId", courseId);
	return paramsMap;
}

/**
 * @param currentPage
 * @param type 1是直播，2是录播
 * @return 教师端的课程直播和录播的直播接口*/
public static Map<String, String> getAllMentorTelecast(int currentPage, int type) {
	// Both ints are converted with String.valueOf, so currentPage 2 and type 1 give "2" and "1";
	// pageSize is fixed at "50".
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("currentPage", String.valueOf(currentPage));
	paramsMap.put("pageSize", "50");
	paramsMap.put("type", String.valueOf(type));
	return paramsMap;
}
/**
 * @param liveCourseId
 * @param liveTime
 * @return getUploadTimeMap*/
public static Map<String, String> getUploadTimeMap(String liveCourseId,String liveTime) {
	// liveCourseId and liveTime are put unchecked on the user-id map.
	Map<String, String> paramsMap = getUserId();
	paramsMap.put("liveCourseId", liveCourseId);
	paramsMap.put("liveTime", liveTime);
	return paramsMap;

}
/**
 * @param keyword
 * @return getQueryappbanner*/
public static  Map<String, String> getQueryappbanner(String keyword) {
	// Only keyword is added, the same shape as getRollView.
	Map<String, String> paramsMap=getParamsMap();
	paramsMap.put("keyword", keyword);
	return paramsMap;
}
/**
 * @param content 搜索的内容
 * @param category 1是课程，2是直播
 * @param currentPage
 * @return 搜索接口*/
public static Map<String, String> search(String content, String category, String currentPage) {
	// A guest can build this search, since userId is added only when a stored id is non-empty.
	Map<String, String> paramsMap = getUserIdOrNot();
	paramsMap.put("content", content);
	paramsMap.put("category", category);
	paramsMap.put("currentPage", currentPage);
	return paramsMap;
}
/**
 * @param courseId
 * @return 课程目录*/
public static  Map<String, String> getOfflineCourse(String courseId) {
	// Uses getUserIdOrNot(), so the map has courseId and, when an id is stored, userId.
	Map<String, String> paramsMap = getUserIdOrNot();
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
/**
 * @param courseId
 * @return 课程学习（讲义列表），参数同课程目录*/
public static  Map<String, String> getOfflineCourseStudy(String courseId) {
	// Returns exactly getOfflineCourse's map, so a change there changes this request too.
	return getOfflineCourse(courseId);
}
/**
 * @param courseId
 * @param type
 * @param chapterId 
 * @return 获取线下直播的图文信息*/
public static Map<String, String> getImageTextData(String courseId, String type, String chapterId) {
	// chapterId is optional and left out when empty, while courseId and type are put in every
	// case.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("courseId", courseId);
	paramsMap.put("type", type);
	if (!StringUtil.isEmpty(chapterId)) {
		paramsMap.put("chapterId", chapterId);
	}
	
	return paramsMap;
}
/**
 * @param offlineCourse
 * @return 创建课程内容接口*/
public static Map<String, String> getCreateOfflineCourse(String offlineCourse) {
	// offlineCourse is a single string added to the common map.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("offlineCourse", offlineCourse);
	return paramsMap;
}
//保存图文
public static  Map<String, String> getSaveImageText(String offlineCourse, String courseId, String type) {
	// Delegates with chapterId, articleImageUrl and articleTitle all null; the full overload adds
	// each of those keys only if it passes the emptiness check.
	return getSaveImageText(offlineCourse, courseId, type, null, null, null);
}
//保存图文
public static  Map<String, String> getSaveImageText(String offlineCourse, String courseId, String type, String chapterId) {
	// Delegates with the article image and title set to null.
	return getSaveImageText(offlineCourse, courseId, type, chapterId, null, null);
}

//保存图文，不带章节id
public static  Map<String, String> getSaveImageText(String offlineCourse, String courseId, String type, String articleImageUrl, String articleTitle) {
	// The fourth and fifth arguments here are articleImageUrl and articleTitle, and chapterId is
	// passed as null. A call with four String arguments resolves to the chapterId overload
	// instead.
	return getSaveImageText(offlineCourse, courseId, type, null, articleImageUrl, articleTitle);
}

/**
 * @param offlineCourse
 * @param courseId
 * @param type
 * @param chapterId
 * @param articleImageUrl
 * @param articleTitle
 * @return 保存图文信息*/

public static Map<String, String> getSaveImageText(String offlineCourse, String courseId, String type, String chapterId,
		String articleImageUrl, String articleTitle) {
	// offlineCourse, courseId and type are put in every case; each of the other three only when
	// non-empty.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("offlineCourse", offlineCourse);
	paramsMap.put("courseId", courseId);
	paramsMap.put("type", type);
	if (!StringUtil.isEmpty(chapterId)) {
		paramsMap.put("chapterId", chapterId);
	}
	if (!StringUtil.isEmpty(articleImageUrl)) {
		paramsMap.put("articleImageUrl", articleImageUrl);
	}
	if (!StringUtil.isEmpty(articleTitle)) {
		paramsMap.put("articleTitle", articleTitle);
	}
	return paramsMap;
}

/**
 * @param type
 * @return 课程规划添加入口*/
public static Map<String, String> entering(String type, String phoneNum, String name,String courseId) {
	// type, phoneNum, name and courseId are put as given, with no user id key.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("type", type);
	paramsMap.put("phoneNum", phoneNum);
	paramsMap.put("name", name);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
//加载列表
public static Map<String, String> getEnteringList(String courseId) {
	// Only courseId is added.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("courseId", courseId);
	return paramsMap;
}

//删除入口
public static Map<String, String> deleteEntering(String type, String studentId, String courseId) {
	// type, studentId and courseId are put as given, with no user id.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("type", type);
	paramsMap.put("studentId", studentId);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
/**
 * @param chapterName
 * @return 创建课程规划章节入口*/
public static Map<String, String> getCreateChapter(String chapterNum, String chapterName, String courseId) {
	// chapterNum stays a string; nothing here checks that it is a number.
	Map<String, String> paramsMap = getUserId();
	paramsMap.put("chapterNum", chapterNum);
	paramsMap.put("chapterName", chapterName);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
/**
 * @param type
 * @param currentPage
 * @return 获取ppt课程笔记列表*/
public static Map<String, String> getPptCourseQuestion(String type, String currentPage, String courseId) {
	// The parameters run type, currentPage, courseId, and currentPage is put last.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("type", type);
	paramsMap.put("courseId", courseId);
	paramsMap.put("currentPage", currentPage);
	return paramsMap;
}
/**
 * @param noteOrQuestionId
 * @return 传入笔记和问答id的详情*/
public static Map<String, String> getPptCourseQuestionDetail(String courseId,String noteOrQuestionId) {
	// courseId is the first parameter, though it is put second.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("noteOrQuestionId", noteOrQuestionId);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}

/**
 * @param typeId
 * @param commentContent
 * @return 问答或笔记评论*/
public static Map<String, String> sendComment(String typeId, String commentContent, String commentType,String courseId) {
	// typeId is optional; commentContent, commentType and courseId are put as given.
	Map<String, String> paramsMap = getUserId();
	if (!StringUtil.isEmpty(typeId)) {
		paramsMap.put("typeId", typeId);
	}
	
	paramsMap.put("commentContent", commentContent);
	paramsMap.put("commentType", commentType);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
/**
 * @param typeId 笔记id
 * @return 获取评论列表*/
public static Map<String, String> getComments(String courseId,String typeId, String commentType) {
	// typeId is optional here too, matching sendComment.
	Map<String, String> paramsMap = getUserId();
	if (!StringUtil.isEmpty(typeId)) {
		paramsMap.put("typeId", typeId);
	}
	paramsMap.put("commentType", commentType);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
/**
 * @return 完善答案内容*/
public static Map<String, String> perfectAnswer(String courseId, String questionId, String answerId, String studentQuestionText,
		String studentQuestionImage,String teacherAnswerText ,String teacherAnswerImage) {
	// Five optional keys are skipped when empty, but teacherAnswerText and courseId are put in
	// every case.
	Map<String, String> paramsMap = getUserId();
	if (!StringUtil.isEmpty(questionId)) {
		paramsMap.put("questionId", questionId);
	}
	if (!StringUtil.isEmpty(answerId)) {
		paramsMap.put("answerId", answerId);
	}
	if (!StringUtil.isEmpty(studentQuestionText)) {
		paramsMap.put("studentQuestionText", studentQuestionText);	
	}
	if (!StringUtil.isEmpty(studentQuestionImage)) {
		paramsMap.put("studentQuestionImage", studentQuestionImage);	
	}
	if (!StringUtil.isEmpty(teacherAnswerImage)) {
		paramsMap.put("teacherAnswerImage", teacherAnswerImage);	
	}
	
	// teacherAnswerText has no emptiness check, unlike teacherAnswerImage above, so an empty text
	// is still put.
	paramsMap.put("teacherAnswerText", teacherAnswerText);
	paramsMap.put("courseId", courseId);
	return paramsMap;
}
/**
 * @param courseId
 * @param typeId
 * @param praiseType
 * @param commentType
 * @return 点赞关注笔记问答评论*/
public static Map<String, String> tapPraise(String courseId,String typeId, String praiseType,
		String commentType) {
	// typeId is optional; praiseType and commentType are put as given.
	Map<String,String> paramsMap=getUserId();
	if (!StringUtil.isEmpty(typeId)) {
		paramsMap.put("typeId", typeId);
	}
	paramsMap.put("courseId", courseId);
	paramsMap.put("praiseType",praiseType);
	paramsMap.put("commentType", commentType);
	return paramsMap;
}
/**
 * @param answerId
 * @return 删除答案*/
public static Map<String, String> delectAnswer(String courseId, String answerId) {
	// courseId and answerId are put, with no user id.
	Map<String,String> paramsMap=getParamsMap();
	paramsMap.put("courseId", courseId);
	paramsMap.put("answerId", answerId);
	return paramsMap;
}
/**
 * @param courseId
 * @param chapterId
 * @param contentId
 * @param isOpen
 * @return 改变小节或者讲义的是否可见*/
public static Map<String, String> updateOpenStatus(String courseId, String chapterId,String contentId,
		String isOpen) {
	// isOpen is a string passed as given, next to the course, chapter and content ids.
	Map<String,String> paramsMap=getParamsMap();
	paramsMap.put("courseId", courseId);
	paramsMap.put("chapterId",chapterId);
	paramsMap.put("contentId",contentId);
	paramsMap.put("isOpen", isOpen);
	return paramsMap;
}
/**
 * @param chapterId
 * @param courseId
 * @return 修改讲义的内容*/
public static Map<String, String> editHandout(String uploadingList, String chapterId, String courseId, String chapterName) {
	// courseId and chapterId are put in every case; uploadingList and chapterName only when
	// non-empty.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("courseId", courseId);
	paramsMap.put("chapterId", chapterId);
	if (!StringUtil.isEmpty(uploadingList)) {
		paramsMap.put("uploadingList", uploadingList);
	}
	if (!StringUtil.isEmpty(chapterName)) {
		paramsMap.put("chapterName", chapterName);
	}
	return paramsMap;
}
/**
 * @param uploadingList
 * @param articleName
 * @param articleImage
 * @param courseId
 * @return 修改推荐文章*/
public static  Map<String, String> editArticle(String uploadingList, String articleName, String articleImage, String courseId) {
	// Unlike editHandout, all four values are put unconditionally, including an empty
	// uploadingList.
	Map<String, String> paramsMap = getParamsMap();
	paramsMap.put("courseId", courseId);
	paramsMap.put("articleName", articleName);
	paramsMap.put("articleImage", articleImage);
	paramsMap.put("uploadingList", uploadingList);
	return paramsMap;
}
/**
 * @param courseId
 * @return 删除课程接口*/
public static  Map<String, String> deleteCourse(String courseId,String type) {
	// courseId and type are put on the user-id map.
	Map<String, String> paramsMap=getUserId();
	paramsMap.put("courseId", courseId);
	paramsMap.put("type", type);
	return paramsMap;
}
/**
 * @param currentPage
 * @return 笔记记录*/
public static  Map<String, String> getNoteRecord(int currentPage) {
	// The int page is turned into a string, so 3 becomes "3", and put on the uid map.
	Map<String, String> paramsMap=getUid();
	paramsMap.put("currentPage", String.valueOf(currentPage));
	return paramsMap;
}
/**
 * @param courseId 课程id
 * @return 课程状态*/
public static  Map<String, String> getLiveStudyBuka(String courseId) {
	Map<String, String> paramsMap = getUserId();
	paramsMap.put("courseId", courseId);
	// getUserId() has already put userId, so this put replaces it with a fresh lookup of the same
	// stored id. liveType is fixed at "2".
	paramsMap.put("userId", UserStateUtil.getUserId());
	paramsMap.put("liveType", "2");
	return paramsMap;
}
/**
 * @param courseId
 * @return 删除直播*/
public static Map<String, String> deleteLive(String courseId) {
	Map<String, String> paramsMap =getUserId();
	paramsMap.put("courseId", courseId);
	// Same re-put of userId as in getLiveStudyBuka; the entry ends up holding the latest lookup.
	paramsMap.put("userId", UserStateUtil.getUserId());
	return paramsMap;
}

}
