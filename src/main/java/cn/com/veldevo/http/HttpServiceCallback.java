/*
 * HttpService reports each response here with its request code, or the error and message on
 * failure.
 */
package cn.com.veldevo.http;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public interface HttpServiceCallback {
    void onSuccess(ResponseInfo<String> responseInfo, Integer requestCode);

    void onFailure(HttpException e, String message);
}
