/*
 * Stand-in backend: the RSA envelope of the trade interface, as the app's TradeUtil makes and reads it. The server holds
 * the project's key pair (data/rsa.properties, the same pair as the app's veldevo_publicKey / veldevo_privateKey).
 * RSA/ECB/PKCS1Padding with 1024-bit keys (117-byte blocks in, 128-byte blocks out), keys and ciphertext in Base64,
 * signatures SHA256withRSA over the Base64-decoded ciphertext.
 */
package cn.com.veldevo.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class Envelope {

	private final PublicKey mPublicKey;
	private final PrivateKey mPrivateKey;

	public Envelope(StubServer server) throws IOException {
		Properties keys = new Properties();
		InputStream in = Files.newInputStream(server.dataDir.resolve("rsa.properties"));
		keys.load(in);
		in.close();
		try {
			KeyFactory factory = KeyFactory.getInstance("RSA");
			mPublicKey = factory.generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("publicKey"))));
			mPrivateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(keys.getProperty("privateKey"))));
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	/**
	 * Opens the request's "data" (URL-encoded Base64 of the RSA ciphertext of a JSON object). Where the request carries a
	 * "sign", it must verify, or null is returned.
	 */
	public JSONObject open(StubServer.Request request) throws Exception {
		String data = request.get("data");
		if (data == null) {
			return null;
		}
		if (data.indexOf('%') != -1) {
			data = URLDecoder.decode(data, "UTF-8");
		}
		byte[] cipherText = Base64.getDecoder().decode(data);
		String sign = request.get("sign");
		if (sign != null) {
			if (sign.indexOf('%') != -1) {
				sign = URLDecoder.decode(sign, "UTF-8");
			}
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(mPublicKey);
			verifier.update(cipherText);
			if (!verifier.verify(Base64.getDecoder().decode(sign))) {
				return null;
			}
		}
		return JSON.parseObject(new String(crypt(Cipher.DECRYPT_MODE, cipherText), StandardCharsets.UTF_8));
	}

	/** The reply the app's TradeUtil.handleData opens: {"result":{...},"data":URL-encoded Base64 ciphertext}. */
	public JSONObject seal(JSONObject inner) throws Exception {
		JSONObject reply = StubServer.ok("成功");
		byte[] cipherText = crypt(Cipher.ENCRYPT_MODE, inner.toJSONString().getBytes(StandardCharsets.UTF_8));
		reply.put("data", URLEncoder.encode(Base64.getEncoder().encodeToString(cipherText), "UTF-8"));
		return reply;
	}

	private byte[] crypt(int mode, byte[] input) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(mode, mode == Cipher.ENCRYPT_MODE ? mPublicKey : mPrivateKey);
		int block = mode == Cipher.ENCRYPT_MODE ? 117 : 128;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < input.length; i += block) {
			out.write(cipher.doFinal(input, i, Math.min(block, input.length - i)));
		}
		return out.toByteArray();
	}
}
