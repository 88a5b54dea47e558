/*
 * Sends one map three times through SignHelper.sendData to the stub server started by
 * TestSupport.server. The first send uses the merchant as loaded, the second uses sign type "r",
 * and the third uses sign type "m" with a key that differs from the merchant's. The first two must
 * get resultCode 1, with the first also echoing the name back, and the third must get the sign
 * failure message.
 */
package com.fensanor.attestation.client;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.com.veldevo.TestSupport;

/** The merchant of merchant.xml sends signed requests (MD5, then certificate); the server checks the sign. */
@RunWith(RobolectricTestRunner.class)
public class SignHelperTest {

	@Test
	public void signedRequestIsCheckedAndAnswered() throws Exception {
		TestSupport.server();
		// Changes to this object alter the next sendData call, so it is the merchant that sendData
		// signs with.
		Merchant merchant = SignHelper.getMerchant();
		Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("userId", "1");
		param.put("name", "张三 a+b/c");

		JSONObject reply = JSON.parseObject(SignHelper.sendData(param));
		assertEquals(1, reply.getJSONObject("result").getIntValue("resultCode"));
		assertEquals("张三 a+b/c", reply.getJSONObject("param").getString("name"));

		merchant.setSignType("r");
		reply = JSON.parseObject(SignHelper.sendData(param));
		assertEquals(1, reply.getJSONObject("result").getIntValue("resultCode"));

		merchant.setSignType("m");
		merchant.setMd5key("not-the-merchant-key");
		reply = JSON.parseObject(SignHelper.sendData(param));
		assertEquals("签名验证失败", reply.getJSONObject("result").getString("message"));
	}
}
