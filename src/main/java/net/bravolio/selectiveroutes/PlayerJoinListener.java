/*
 * Picks a player's first backend server on connect from the routes held by ConfigManager. When a
 * route is found and the proxy knows that server name, it becomes the initial server. An unknown
 * name is logged as a warning, and with no route the event is left as the proxy set it.
 */
package net.bravolio.selectiveroutes;

import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.player.PlayerChooseInitialServerEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;

import org.slf4j.Logger;

public class PlayerJoinListener {

    private final Logger logger;
    private final ProxyServer server;
    private final ConfigManager configManager;

    public PlayerJoinListener(ProxyServer server, Logger logger, ConfigManager configManager) {
        this.server = server;
        this.logger = logger;
        this.configManager = configManager;
    }

    @Subscribe
    public void onPlayerChooseInitialServer(PlayerChooseInitialServerEvent event) {
        Player player = event.getPlayer();
        String uuid = player.getUniqueId().toString();
        String username = player.getUsername();

        logger.debug("Player {} is joining with uuid: {}", username, uuid);

        // This lookup may also write the missing UUID or username entry into the routes file,
        // under ConfigManager's lock.
        String serverName = configManager.getServerForPlayer(player);
        if (serverName != null) {
            logger.info("Route was found for player {}. Redirecting player to server {}", username, serverName);
            server.getServer(serverName).ifPresentOrElse(
                    event::setInitialServer,
                    () -> logger.warn("The configured server '{}' does not exist.", serverName)
            );
        } else {
            logger.debug("No route configured for {}", username);
        }
    }
}
