/*
 * Models a reply listing the user's receiving addresses, each stored as a flat set of strings.
 */
package cc.evrotra.online.user.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 收货地址
 */
public class BeanMyReceivingAddress {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public List<AddressItem> addressList;
    }

    /**
     * 一个地址；选地址时放进 Intent 传回
     */
    public static class AddressItem implements Serializable {
        /**
         * Because it is Serializable and has only String fields, a whole address can be put into
         * an Intent extra.
         */
        public String addressId;
        public String provinceText;
        public String cityText;
        public String areaText;
        public String address;
        public String mobile;
        public String personName;
    }
}
