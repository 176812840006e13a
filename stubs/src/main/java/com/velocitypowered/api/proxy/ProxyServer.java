// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.proxy;

import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.event.EventManager;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class ProxyServer {
    private final Map<String, RegisteredServer> servers = new LinkedHashMap<>();
    private final EventManager eventManager = new EventManager();
    private final CommandManager commandManager = new CommandManager();

    /**
     * Fixed server list; Velocity adds more through registerServer.
     */
    public ProxyServer(List<String> serverNames) {
        for (String name : serverNames) {
            servers.put(name, new RegisteredServer(name));
        }
    }

    public Optional<RegisteredServer> getServer(String name) {
        // Matches the name exactly; Velocity's lookup ignores case.
        return Optional.ofNullable(servers.get(name));
    }

    public EventManager getEventManager() {
        return eventManager;
    }

    public CommandManager getCommandManager() {
        return commandManager;
    }
}
