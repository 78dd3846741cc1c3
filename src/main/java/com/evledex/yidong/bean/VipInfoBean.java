/*
 * Holds membership details for a user behind getters and setters. Unlike UserVipBean, every date
 * here, including creVipDate, is a long, while the expiry flag, the auto-renewal flag and the
 * remaining days stay strings. getData returns the stored Data object itself, so changes made
 * through it show up in this bean.
 */
package com.evledex.yidong.bean;

public class VipInfoBean extends BaseBean{

    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * A static nested class, so a Data can be built on its own, without a VipInfoBean instance.
     */
    public static class Data {
        private String vipId;
        private String userId;
        private String vipType;
        private String vipNum;

        /**
         * Auto-renewal is kept as a string code and is not turned into a boolean here.
         */
        private String autoRenewal;
        /**
         * 是否已经过期
         */
        private String isExpire;
        /**
         * All four date fields are plain longs and default to 0 when never set.
         */
        private long creVipDate;
        private long endVipDate;
        //剩余天数
        private String remainDays;
        private long creDate;
        private long updDate;

        public String getVipId() {
            return vipId;
        }

        public void setVipId(String vipId) {
            this.vipId = vipId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getVipType() {
            return vipType;
        }

        public void setVipType(String vipType) {
            this.vipType = vipType;
        }

        public String getVipNum() {
            return vipNum;
        }

        public void setVipNum(String vipNum) {
            this.vipNum = vipNum;
        }

        public long getCreVipDate() {
            return creVipDate;
        }

        public void setCreVipDate(long creVipDate) {
            this.creVipDate = creVipDate;
        }

        public String getRemainDays() {
            return remainDays;
        }

        public void setRemainDays(String remainDays) {
            this.remainDays = remainDays;
        }

        public String getAutoRenewal() {
            return autoRenewal;
        }

        public void setAutoRenewal(String autoRenewal) {
            this.autoRenewal = autoRenewal;
        }

        public long getCreDate() {
            return creDate;
        }

        public void setCreDate(long creDate) {
            this.creDate = creDate;
        }

        public long getUpdDate() {
            return updDate;
        }

        public void setUpdDate(long updDate) {
            this.updDate = updDate;
        }

        public String getIsExpire() {
            return isExpire;
        }

        public void setIsExpire(String isExpire) {
            this.isExpire = isExpire;
        }

        public long getEndVipDate() {
            return endVipDate;
        }

        public void setEndVipDate(long endVipDate) {
            this.endVipDate = endVipDate;
        }
    }
}
