/*
 * Parsed course file list: BaseBean status plus an entity holding file entries with id, name,
 * size, type, URL and MD5 string.
 */
package cc.evrotra.xiaozhibo.bean;

import java.util.List;

/**
 * 课程文件列表，success 为 "0" 时有效（接口字段名为 flieList）
 */
public class DownloadFileBean extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    /**
     * Entity and FlieBean are non-static inner classes, so each instance belongs to an enclosing
     * DownloadFileBean.
     */
    public class Entity {
        private List<FlieBean> flieList;

        public List<FlieBean> getFlieList() {
            return flieList;
        }
    }

    /**
     * Only id, name and size have setters; type, URL and MD5 have getters only.
     */
    public class FlieBean {
        private String fileId;
        private String fileName;
        /**
         * Size is a string, so it must be converted before any arithmetic or comparison.
         */
        private String fileSize;
        private String fileType;
        private String fileUrl;
        private String md5Str;

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }

        public String getFileType() {
            return fileType;
        }

        public String getFileUrl() {
            return fileUrl;
        }

        public String getMd5Str() {
            return md5Str;
        }
    }
}
