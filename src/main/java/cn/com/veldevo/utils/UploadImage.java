/*
 * Sends one file as a multipart POST through Apache HttpClient and returns the response body only
 * on HTTP 200.
 */
package cn.com.veldevo.utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import cn.com.veldevo.activity.VeldeVoApplication;

/**
 * 上传头像图片
 */
public class UploadImage {

	/**
	 * 以multipart表单（图片字段"portrait"，带Token头）POST图片文件，阻塞调用，须在子线程中执行
	 *
	 * @return 返回的内容，失败时为null
	 */
	public static String uploadImage(String url, String filePath) {
		HttpPost post = new HttpPost(url);
		// The Token header value is read from VeldeVoApplication.self at call time.
		post.addHeader("Token", VeldeVoApplication.self.token);
		// BROWSER_COMPATIBLE mode with UTF-8 lets non-ASCII file names go into the part header,
		// and a null boundary leaves the library to generate one.
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
				Charset.forName("utf-8"));
		// The part is labelled image/jpeg whatever format the file really has.
		entity.addPart("portrait", new FileBody(new File(filePath), "image/jpeg"));
		post.setEntity(entity);
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(post);
			// Any other status falls through to return null, the same as an I/O error.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return EntityUtils.toString(response.getEntity(), "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager in finally releases the connection on every
			// path, including after the body has been read.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
