// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.proxy;

import java.util.UUID;

public class Player {
    private final String username;
    private final UUID uniqueId;

    public Player(String username, UUID uniqueId) {
        this.username = username;
        this.uniqueId = uniqueId;
    }

    public String getUsername() {
        return username;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }
}
