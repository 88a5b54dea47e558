/*
 * Holds one merchant's settings, set field by field and read back through getters. Nothing is
 * checked, so any field may stay null until it is set.
 */
package com.fensanor.attestation.client;

/**
 * 商户配置，由SignHelper从merchant.xml读取
 */
public class Merchant {

	private String merid;
	private String mername;
	private String md5key;
	private String certPath;
	private String signType;
	private String url;

	public String getMerid() {
		return merid;
	}

	public void setMerid(String merid) {
		this.merid = merid;
	}

	public void setMername(String mername) {
		this.mername = mername;
	}

	public String getMd5key() {
		return md5key;
	}

	public void setMd5key(String md5key) {
		this.md5key = md5key;
	}

	public String getCertPath() {
		return certPath;
	}

	public void setCertPath(String certPath) {
		this.certPath = certPath;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
