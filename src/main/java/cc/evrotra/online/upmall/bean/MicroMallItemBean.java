/*
 * Carries one mall item between screens as a Serializable intent extra, so every field type must
 * stay serializable.
 */
package cc.evrotra.online.upmall.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商城的一件商品：图片（显示第一张）、名称、价格。作为 Intent 的 commodityItem 传递
 */
@SuppressWarnings("serial")
public class MicroMallItemBean implements Serializable {
    public List<String> imgs;
    public String item_name;
    public String price;
}
