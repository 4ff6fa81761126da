/*
 * Holds a string-to-string map in a Serializable wrapper; setMap stores the given LinkedHashMap
 * reference and getMap returns that same reference.
 */
package com.eldelia.jiujiuyishu.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class SerializableMap implements Serializable {
    private static final long serialVersionUID = 6132847146502474681L;
    private Map<String, String> map;
    
    /**
	 * @return the map
	 */
	public Map<String, String> getMap() {
		return map;
	}

	/**
	 * @param ntentmap the map to set
	 */
	public void setMap(LinkedHashMap<String, String> ntentmap) {
		this.map = ntentmap;
	}



}
