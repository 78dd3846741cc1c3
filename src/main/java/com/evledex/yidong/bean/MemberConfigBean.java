/*
 * Carries a list of configuration entries, each with id, name, key, value and description as
 * strings.
 */
package com.evledex.yidong.bean;

import java.util.ArrayList;

/**
 * @desc 会员配置项
 */
public class MemberConfigBean extends BaseBean {

    public ArrayList<Data> data;

    public class Data extends BaseBean{

        public String id;
        public String name;
        public String value;
        public String key;
        public String desc;
    }


}
