package com.brasatec.unity;

/**
 * Traditional utility class. Contains operations specific to this plugin.
 */
public class PluginUtils {
	
	/**
	 * Tag used on every log line this plugin writes.
	 */
	public static final String LOGTAG = "[DDSDK Android]";
	
	public static final String VERSION = "0.3.0";

}
