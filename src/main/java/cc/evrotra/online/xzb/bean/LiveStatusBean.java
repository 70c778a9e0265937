/*
 * Models a live course's status: the top-level object wraps one Entity holding course, teacher,
 * stream and pricing details, and only a getter for that Entity is defined here. Every Entity
 * field is a String with a plain getter and setter that store and return the value unchanged, so
 * numbers, times and flags arrive as text and callers must parse them themselves.
 */
package cc.evrotra.online.xzb.bean;

import cc.evrotra.xiaozhibo.bean.BaseBean;

public class LiveStatusBean extends BaseBean {
	/**
	 * Null until populated, so callers must check getEntity before reading any field.
	 */
	private Entity entity;

	public Entity getEntity() {
		return entity;
	}

	/**
	 * A non-static inner class, so creating an Entity needs an enclosing LiveStatusBean instance.
	 */
	public class Entity{

        private String courseNumber;

		private String teacherName;

        private String videoType;

        /**
         * Start time, and the duration below, are kept as raw strings; no format is checked here.
         */
        private String liveStartTime;

        private String teacherUid;

        private String courseName;
		//播放地址
        private String pullAdress;

		private String courseImage;

		private String teacherId;

		private String channelKey;

		private String teacherCompany;

		/**
		 * Price is kept as text, so any arithmetic needs parsing by the caller, which must cope
		 * with null or non-numeric values.
		 */
		private String coursePrice;

		private String liveDuration;

		/**
		 * isok and record are stored as opaque strings; nothing in this class interprets them.
		 */
		private String isok;

		private String record;

		private String scanCount;

		private String groupId;

		private String teacherIcon;

		private String courseId;

		/**
		 * Distinct from pullAdress; each accessor keeps its field's spelling, so getPullAdress and
		 * getPushAddress are spelled differently.
		 */
		private String pushAddress;

		/**
		 * Status is stored as text; this class defines no set of allowed values.
		 */
		private String liveStatus;

		private String teacherIntro;
		//试听时间
		private String freeTime;

		private String teacherPhone;

		/**
		 * Each getter returns the stored reference, which is null if its setter was never called.
		 */
		public String getCourseNumber() {
			return courseNumber;
		}

		public void setCourseNumber(String courseNumber) {
			this.courseNumber = courseNumber;
		}

		public String getTeacherName() {
			return teacherName;
		}

		public void setTeacherName(String teacherName) {
			this.teacherName = teacherName;
		}

		public String getVideoType() {
			return videoType;
		}

		public void setVideoType(String videoType) {
			this.videoType = videoType;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getLiveStartTime() {
            return liveStartTime;
        }

        public void setLiveStartTime(String liveStartTime) {
            this.liveStartTime = liveStartTime;
        }

        public String getTeacherUid() {
            return teacherUid;
        }

        public void setTeacherUid(String teacherUid) {
            this.teacherUid = teacherUid;
        }

        public String getCourseName() {
			return courseName;
		}

		public void setCourseName(String courseName) {
			this.courseName = courseName;
		}

		public String getPullAdress() {
			return pullAdress;
		}

		public void setPullAdress(String pullAdress) {
			this.pullAdress = pullAdress;
		}

		public String getCourseImage() {
			return courseImage;
		}

		public void setCourseImage(String courseImage) {
			this.courseImage = courseImage;
		}

		public String getTeacherId() {
			return teacherId;
		}

		public void setTeacherId(String teacherId) {
			this.teacherId = teacherId;
		}

		public String getChannelKey() {
			return channelKey;
		}

		public void setChannelKey(String channelKey) {
			this.channelKey = channelKey;
		}

		public String getTeacherCompany() {
			return teacherCompany;
		}

		public void setTeacherCompany(String teacherCompany) {
			this.teacherCompany = teacherCompany;
		}

		public String getCoursePrice() {
			return coursePrice;
		}

		public void setCoursePrice(String coursePrice) {
			this.coursePrice = coursePrice;
		}

		public String getLiveDuration() {
			return liveDuration;
		}

		public void setLiveDuration(String liveDuration) {
			this.liveDuration = liveDuration;
		}

		public String getIsok() {
			return isok;
		}

		public void setIsok(String isok) {
			this.isok = isok;
		}

		public String getRecord() {
			return record;
		}

		public void setRecord(String record) {
			this.record = record;
		}

		public String getScanCount() {
			return scanCount;
		}

		public void setScanCount(String scanCount) {
			this.scanCount = scanCount;
		}

		public String getTeacherIcon() {
			return teacherIcon;
		}

		public void setTeacherIcon(String teacherIcon) {
			this.teacherIcon = teacherIcon;
		}

		public String getCourseId() {
			return courseId;
		}

		public void setCourseId(String courseId) {
			this.courseId = courseId;
		}

		public String getPushAddress() {
			return pushAddress;
		}

		public void setPushAddress(String pushAddress) {
			this.pushAddress = pushAddress;
		}

		public String getLiveStatus() {
			return liveStatus;
		}

		public void setLiveStatus(String liveStatus) {
			this.liveStatus = liveStatus;
		}

		public String getTeacherIntro() {
			return teacherIntro;
		}

		public void setTeacherIntro(String teacherIntro) {
			this.teacherIntro = teacherIntro;
		}

		public String getFreeTime() {
			return freeTime;
		}

		public void setFreeTime(String freeTime) {
			this.freeTime = freeTime;
		}

		public String getTeacherPhone() {
			return teacherPhone;
		}

		public void setTeacherPhone(String teacherPhone) {
			this.teacherPhone = teacherPhone;
		}
	}
}
