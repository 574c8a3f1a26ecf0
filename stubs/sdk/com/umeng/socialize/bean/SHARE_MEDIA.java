// Stand-in for Umeng's SHARE_MEDIA (social share service): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, WEIXIN_CIRCLE
}
