/*
 * Adds an Object-typed data field to BaseBean; readers must check its runtime type.
 */
package com.evledex.yidong.bean;

public class DataBaseBean extends BaseBean {
    public Object data;
}
