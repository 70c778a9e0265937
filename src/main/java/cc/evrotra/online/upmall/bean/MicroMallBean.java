/*
 * Holds a parsed commodity-list response: an entity with a commodity list and a total page count,
 * plus a success flag and a message, all kept as strings. DoubleCommodityItem pairs two commodity
 * lists.
 */
package cc.evrotra.online.upmall.bean;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("serial")
public class MicroMallBean {

    public Entity entity;
    public String success;
    public String message;

    public class Entity {

        public List<CommodityItem> commodityList;
        public String totalPageSize;

    }

    public class CommodityItem implements Serializable {
        public String commodityId;
        public String commodityName;
        public String imageUrl;
        public String pointprice;
    }


    public static class DoubleCommodityItem {
        public List<CommodityItem> commodityList;
        public List<CommodityItem> commodityList2;
    }

}
