/*
 * Response of registering an uploaded file's address: BaseBean status plus an entity whose single
 * code field is a raw string.
 */
package cc.evrotra.xiaozhibo.file;

import cc.evrotra.xiaozhibo.bean.BaseBean;

/**
 * 文件地址登记的结果，entity.code 不为空时表示文件已登记
 */
public class BeanUploadFilePath extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        public String code;
    }
}
