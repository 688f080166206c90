// Stand-in for the Baidu ad SDK (not served by any registry here): only what AdsActivity calls.
package com.baidu.mobads;

/**
 * Keeps the keys from setKey in a static array, which starts empty, and does nothing else.
 */
public class AdSettings {

	static String[] keys = new String[0];

	public static void setKey(String[] keys) {
		AdSettings.keys = keys;
	}
}
