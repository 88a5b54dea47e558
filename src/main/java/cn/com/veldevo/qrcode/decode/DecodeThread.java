/*
 * Subclasses Thread but adds no members and does not override run.
 */
package cn.com.veldevo.qrcode.decode;

public class DecodeThread extends Thread {

}
