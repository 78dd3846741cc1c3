package com.evledex.yidong.bean;

/**
 * 用户信息（app/me、app/loginWithPhoneCode、app/improveInformation、app/logout 的返回）
 * Also stored whole as JSON in the "user" preference and read back with Gson.
 */
public class UserBean extends BaseBean {

    /**
     * Null when the server has no signed-in user for the request.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseBean {
        private String nickName; // 昵称
        private String phone; // 绑定的手机号，可能为空
        private String headPortrait; // 头像地址
        // 邮箱、地址 (read by MyDataActivity from the stored JSON; kept here so a re-save keeps them)
        private String email;
        private String province;
        private String city;
        private String area;

        public String getNickName() {
            return nickName;
        }

        public String getPhone() {
            return phone;
        }

        public String getHeadPortrait() {
            return headPortrait;
        }
    }
}
