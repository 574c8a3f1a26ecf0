// Stand-in for WeChat's BaseReq (WeChat pay billing client): a request to the WeChat app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public abstract int getType();
}
