/*
 * Holds the user's VIP state: Data keeps VIP id, user id, type code, card number, start and end
 * timestamps, an expiry flag and a few Object-typed extras, all private behind getters and
 * setters.
 */
package com.evledex.yidong.bean;

import java.io.Serializable;

/**
 * 我的VIP 信息
 */
public class MyVipStateInfo extends BaseBean implements Serializable{
   // 封装的数据
   public Data data;

   /**
    * Static nested, so Data can be built without a MyVipStateInfo.
    */
   public static class Data extends BaseBean {
      private String vipId;
      private String userId;
      private String vipType;    // 00,体验VIP,01 ,高端 02 经典
      private String vipNum;  // vip 卡号
      private long        creVipDate;  // vip的创建时间戳
      private long          endVipDate; // vip 结束时间戳
      /**
       * remainDays, autoRenewal and creDate are Object-typed and accept any value, while updDate
       * is a long that reads 0 when unset.
       */
      private Object      remainDays;
      private Object      autoRenewal;
      private Object      creDate;
      private long       updDate;
      private String      isExpire; // 0:未到期   1:已到期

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

      public Object getRemainDays() {
         return remainDays;
      }

      public void setRemainDays(Object remainDays) {
         this.remainDays = remainDays;
      }

      public Object getAutoRenewal() {
         return autoRenewal;
      }

      public void setAutoRenewal(Object autoRenewal) {
         this.autoRenewal = autoRenewal;
      }

      public Object getCreDate() {
         return creDate;
      }

      public void setCreDate(Object creDate) {
         this.creDate = creDate;
      }

      public long getUpdDate() {
         return updDate;
      }

      public void setUpdDate(long updDate) {
         this.updDate = updDate;
      }

      /**
       * Returns the raw string; no boolean helper exists, so callers compare it with "0" or "1"
       * themselves and decide how to treat null.
       */
      public String getIsExpire() {
         return isExpire;
      }

      public void setIsExpire(String isExpire) {
         this.isExpire = isExpire;
      }

      /**
       * Returns the stored timestamp as is; nothing here derives expiry or remaining days from it.
       */
      public long getEndVipDate() {
         return endVipDate;
      }

      public void setEndVipDate(long endVipDate) {
         this.endVipDate = endVipDate;
      }
   }
}
