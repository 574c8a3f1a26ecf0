// Stand-in for WeChat's ConstantsAPI (WeChat pay billing client): command types.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	int COMMAND_PAY_BY_WX = 5;
}
