/*
 * Reuses Umeng's WBShareCallBackActivity unchanged as an activity under the app's own package.
 */
package com.torrolio.shenghuoyijia;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
