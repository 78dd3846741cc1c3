/*
 * Holds a user's membership reply. Its end date is a long, while the remaining days and the expiry
 * flag stay strings.
 */
package com.evledex.yidong.bean;

public class UserVipBean extends BaseBean {

    public Data data;
    public class Data extends BaseBean{
        public String vipId;
        public String userId;
        public String vipType;
        public String vipNum;
        public String creVipDate;
        public long endVipDate; // 到期时间
        public String remainDays; //剩余天数
        public String isExpire; //是否过期
        public String creDate;
        public String updDate;
    }

}
