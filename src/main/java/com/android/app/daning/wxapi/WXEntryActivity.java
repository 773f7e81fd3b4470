/*
 * Receives the WeChat SDK callbacks for this app: onCreate and onNewIntent hand each incoming
 * intent to the IWXAPI, which calls back onReq for messages opened from WeChat or onResp for
 * results of authorization, sharing and mini program launches. Results go out as EventBean posts,
 * auth codes through LoginUtil and everything else through EventUtil, and failures also show a
 * toast. Each handled request or response finishes the activity.
 */
package com.android.app.daning.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.app.daning.R;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.ThirdPlatVariable;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调类
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private static final String TAG = "WXEntryActivity";
	/**
	 * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
	 * first.
	 */
	private IWXAPI api;
	/**
	 * Set only on a successful non-auth response and cleared at the end of every onResp, so it
	 * only suppresses the failure report within that same call.
	 */
	private boolean isSend;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ThirdPlatVariable.WEIXIN_APP_ID, false);
		api.registerApp(ThirdPlatVariable.WEIXIN_APP_ID);
		try {
			// A false return means the intent was not handled, so neither onReq nor onResp will
			// finish the activity and it closes here.
			if (!api.handleIntent(getIntent(), this)) {
				finish();
			}
		} catch (Exception e) {
			Log.e(TAG, "exception occurred when handleIntent in onCreate menthod");
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest callback intent.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Other request types leave the activity open.
		if (req.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req instanceof ShowMessageFromWX.Req) {
			ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) req;
			// messageExt is expected to be JSON; the link is null when it is empty, malformed or
			// lacks the key, and is passed to Go2Util as is.
			String articleOutlink = parseOutlink(wxReq.message.messageExt, "artLink");
			Go2Util.goTo(this, "", articleOutlink, "", null);
			finish();
		}
	}

	/**
	 * 授权、分享等操作后的回调
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		int result;

		// result holds a string resource to toast on failure, with 0 meaning there is nothing to
		// report.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (baseResp instanceof SendAuth.Resp) {
				SendAuth.Resp sendAuthResult = (SendAuth.Resp) baseResp;
				if (!TextUtils.isEmpty(sendAuthResult.code)) {
					EventBean eventBean = new EventBean("weixin", "weixin_entry_action", sendAuthResult.code);
					LoginUtil.getInstance(this).post(eventBean);
				}
				result = 0;
			} else {
				isSend = true;
				EventBean eventBean = new EventBean("weixin", "weixin_share_action", baseResp.errCode);
				EventUtil.getInstance().post(eventBean);
				result = R.string.errcode_success;
			}

			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		// Example: a user cancel gives errcode_cancel with isSend false, so the fail event and
		// toast fire; a share success gives errcode_success but isSend is true, so it is skipped.
		if (result != 0 && !isSend) {
			EventBean eventBean = new EventBean("weixin", "weixin_share_fail_action", baseResp.errCode);
			EventUtil.getInstance().post(eventBean);
			CustomToast.showToast(this, result, Toast.LENGTH_SHORT);
		}
		isSend = false;

		// Checked after the error handling whatever errCode was, so mini program responses are
		// posted even on failure.
		if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) baseResp;
			String extraData = launchMiniProgramResp.extMsg;

			EventBean eventBean = new EventBean("weixin", "weixin_launch_mini_program", extraData);
			EventUtil.getInstance().post(eventBean);
			Log.i(TAG, "WXLaunchMiniProgram resp: " + extraData);
		}

		finish();
	}

	/**
	 * 从json中按key获取外链，非空时记录下来
	 */
	private String parseOutlink(String json, String key) {
		// Returns null for empty input or invalid JSON, and a non-empty value is also stored in
		// Variable.OPEN_APP_OUTLINK_FROM_WEIXIN as a side effect.
		if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(json);
			String result = JsonUtil.parseJsonBykey(jo, key);
			if (!TextUtils.isEmpty(result)) {
				Variable.OPEN_APP_OUTLINK_FROM_WEIXIN = result;
			}
			return result;
		} catch (JSONException ex) {
			return null;
		}
	}
}
