package com.evledex.yidong.other;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a map in an Intent's Bundle ("map" extra). Its values must be Serializable too.
 */
public class SerializableMap implements Serializable {

    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
