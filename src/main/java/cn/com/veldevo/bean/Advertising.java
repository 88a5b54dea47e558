/*
 * Carousel entry with picture link, target link and title set once in the constructor; only the
 * picture URL has a getter.
 */
package cn.com.veldevo.bean;

/**
 * 轮播图的一项：图片地址、链接与标题
 */
public class Advertising {

	private String picURL;
	private String linkURL;
	private String title;

	public Advertising(String picURL, String linkURL, String title) {
		this.picURL = picURL;
		this.linkURL = linkURL;
		this.title = title;
	}

	public String getPicURL() {
		return picURL;
	}
}
