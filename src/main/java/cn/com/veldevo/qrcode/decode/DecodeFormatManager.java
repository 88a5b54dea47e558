/*
 * Declares a public class with no fields, constructors or methods.
 */
package cn.com.veldevo.qrcode.decode;

public class DecodeFormatManager {

}
