/*
 * Adds one string data field to BaseBean; any structure inside it is left to the caller.
 */
package com.evledex.yidong.bean;

/**
 * 登录的返回信息
 */
public class LoginBean extends BaseBean {
   public String data;
}
