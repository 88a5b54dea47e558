/*
 * Runs a public-key round trip and a sign-and-verify check from the command line, using key
 * strings kept in static fields. A static initializer fills publicKey, privateKey and bd_publicKey
 * from one BaiduUtil.initKeyPair map when the class loads. testEnCode and testSign then read those
 * fields, so they depend on that initializer having succeeded. genPairKey replaces only the public
 * and private pair, and main runs testSign alone.
 */
package cn.com.veldevo.utils;

import java.util.Map;

public class RSATester {

	public static String c_privateKey =
			"YOUR_PRIVATE_KEY";
	public static String c_publicKey =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApgpYJXs0olB+zC5AOK1pFD7Q50JTy2LwuDb/lfpAV8LSwbdJDhSuqaCZhQZibqUg3bf98koPTSXjSpipkrgIZaEXpQmEcOzmUaHSP1sBThWH4sfPb4ATkTkoS7LX8/9bS8n+KLqfjWRzaglbtZ42ct6WsE48hg02tMT2VkHlyeX0Zr5gM5zajYssPUMm7AnVi0LOqaRfRg7DCcn78sQSuMG4aEUU9lMYCnzfc9JqY5ZkyxVfhToQX/iAtNFKIgeIcez1kVvjI0Rh7MH75LugNJh9by5tuUJft6cuelMgtRcJ9Oqqzj8yWQ4/wp0aFAXUl3il6UlLiDEvY7EjZxhQoQIDAQAB";

	public static String zhongxin_privateKey = 
			"YOUR_PRIVATE_KEY";
	public static String zhongxin_publicKey =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApgpYJXs0olB+zC5AOK1pFD7Q50JTy2LwuDb/lfpAV8LSwbdJDhSuqaCZhQZibqUg3bf98koPTSXjSpipkrgIZaEXpQmEcOzmUaHSP1sBThWH4sfPb4ATkTkoS7LX8/9bS8n+KLqfjWRzaglbtZ42ct6WsE48hg02tMT2VkHlyeX0Zr5gM5zajYssPUMm7AnVi0LOqaRfRg7DCcn78sQSuMG4aEUU9lMYCnzfc9JqY5ZkyxVfhToQX/iAtNFKIgeIcez1kVvjI0Rh7MH75LugNJh9by5tuUJft6cuelMgtRcJ9Oqqzj8yWQ4/wp0aFAXUl3il6UlLiDEvY7EjZxhQoQIDAQAB";

	public static String zx_privateKey = 
			"YOUR_ZX_PRIVATE_KEY";
	public static String zx_publicKey = 
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7n2sjG98d2rvSJ0b09xa2As9+LupD6sDezAr2/GSSvFyJVUaS+b0rLnTGYtK3R9IDwwyC25vRMpIiOSwu+D0PCQ5n6q9mAhRYbCNyerGZLNg9K0x76Icj8lUmrYW3np+sL98hthcorU0Nrq6xXUah0oknOixMUqJpUclmCR2HlP+qZb5Qu04owLjD2Z1xra4SuyS0FMse0KpwdP5NZxPgB5r60GcihGPXqFhB8H7g6gUwu8BcY7VxtnYG1eCdICcRW/2jm2vNvjt3DztK+821UtcuAD8QgOPolOOmvLeFj99EaLPahf9AaaHvL8XSNTiWM9Qfx+gCKYrnQMg6dzmkQIDAQAB";
	public static String bd_publicKeyStr =
			"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA7n2sjG98d2rvSJ0b09xa2As9+LupD6sDezAr2/GSSvFyJVUaS+b0rLnTGYtK3R9IDwwyC25vRMpIiOSwu+D0PCQ5n6q9mAhRYbCNyerGZLNg9K0x76Icj8lUmrYW3np+sL98hthcorU0Nrq6xXUah0oknOixMUqJpUclmCR2HlP+qZb5Qu04owLjD2Z1xra4SuyS0FMse0KpwdP5NZxPgB5r60GcihGPXqFhB8H7g6gUwu8BcY7VxtnYG1eCdICcRW/2jm2vNvjt3DztK+821UtcuAD8QgOPolOOmvLeFj99EaLPahf9AaaHvL8XSNTiWM9Qfx+gCKYrnQMg6dzmkQIDAQAB";
	
	/**
	 * Shared by every method below; set by the static initializer, and publicKey and privateKey
	 * are overwritten by genPairKey.
	 */
	static String publicKey;
	static String privateKey;
	static String bd_publicKey;
	
	static {
		// If initKeyPair or any getter throws, the stack trace is printed and the fields not yet
		// assigned stay null for the tests that follow.
		try {
			Map<String, Object> keyMap = BaiduUtil.initKeyPair();
			publicKey = BaiduUtil.getPublicKey(keyMap);
			privateKey= BaiduUtil.getPrivateKey(keyMap);
			bd_publicKey = BaiduUtil.getBDPublicKey(keyMap);
			System.err.println("init公钥: \n\r" + publicKey);
			System.err.println("init私钥 \n\r" + privateKey);
			System.err.println("init百度公钥\n\r" + bd_publicKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Leaves bd_publicKey as the static initializer set it, so after this call it may no longer
	 * come from the same map as the new pair.
	 */
	public static void genPairKey() throws Exception {
		Map<String, Object> keyMap = BaiduUtil.genKeyPair();
		publicKey = BaiduUtil.getPublicKey(keyMap);
		privateKey = BaiduUtil.getPrivateKey(keyMap);
		System.err.println("公钥:");
		System.out.println(publicKey);
		System.err.println("私钥:" + privateKey);
		System.out.println(privateKey);
	}

	static void testEnCode() throws Exception {
		System.err.println("公钥加密——私钥解密\r");
		String source = "这是一行没有任何意义的文字，你看完了等于没看，不是吗？";
		
		System.err.println("加密前文字：");
		System.out.println(source);
		
		// getBytes and new String below both use the platform default charset, so the decrypted
		// text matches the source only when both steps run with the same default.
		byte[] data = source.getBytes();
		byte[] encodedData = BaiduUtil.encryptByPublicKey(data, publicKey);
		System.err.println("加密后文字：");
		// Base64 is used only for printing; decryption takes the raw encrypted bytes.
		System.out.println(Base64Utils.encode(encodedData));
		
		byte[] decodedData = BaiduUtil.decryptByPrivateKey(encodedData, privateKey);
		String target = new String(decodedData);
		System.err.println("解密后文字:");
		System.out.println(target);
	}

	static void testSign()  throws Exception {		
        System.err.println("私钥加密——公钥解密");
        
        String source = "{\"data\":\"baidutest\",\"stats\":\"2\"}";
        System.err.println("原文字：\r\n" + source);

        byte[] data = source.getBytes();
        byte[] encodedData = BaiduUtil.encryptByPublicKey(data, publicKey);
        System.out.println("加密后：\r\n" + Base64Utils.encode(encodedData));

        byte[] decodedData = BaiduUtil.decryptByPrivateKey(encodedData, privateKey);
        String target = new String(decodedData);
        System.err.println("解密后: \r\n" + target);
        System.out.println("私钥签名——公钥验证签名");
        
        // The signature covers the encrypted bytes, not the source text.
        String sign = BaiduUtil.sign(encodedData, privateKey);
        System.err.println("签名:\r" + sign);
        
        // Verification uses bd_publicKey rather than publicKey, so the printed status depends on
        // whether that key matches privateKey.
        boolean status = BaiduUtil.verify(encodedData, bd_publicKey, sign);
        System.out.println("验证结果:\r" + status);
    }

	public static void main(String[] args) throws Exception {
		testSign();
	}
}
