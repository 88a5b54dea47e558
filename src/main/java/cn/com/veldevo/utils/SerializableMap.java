/*
 * A String-to-Object HashMap with a fixed serial version; its values must be Serializable too.
 */
package cn.com.veldevo.utils;

import java.util.HashMap;

/**
 * 可放入Intent/Bundle传递的Map
 */
public class SerializableMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;
}
