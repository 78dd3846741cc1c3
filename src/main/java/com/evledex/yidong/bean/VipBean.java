package com.evledex.yidong.bean;

import java.util.List;

/**
 * 会员套餐配置（app/vipConfig/getVipConfig 的返回）
 */
public class VipBean extends BaseBean {

    public List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data extends BaseBean {
        private String configId; // 套餐ID，下单时传回
        /**
         * "0" is a plan without auto renewal; any other value renews automatically.
         */
        private String isRenewal;
        /**
         * Duration code read by AppUtils.toVipType, e.g. "20" 包月, "50" 30天.
         */
        private String vipType;
        private String vipPrice; // 套餐价格（元）

        public String getConfigId() {
            return configId;
        }

        public String getIsRenewal() {
            return isRenewal;
        }

        public String getVipType() {
            return vipType;
        }

        public String getVipPrice() {
            return vipPrice;
        }
    }
}
