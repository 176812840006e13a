/*
 * Velocity plugin entry point. The constructor only receives the injected proxy, logger and data
 * directory, and setup waits for proxy initialization. It then loads the routes file and, only if
 * that succeeds, registers the join listener and the /selectiveroutes command with its alias sr.
 * Both share one ConfigManager.
 */
package net.bravolio.selectiveroutes;

import com.google.inject.Inject;
import com.velocitypowered.api.command.CommandManager;
import com.velocitypowered.api.command.CommandMeta;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;

@Plugin(
        id = "selectiveroutes",
        name = "Selective Routes",
        version = "v0.0.1",
        authors = {"ExampleAuthor"},
        description = "A plugin to route players to certain servers based on their usernames / UUID"
)
public class SelectiveRoutes {

    private final ProxyServer server;
    private final Logger logger;
    private final Path dataDirectory;
    private ConfigManager configManager;

    @Inject
    public SelectiveRoutes(ProxyServer server, Logger logger, @DataDirectory final Path dataDirectory) {
        this.server = server;
        this.logger = logger;
        this.dataDirectory = dataDirectory;

        logger.info("Hi From Selective Routes!");
    }

    @Subscribe
    public void onProxyInitialization(ProxyInitializeEvent event) {
        logger.debug("Plugin folder: {}", dataDirectory);

        logger.debug("Loading Config...");
        // Built directly rather than injected, so this single instance is what both the listener
        // and the commands use.
        configManager = new ConfigManager(logger, dataDirectory);
        try {
            // ConfigurateException extends IOException, so a malformed routes file also ends setup
            // here.
            configManager.initialize();
        } catch (IOException e) {
            logger.error("An error occured initializing configs", e);
            logger.warn("Fatal Error occured. Unable to continue loading.");
            // Returning here leaves no listener or command registered, so joins keep the proxy's
            // normal server choice.
            return;
        }

        // Register Events
        server.getEventManager().register(this, new PlayerJoinListener(server, logger, configManager));

        //Register commands
        logger.debug("Registering commands...");
        SelectiveCommandManager selectiveCommandManager = new SelectiveCommandManager
                (server, logger, configManager);

        CommandManager commandManager = server.getCommandManager();
        CommandMeta meta = commandManager.metaBuilder("selectiveroutes")
                .aliases("sr")
                .plugin(this)
                .build();

        commandManager.register(meta, selectiveCommandManager.create());
    }
}
