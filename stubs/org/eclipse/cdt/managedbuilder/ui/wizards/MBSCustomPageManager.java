package org.eclipse.cdt.managedbuilder.ui.wizards;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for CDT's custom page manager: the properties that custom pages store by page id.
 */
public class MBSCustomPageManager {

	private static final Map<String, Map<String, Object>> properties = new HashMap<String, Map<String, Object>>();

	public static void addPageProperty(String pageID, String key, Object value) {
		properties.computeIfAbsent(pageID, id -> new HashMap<String, Object>()).put(key, value);
	}

	public static Object getPageProperty(String pageID, String key) {
		return properties.getOrDefault(pageID, new HashMap<String, Object>()).get(key);
	}

}
