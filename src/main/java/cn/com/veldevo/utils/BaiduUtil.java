/*
 * RSA helpers. genKeyPair makes a 1024-bit pair and stores it in a map under constant names, and
 * the getters return those keys Base64-encoded. encrypt, decrypt, sign and verify take such Base64
 * strings, rebuild keys through KeyFactory (public as X.509, private as PKCS#8) and run the
 * operation. initKeyPair stores the same public key a second time under the BD name. Encryption
 * and decryption both go through crypt, which slices the input and joins each slice's output.
 */
package cn.com.veldevo.utils;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA工具：1024位密钥（公钥X.509、私钥PKCS#8，Base64），RSA/ECB/PKCS1Padding分段加解密，SHA256withRSA签名
 */
public class BaiduUtil {

	/**
	 * These names drive the KeyPairGenerator, KeyFactory, Cipher and Signature lookups below, so
	 * changing one changes every operation using it.
	 */
	public static final String KEY_ALGORITHM = "RSA";
	public static final String CIPHER_ALGORITHM = "RSA/ECB/PKCS1Padding";
	public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
	private static final String PUBLIC_KEY = "RSAPublicKey";
	private static final String PRIVATE_KEY = "RSAPrivateKey";
	/** 交给对方（百度）验签用的公钥 */
	private static final String BD_PUBLIC_KEY = "BDPublicKey";
	/** 加密明文的最大分段 */
	private static final int MAX_ENCRYPT_BLOCK = 117;
	/** 解密密文的最大分段 */
	private static final int MAX_DECRYPT_BLOCK = 128;

	/**
	 * 生成密钥对
	 */
	public static Map<String, Object> genKeyPair() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance(KEY_ALGORITHM);
		generator.initialize(1024);
		KeyPair keyPair = generator.generateKeyPair();
		Map<String, Object> keyMap = new HashMap<String, Object>();
		keyMap.put(PUBLIC_KEY, keyPair.getPublic());
		keyMap.put(PRIVATE_KEY, keyPair.getPrivate());
		return keyMap;
	}

	/**
	 * 生成密钥对，其公钥同时作为交给百度验签的公钥
	 */
	public static Map<String, Object> initKeyPair() throws Exception {
		Map<String, Object> keyMap = genKeyPair();
		// Both names point to the one PublicKey object, so getBDPublicKey and getPublicKey return
		// equal strings.
		keyMap.put(BD_PUBLIC_KEY, keyMap.get(PUBLIC_KEY));
		return keyMap;
	}

	public static String getPublicKey(Map<String, Object> keyMap) {
		// Casts the stored entry to Key; a map lacking this entry throws NullPointerException
		// here.
		return Base64Utils.encode(((Key) keyMap.get(PUBLIC_KEY)).getEncoded());
	}

	public static String getPrivateKey(Map<String, Object> keyMap) {
		return Base64Utils.encode(((Key) keyMap.get(PRIVATE_KEY)).getEncoded());
	}

	public static String getBDPublicKey(Map<String, Object> keyMap) {
		return Base64Utils.encode(((Key) keyMap.get(BD_PUBLIC_KEY)).getEncoded());
	}

	/**
	 * 公钥加密
	 *
	 * @param publicKey Base64编码的公钥
	 */
	public static byte[] encryptByPublicKey(byte[] data, String publicKey) throws Exception {
		// Each slice is at most 117 bytes, which is the 128-byte modulus of a 1024-bit key minus
		// the 11 bytes PKCS#1 v1.5 padding needs, and each slice encrypts to exactly 128 bytes:
		// 300 bytes become slices of 117, 117 and 66, giving 384 bytes of ciphertext.
		return crypt(Cipher.ENCRYPT_MODE, toPublicKey(publicKey), data, MAX_ENCRYPT_BLOCK);
	}

	/**
	 * 私钥解密
	 *
	 * @param privateKey Base64编码的私钥
	 */
	public static byte[] decryptByPrivateKey(byte[] encryptedData, String privateKey) throws Exception {
		// Ciphertext must be whole 128-byte blocks, as encryptByPublicKey produces; 384 bytes
		// decrypt as three blocks whose plaintexts are joined in order. A key of another size
		// would need different block sizes.
		return crypt(Cipher.DECRYPT_MODE, toPrivateKey(privateKey), encryptedData, MAX_DECRYPT_BLOCK);
	}

	/**
	 * 用私钥对数据签名
	 *
	 * @return Base64编码的签名
	 */
	public static String sign(byte[] data, String privateKey) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initSign(toPrivateKey(privateKey));
		signature.update(data);
		// Signs the SHA-256 digest of all of data and returns it Base64-encoded, the form verify
		// expects.
		return Base64Utils.encode(signature.sign());
	}

	/**
	 * 用公钥校验签名
	 */
	public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
		Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
		signature.initVerify(toPublicKey(publicKey));
		signature.update(data);
		// The signature is Base64-decoded first, so a malformed string throws instead of returning
		// false.
		return signature.verify(Base64Utils.decode(sign));
	}

	/**
	 * Map转为JSON字符串
	 */
	public static String mapToJSON(Map<String, Object> map) {
		return JSON.toJSONString(map);
	}

	private static PublicKey toPublicKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(Base64Utils.decode(key)));
	}

	private static PrivateKey toPrivateKey(String key) throws Exception {
		return KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(Base64Utils.decode(key)));
	}

	/**
	 * 分段加解密
	 */
	private static byte[] crypt(int mode, Key key, byte[] input, int block) throws Exception {
		Cipher cipher = Cipher.getInstance(CIPHER_ALGORITHM);
		cipher.init(mode, key);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// offset steps by block and the last slice takes only what remains; an empty input makes
		// no doFinal call and yields an empty array.
		for (int offset = 0; offset < input.length; offset += block) {
			// doFinal per slice resets the cipher, so every block is padded and processed on its
			// own.
			out.write(cipher.doFinal(input, offset, Math.min(block, input.length - offset)));
		}
		return out.toByteArray();
	}
}
