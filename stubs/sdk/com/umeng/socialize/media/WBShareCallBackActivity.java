// Stand-in for Umeng's WBShareCallBackActivity (social share service): Sina Weibo's callback screen.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
