// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by Maven Central): only the members this app uses.
package com.umeng.socialize.bean;

/** The share targets the app offers. */
public enum SHARE_MEDIA {
    SINA,
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ
}
