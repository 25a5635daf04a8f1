// Stand-in for the Umeng share SDK's SHARE_MEDIA platform list: the Umeng SDK is served by no
// registry reachable here.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
