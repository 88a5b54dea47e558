/*
 * Converts BaiduUtil's key operations to and from Base64 text so ciphertexts and signatures can
 * travel as strings, and unpacks server responses. Signing and verifying both Base64-decode their
 * input first, so a string signed by signRas verifies with cheakSignRas under the matching key.
 * handleData ties this together: it reads the private key from string resources, takes the data
 * field of the response JSON, URL-decodes it and decrypts it.
 */
package cn.com.veldevo.utils;

import android.content.Context;

import cn.com.veldevo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class TradeUtil {

    /**
     * RAS 加密
     */
    public static String rasEncrypt(String primaryStr,String publicKeyStr) throws Exception {
        // getBytes here and new String in rasDecrypt both use the platform default charset, which
        // is UTF-8 on Android, so the round trip agrees.
        byte[] data = primaryStr.getBytes();
        byte[] encodedData = BaiduUtil.encryptByPublicKey(data, publicKeyStr);
        System.err.println("加密后：" + Base64Utils.encode(encodedData));
        return Base64Utils.encode(encodedData);
    }

    /**
     * RAS 解密
     */
    public static String rasDecrypt(String ciphertext,String privateKeyStr) throws Exception {
        System.out.println("解密前：" + ciphertext);
        byte[] encryptedData = Base64Utils.decode(ciphertext);
        byte[] primaryByte = BaiduUtil.decryptByPrivateKey(encryptedData, privateKeyStr);
        String primaryStr = new String(primaryByte);
        return primaryStr;
    }

    /**
     * RAS 数字签名
     */
    public static String signRas(String encodedData, String privateKeyStr) throws Exception {
        // The bytes signed are the decoded ciphertext, not its Base64 text.
        byte[] encodedDataByte = Base64Utils.decode(encodedData);
        String sign = BaiduUtil.sign(encodedDataByte, privateKeyStr);
        System.out.println("数字签名：" + sign);
        return sign;
    }

    /**
     * RAS 签名检查
     */
    public static boolean cheakSignRas(String encodedData,String publicKeyStr, String sign) throws Exception {
        byte[] encodedDataByte = Base64Utils.decode(encodedData);
        boolean status = BaiduUtil.verify(encodedDataByte, publicKeyStr, sign);
        return status;
    }

    /**
     * 解析后台返回json,取data，rasDecrypt解密
     *
     * @return 解密后的数据，失败时为空字符串
     */
    public static String handleData(String jsonStr, Context context) {
        String privateKeyStr = context.getString(R.string.veldevo_privateKey);
        String data = "";
        // Null or empty input skips parsing and returns "".
        if (jsonStr != null && !"".equals(jsonStr)) {
            try {
                JSONObject obj = new JSONObject(jsonStr);
                // The value is unused. The call only makes a response lacking result or resultCode
                // throw, which leaves data empty.
                obj.getJSONObject("result").getString("resultCode");
                // data is URL-decoded as UTF-8, then Base64-decoded and decrypted.
                data = rasDecrypt(URLDecoder.decode(obj.getString("data"), "UTF-8"), privateKeyStr);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                // Any parsing, decoding or decryption failure only prints a stack trace, so
                // callers get "" and must treat it as failure.
                e.printStackTrace();
            }
        }
        return data;
    }


}
