/*
 * Encrypts bytes in one static call with the public key of an X.509 certificate read from a file.
 * The file stream is closed even when parsing fails.
 */
package com.fensanor.attestation.client;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;

/**
 * X.509证书工具：用证书中的公钥加密
 */
public class X509CertHelper {

	/**
	 * 用证书文件（X.509）中的RSA公钥加密数据
	 *
	 * @param data 原始数据
	 * @param certFilePath 证书文件路径
	 * @return 密文
	 */
	public static byte[] encryptByPublicKey(byte[] data, String certFilePath) throws Exception {
		InputStream in = new FileInputStream(certFilePath);
		Certificate certificate;
		try {
			certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
		} finally {
			in.close();
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
		// With PKCS#1 v1.5 padding, one call takes at most the key size in bytes minus 11; longer
		// data makes doFinal throw.
		return cipher.doFinal(data);
	}
}
