package com.evledex.yidong.bean;

/**
 * 版本信息（app/version/getVersion 的返回）
 */
public class VersionBean extends BaseBean {

    public Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends BaseBean {
        /**
         * Compared with the installed versionCode, so it must hold a plain integer.
         */
        private String versionNumber;
        private String versionIntro; // 更新说明
        private String apkFile; // 安装包下载地址
        /**
         * "1" forces the update; any other value lets the user skip it.
         */
        private String isForce;

        public String getVersionNumber() {
            return versionNumber;
        }

        public String getVersionIntro() {
            return versionIntro;
        }

        public String getApkFile() {
            return apkFile;
        }

        public String getIsForce() {
            return isForce;
        }
    }
}
