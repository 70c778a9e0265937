/*
 * Parsed item-list response: a status code and reason, plus a result holding total and item counts
 * as strings and the MicroMallItemBean list.
 */
package cc.evrotra.online.upmall.bean;

import java.util.List;

public class MicroMallListFromVdianBean {
    
    public Status status;
    
    public Result result;
    
    public class Status{
        public String status_code;
        public String status_reason;
    }
    
    public class Result{
        public String total_num;
        public String item_num;
        public List<MicroMallItemBean> items;
    }

}
