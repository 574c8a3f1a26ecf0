// Stand-in for WeChat's WXAPIFactory (WeChat pay billing client): the WeChat app answers payments unpaid unless a test calls setAnswerPaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class WXAPIFactory {
	private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
	private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
	private static volatile String paidNotifyUrl;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi(context);
	}

	public static void setAnswerPaid(String notifyUrl) {
		paidNotifyUrl = notifyUrl;
	}

	private static class WXApi implements IWXAPI {
		private final Context context;

		WXApi(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			// Always true in this stub, whereas WeChat's SDK checks whether the WeChat app is
			// installed.
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			final String prepayId = ((PayReq) req).prepayId;
			final String notifyUrl = paidNotifyUrl;
			final Handler main = new Handler(Looper.getMainLooper());
			if (notifyUrl == null) {
				main.post(() -> answer(BaseResp.ErrCode.ERR_USER_CANCEL));
			} else {
				new Thread(() -> {
					notifyServer(notifyUrl, prepayId);
					main.post(() -> answer(BaseResp.ErrCode.ERR_OK));
				}).start();
			}
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (!intent.hasExtra(EXTRA_COMMAND_TYPE)) {
				return false;
			}
			PayResp resp = new PayResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
			handler.onResp(resp);
			return true;
		}

		private void answer(int errCode) {
			Intent intent = new Intent();
			intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
			intent.putExtra(EXTRA_ERR_CODE, errCode);
			context.startActivity(intent);
		}

		private void notifyServer(String notifyUrl, String prepayId) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(("prepayid=" + URLEncoder.encode(prepayId, "UTF-8")).getBytes("UTF-8"));
				}
				conn.getResponseCode();
				conn.disconnect();
			} catch (IOException e) {
				Log.w("WXAPI", "pay notify failed: " + notifyUrl, e);
			}
		}
	}
}
