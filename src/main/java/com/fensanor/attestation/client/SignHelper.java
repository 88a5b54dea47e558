/*
 * Signs and sends merchant requests using settings read once from merchant.xml. When the class
 * first loads, loadConfig parses the XML into the shared static merchant, which every later
 * signing and sending method reads. sendData runs the pipeline: buildParam joins the map into
 * key=value pairs, getBase64Param URL-encodes and then Base64-encodes that text, sign picks MD5 or
 * RSA by the merchant's sign type, and doSendData posts merid, param, sign and stype to the
 * merchant URL as a form string.
 */
package com.fensanor.attestation.client;

import com.thinkive.base.util.Base64;
import com.thinkive.base.util.PropHelper;
import com.thinkive.base.util.StringHelper;
import com.thinkive.base.util.net.HttpHelper;
import com.thinkive.base.util.security.MD5;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 签名帮助类
 *
 */
public class SignHelper {

    private static String MERCHANT_PROPERTIES_FILE_NAME = "merchant.xml";

    /**
     * Shared by all methods. It starts empty and loadConfig replaces it during class loading, so
     * it stays an empty Merchant when no config file is found.
     */
    private static Merchant merchant = new Merchant();

    static {
        // Runs once when the class is initialized. A load failure thrown here makes first use of
        // the class fail with ExceptionInInitializerError.
        loadConfig();
    }

    /**
     * 返回商户对象
     *
     * @return
     */
    public static Merchant getMerchant() {
        return merchant;
    }

    /**
     * 对信息编码签名后发送到商户配置的地址
     *
     * @param param
     * @return
     * @throws Exception
     */
    public static String sendData(Map<String, String> param) throws Exception {
        String paramStr = buildParam(param);
        // The signature is computed over this encoded text, not the raw pairs, so the same encoded
        // string is what gets sent as param.
        paramStr = getBase64Param(paramStr);
        String sign = sign(paramStr);
        String url = merchant.getUrl();
        return doSendData(merchant.getMerid(), paramStr, sign, merchant.getSignType(), url);
    }

    /**
     * 将信息以http的形式发送到url的地址上
     *
     * @param merid
     * @param param
     * @param sign
     * @param stype
     * @param url
     * @return
     */
    public static String doSendData(String merid, String param, String sign, String stype, String url) throws Exception {

        String resultStr = null;

        // With no URL configured, nothing is sent and null is returned.
        if (StringHelper.isNotEmpty(url)){
            StringBuffer sb = new StringBuffer();
            sb.append("merid=").append(merid);
            // param and sign are URL-encoded because Base64 output can contain +, / and =, which
            // would otherwise be misread in a form body.
            sb.append("&param=").append(URLEncoder.encode(param, "UTF-8"));
            sb.append("&sign=").append(URLEncoder.encode(sign, "UTF-8"));
            sb.append("&stype=").append(stype);
            resultStr = HttpHelper.getURLContent(url, sb.toString(), "UTF-8");
        }

        return resultStr;
    }

    /**
     * 将Map转换成key=value&key=value形式的参数串
     *
     * @param param
     * @return
     */
    public static String buildParam(Map<String, String> param) {
        String paramStr = null;
        // A null map yields null, not an empty string.
        if (param != null) {
            StringBuffer sb = new StringBuffer();
            Set<Map.Entry<String, String>> set = param.entrySet();
            Iterator<Map.Entry<String, String>> it = set.iterator();
            while (it.hasNext()) {
                Map.Entry<String, String> entry  = it.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Entries with null or empty keys are dropped, and StringBuffer.append writes a
                // null value as the text null. Pair order follows the map's iterator: a
                // LinkedHashMap holding a=1 then b=2 gives a=1&b=2.
                if (StringHelper.isNotEmpty(key)){
                    if (sb.length() > 0){
                        sb.append("&");
                    }
                    sb.append(key).append("=").append(value);
                }
            }

            paramStr = sb.toString();
        }

        return paramStr;
    }

    /**
     * 对明文进行url编码，然后进行base64编码
     *
     * @param param
     * @return
     * @throws Exception
     */
    public static String getBase64Param(String param) throws Exception {
        String temp = param;
        // URL encoding leaves only ASCII characters, so getBytes with an ASCII-compatible default
        // charset yields exactly those characters' bytes.
        return Base64.encodeBytes(URLEncoder.encode(temp, "UTF-8").getBytes());
    }

    /**
     * 基于不同的信任模式进行签名
     *
     * @param base64Param
     * @return
     * @throws Exception
     */
    public static String sign(String base64Param) throws Exception {
        String sign;
        String stype = merchant.getSignType();

        // A blank type, m, or any unrecognized value falls back to MD5. Only r, in either letter
        // case, selects RSA.
        if (StringHelper.isEmpty(stype)) {
            sign = md5Sign(base64Param);
        } else if ("m".equalsIgnoreCase(stype)) {
            sign = md5Sign(base64Param);
        } else if ("r".equalsIgnoreCase(stype)) {
            sign = RSASign(base64Param);
        } else {
            sign = md5Sign(base64Param);
        }
        return sign;
    }

    public static String md5Sign(String param) {
        String sign = null;
        String key = merchant.getMd5key();
        // Returns null when either the text or the configured md5key is empty.
        if (StringHelper.isNotEmpty(param) && StringHelper.isNotEmpty(key)) {
            MD5 md5 = new MD5();

            // The key is hashed and uppercased, appended to the uppercased text, and the result is
            // hashed and uppercased again: upper(MD5(upper(param) + upper(MD5(key)))).
            String md5key = md5.getMD5ofStr(key);
            md5key = md5key.toUpperCase();

            //拼装
            String src = param.toUpperCase() + md5key;
            //摘要
            sign = md5.getMD5ofStr(src).toUpperCase();
        }
        return sign;
    }

    public static String RSASign(String param) throws Exception {
        String sign = null;
        String crtPath = merchant.getCertPath();
        if (StringHelper.isNotEmpty(param) && StringHelper.isNotEmpty(crtPath)) {
            // getResource resolves certPath on the classpath, relative to this class's package
            // unless it starts with a slash. The URL's file path is then handed to X509CertHelper.
            URL url = SignHelper.class.getResource(crtPath);

            //对参数MD5摘要后用证书公钥加密
            MD5 md5 = new MD5();
            // Both the input and the hex digest are uppercased, and the returned bytes are
            // Base64-encoded for transport.
            String md5Param = md5.getMD5ofStr(param.toUpperCase());
            byte[] bsign = X509CertHelper.encryptByPublicKey(md5Param.toUpperCase().getBytes(), url.getFile());
            //base64
            sign = Base64.encodeBytes(bsign);
        }
        return sign;
    }

    private static void loadConfig() {
        // If the located file is missing or not a regular file, the initial empty merchant is
        // kept.
        File configFile = PropHelper.guessPropFile(SignHelper.class, MERCHANT_PROPERTIES_FILE_NAME);

        if (configFile != null && configFile.exists() && configFile.isFile()) {
            InputStream is = null;
            try {
                is = new FileInputStream(configFile);
                SAXReader reader = new SAXReader();
                //不解析外部实体
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // Together with the two entity features above, this stops any external DTD from
                // being fetched while reading.
                reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document document = reader.read(is);
                Element rootElement = document.getRootElement();
                // The merchant is replaced before merid is checked, so a blank merid leaves a
                // fresh empty Merchant.
                merchant = new Merchant();
                String merid = rootElement.elementText("merid");
                if (StringHelper.isEmpty(merid)) {
                    return;
                }
                merchant.setMerid(merid);
                merchant.setMername(rootElement.elementText("mername"));
                merchant.setMd5key(rootElement.elementText("md5key"));
                merchant.setCertPath(rootElement.elementText("certPath"));
                merchant.setSignType(rootElement.elementText("signType"));
                merchant.setUrl(rootElement.elementText("url"));
            } catch (Exception e) {
                // Any read or parse error is wrapped with the file name and rethrown.
                throw new IllegalStateException("load " + MERCHANT_PROPERTIES_FILE_NAME + " failed", e);
            } finally {
                if (is != null) {
                    try {
                        // The stream is closed on every path. A close failure is only printed, so
                        // it cannot mask the load result.
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
