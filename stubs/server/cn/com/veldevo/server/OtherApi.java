/*
 * Stand-in backend, one area of it: the merchant sign check and other entry points.
 */
package cn.com.veldevo.server;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;

import com.alibaba.fastjson.JSONObject;

public class OtherApi {

	private final StubServer mServer;
	/** The merchant of the app's merchant.xml: merid, md5key, privateKey (of its certificate). */
	private final Properties mMerchant = new Properties();

	public OtherApi(StubServer server) throws IOException {
		mServer = server;
		InputStream in = Files.newInputStream(server.dataDir.resolve("merchant.properties"));
		mMerchant.load(in);
		in.close();
		server.route("/attestation/merchant.action", r -> merchant(r));
	}

	/**
	 * SignHelper.doSendData: merid, param (Base64 of the URL-encoded "k=v&k=v"), sign, stype. The sign is checked as
	 * SignHelper makes it (MD5 with the merchant's key, or "r": the param's MD5 encrypted with the certificate's public
	 * key); a good request is answered with its parameters.
	 */
	private Object merchant(StubServer.Request r) throws Exception {
		String param = r.get("param", "");
		String sign = r.get("sign", "");
		if (!mMerchant.getProperty("merid").equals(r.get("merid"))) {
			return StubServer.fail("商户不存在");
		}
		boolean good;
		if ("r".equalsIgnoreCase(r.get("stype"))) {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.getDecoder().decode(mMerchant.getProperty("privateKey"))));
			cipher.init(Cipher.DECRYPT_MODE, key);
			String digest;
			try {
				digest = new String(cipher.doFinal(Base64.getDecoder().decode(sign)), StandardCharsets.UTF_8);
			} catch (Exception e) {
				digest = null;
			}
			good = md5(param.toUpperCase()).equals(digest);
		} else {
			good = md5(param.toUpperCase() + md5(mMerchant.getProperty("md5key"))).equals(sign);
		}
		if (!good) {
			return StubServer.fail("签名验证失败");
		}
		JSONObject values = new JSONObject(true);
		String text = URLDecoder.decode(new String(Base64.getDecoder().decode(param), StandardCharsets.UTF_8), "UTF-8");
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		JSONObject reply = StubServer.ok("签名验证通过");
		reply.put("param", values);
		return reply.toJSONString();
	}

	/** MD5 of the UTF-8 bytes as uppercase hex. */
	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}
}
