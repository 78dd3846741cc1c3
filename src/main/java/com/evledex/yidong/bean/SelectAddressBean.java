package com.evledex.yidong.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 地区选择的一项（省、市或地区），由 assets/city.json 解析而来：
 * 省的 children 是它的城市，城市的 children 是它的地区，地区没有 children。
 * Serializable, because SelectAddressActivity returns the chosen items as Intent extras.
 */
public class SelectAddressBean implements Serializable {

    /**
     * 名称，例如 "广东省"、"广州市"、"天河区"
     */
    private String value;
    /**
     * 下一级列表
     */
    private List<SelectAddressBean> children;

    public String getValue() {
        return value;
    }

    public List<SelectAddressBean> getChildren() {
        return children;
    }
}
