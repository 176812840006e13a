// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.server.RegisteredServer;

public class PlayerChooseInitialServerEvent {
    private final Player player;
    private RegisteredServer initialServer;

    public PlayerChooseInitialServerEvent(Player player, RegisteredServer initialServer) {
        this.player = player;
        this.initialServer = initialServer;
    }

    public Player getPlayer() {
        return player;
    }

    public RegisteredServer getInitialServer() {
        // Gives the server itself; Velocity returns an Optional instead.
        return initialServer;
    }

    public void setInitialServer(RegisteredServer server) {
        this.initialServer = server;
    }
}
