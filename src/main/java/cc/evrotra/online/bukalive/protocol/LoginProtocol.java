/*
 * Posts a phone-number login to user/login.do and parses the reply into a UserInfo. setMap must
 * run before execute so that the phone number, password and device IMEI are in the params map that
 * getParams returns.
 */
package cc.evrotra.online.bukalive.protocol;

import buka.tv.bean.UserInfo;
import buka.tv.utils.json.JsonUtils;

import cc.evrotra.online.bukalive.user.PackageUtil;

import java.util.Map;

public class LoginProtocol extends MyBaseProtocol<UserInfo> {
	@Override
	protected String getURL() {
		return "user/login.do";
	}

	@Override
	protected UserInfo parseFromJson(String json) {
		return JsonUtils.parseObject(json, UserInfo.class);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	public LoginProtocol setMap(String address,String pwd) {
		put("phone_num", address);
		put("pwd", pwd);
		put("device", PackageUtil.getIMEI());
		return this;
	}
}
