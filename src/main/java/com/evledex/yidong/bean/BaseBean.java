/*
 * Shared status fields (success flag, code, message, error, session) that most beans here inherit;
 * Serializable, so subclasses are too.
 */
package com.evledex.yidong.bean;

import java.io.Serializable;

public class BaseBean implements Serializable {

    public boolean success;
    public String error;
    public int code;
    public String message;
    public String session;
    public String exception;
    public String ydType;
}
