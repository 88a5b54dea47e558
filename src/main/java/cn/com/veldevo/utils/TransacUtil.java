/*
 * Provides one lazily created shared instance that encrypts text into Base64 ciphertext and signs
 * text, passing the key work to BaiduUtil.
 */
package cn.com.veldevo.utils;

import android.util.Log;

public class TransacUtil {
    public static TransacUtil self;
    private static final String TAG = "TransacUtil";

    private TransacUtil() {
    }

    /**
     * Creates the instance on the first call; later calls return that same object unless the
     * public field self is reassigned.
     */
    public static TransacUtil getInset() {
        if (self == null) {
            self = new TransacUtil();
        }
        return self;
    }

    /**
     * 公钥加密后base64编码
     *
     * @param primaryStr   原始数据
     * @param publicKeyStr 公钥
     * @return base64编码后的密文
     */
    public String getData(String primaryStr, String publicKeyStr) throws Exception {
        byte[] data = primaryStr.getBytes();
        byte[] encodedData = BaiduUtil.encryptByPublicKey(data, publicKeyStr);
        return Base64Utils.encode(encodedData);
    }

    /**
     * Unlike TradeUtil.signRas, this signs the default-charset bytes of cipherStr as given, with
     * no Base64 decoding. It returns "0" if signing throws.
     */
    public String getSign(String cipherStr, String publicKeyStr) {
        String sign = "0";
        try {
            sign = BaiduUtil.sign(cipherStr.getBytes(), publicKeyStr);
        } catch (Exception e) {
            Log.e(TAG, "getSign:" + e.toString());
            e.printStackTrace();
        }
        return sign;
    }

}
