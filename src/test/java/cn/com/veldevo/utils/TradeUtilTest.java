/*
 * Round-trips the trade envelope. The app encrypts the request JSON with the public key from
 * resources and signs the ciphertext with the private key; the stub server's Envelope.open must
 * then recover the same object, or return null when the sign belongs to other data. In the reverse
 * direction, the server seals an object and TradeUtil.handleData must give the same object back.
 */
package cn.com.veldevo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import android.content.Context;

import cn.com.veldevo.R;
import cn.com.veldevo.TestSupport;
import cn.com.veldevo.server.Envelope;
import cn.com.veldevo.server.StubServer;

/** The RSA envelope of the trade interface, both ways, against the stub server's. */
@RunWith(RobolectricTestRunner.class)
public class TradeUtilTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void requestsOpenOnTheServerAndRepliesOpenInTheApp() throws Exception {
		Envelope envelope = TestSupport.server().envelope;
		// Longer than one 117-byte block.
		String json = "{\"method\":\"buy\",\"stkcode\":\"600000\",\"stkname\":\"浦发银行\",\"price\":\"10.50\",\"quantity\":\"100\","
				+ "\"merid\":\"" + mContext.getString(R.string.merid) + "\",\"note\":\"分两段加密的请求\"}";
		String data = TradeUtil.rasEncrypt(json, mContext.getString(R.string.veldevo_publicKey));
		String sign = TradeUtil.signRas(data, mContext.getString(R.string.veldevo_privateKey));

		// The parsed JSON objects are compared as maps, so the key order and spacing of the
		// decrypted text don't matter.
		assertEquals(JSON.parseObject(json), envelope.open(request(data, sign)));
		// This is a correct signature over different ciphertext, so a null result shows that open
		// checks the sign against the data actually sent.
		String otherSign = TradeUtil.signRas(TradeUtil.rasEncrypt("{}", mContext.getString(R.string.veldevo_publicKey)),
				mContext.getString(R.string.veldevo_privateKey));
		assertNull(envelope.open(request(data, otherSign)));

		JSONObject inner = JSON.parseObject(json);
		assertEquals(inner, JSON.parseObject(TradeUtil.handleData(envelope.seal(inner).toJSONString(), mContext)));
	}

	/**
	 * Builds a POST to /trade/interface.action through the (String, String) constructor by
	 * reflection, which works whatever that constructor's access level is.
	 */
	private static StubServer.Request request(String data, String sign) throws Exception {
		Constructor<StubServer.Request> constructor = StubServer.Request.class.getDeclaredConstructor(String.class, String.class);
		constructor.setAccessible(true);
		StubServer.Request request = constructor.newInstance("/trade/interface.action", "POST");
		request.params.put("data", data);
		request.params.put("sign", sign);
		return request;
	}
}
