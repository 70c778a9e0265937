/*
 * Parsed single-item response: a status code and reason plus one MicroMallItemBean result.
 */
package cc.evrotra.online.upmall.bean;

public class MicroMallGoodsFromVdianBean {

    public Status status;
    
    public MicroMallItemBean result;
    
    public class Status{
        public String status_code;
        public String status_reason;
    }

}
