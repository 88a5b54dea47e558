package cn.com.veldevo.bean;

/**
 * 私信的一条回复
 */
public class PrivateReplyItem {
}
