/*
 * Specializes BaseInfo so its data field is a DataEntity describing a product version: id, name,
 * code, minimum code, title, content and download URL.
 */
package buka.tv.bean;

import java.io.Serializable;

public class UpdateInfo extends BaseInfo<UpdateInfo.DataEntity> {

    /**
     * A non-static inner class, so creating one needs an UpdateInfo instance.
     */
    public class DataEntity implements Serializable {
        public int product_version_id;
        public String product_version_name;
        public int product_version_code;
        public int product_version_min_code;
        public String product_version_title;
        public String product_version_content;
        public String product_version_download_url;
    }
}
