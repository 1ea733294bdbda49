/*
 * Holds the role event's map by reference: the getter returns the very map that was set, or null
 * before any set call.
 */
package com.melredor.sdk;

import java.util.Map;

/**
 * A role event from the game: eventName, roleId, roleName, roleLevel, serverId, serverName.
 */
public class MLUserExtraData {
    private Map<String, String> mapUserExtraData;

    public Map<String, String> getMapUserExtraData() {
        return this.mapUserExtraData;
    }

    public void setMapUserExtraData(Map<String, String> mapUserExtraData) {
        this.mapUserExtraData = mapUserExtraData;
    }
}
