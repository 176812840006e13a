/*
 * Keeps player-to-server routes in a YAML file under the plugin data directory and mirrors them in
 * two in-memory maps, one keyed by lowercased username and one by lowercased UUID string.
 * initialize creates the file with example entries when it is absent, then calls readConfig, which
 * rebuilds both maps from disk. Every other method needs that to have run first, because they use
 * the loaded node and loader. Join lookups, command edits and reloads all lock on the instance, so
 * the maps and the node change under one monitor. File edits go through writeConfig or
 * removeConfig, and each of those saves the whole file.
 */
package net.bravolio.selectiveroutes;

import com.google.inject.Inject;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.spongepowered.configurate.CommentedConfigurationNode;
import org.spongepowered.configurate.ConfigurateException;
import org.spongepowered.configurate.ConfigurationNode;
import org.spongepowered.configurate.yaml.NodeStyle;
import org.spongepowered.configurate.yaml.YamlConfigurationLoader;

public class ConfigManager {

    private final Logger logger;
    private final Path dataDirectory;
    private final Path routesFile;

    /**
     * Keys are lowercase usernames, so a lookup in any other case misses.
     */
    public final Map<String, String> usernameRoutes = new HashMap<>();
    /**
     * Keys are lowercase UUID strings, and UUID.toString already yields lowercase hex, so a
     * joining player matches an entry typed in either case.
     */
    private final Map<String, String> uuidRoutes = new HashMap<>();

    /**
     * Null until initialize or readConfig runs, and writeConfig and removeConfig dereference it.
     */
    private CommentedConfigurationNode config;
    private YamlConfigurationLoader loader;

    @Inject
    public ConfigManager(Logger logger, @DataDirectory Path dataDirectory) {
        this.dataDirectory = dataDirectory;
        this.routesFile = dataDirectory.resolve("routes.yml");
        this.logger = logger;
    }

    public void initialize() throws ConfigurateException, IOException {
        Files.createDirectories(dataDirectory);

        // Only a missing file gets the example entries; an existing file, even an empty one, is
        // read as it is.
        if (Files.notExists(routesFile)) {
            logger.info("Creating configuration files");
            loader = createLoader();
            // Each writeConfig below saves on its own, so the file is written three times before
            // readConfig loads it back.
            config = loader.createNode();
            writeConfig("usernames", "ExampleUsername", "ExampleServer");
            writeConfig("uuids", "An-Example-UUID-That-ISNTaUUID", "ExampleServer");

            config.node("configversion")
                    .comment("Do not update this. Used to update config if needed.")
                    .set("1");
            saveConfig();
        }

        // Runs on both paths, so the maps are filled from what is on disk, including any example
        // entries just written.
        readConfig();
    }

    /**
     * UUID routes win over username routes. For example, if uuids maps the player's UUID to lobby
     * and usernames lacks steve, the call writes usernames.steve: lobby and returns lobby. The
     * backfilled entry reaches only the file and node, not the maps, so the maps see it after the
     * next readConfig. Returns null when neither map has the player.
     */
    public synchronized String getServerForPlayer(Player player) {
        String username = player.getUsername().toLowerCase();
        String uuid = player.getUniqueId().toString();

        String uuidServer = uuidRoutes.get(uuid);
        String usernameServer = usernameRoutes.get(username);

        // 1. UUID exists, username missing -> add username
        if (uuidServer != null) {
            if (usernameServer == null) {
                try {
                    writeConfig("usernames", username, uuidServer);
                    logger.info("Wrote username to routes");
                } catch (ConfigurateException e) {
                    logger.warn("Failed to add the username to routes!", e);
                }
            }
            return uuidServer;
        }

        // 2. Username exists, UUID missing -> add UUID
        if (usernameServer != null) {
            try {
                writeConfig("uuids", uuid, usernameServer);
                logger.info("Wrote uuid to routes");
            } catch (ConfigurateException e) {
                logger.warn("Failed to add the uuid to routes!", e);
            }
            return usernameServer;
        }

        // 3. Neither exists
        return null;
    }

    /**
     * Makes a new loader, replaces the whole node, then clears and refills each map, so routes
     * held only in memory are dropped. Keys are lowercased with Locale.ROOT, and entries whose
     * value gives no string are skipped.
     */
    public synchronized void readConfig() throws ConfigurateException, IOException {
        loader = createLoader();
        config = loader.load();

        usernameRoutes.clear();
        ConfigurationNode usernames = config.node("usernames");
        for (Map.Entry<Object, ? extends ConfigurationNode> entry : usernames.childrenMap().entrySet()) {
            String username = entry.getKey().toString().toLowerCase(Locale.ROOT);
            String server = entry.getValue().getString();

            if (server != null) {
                usernameRoutes.put(username, server);
            }
        }

        uuidRoutes.clear();
        ConfigurationNode uuids = config.node("uuids");
        for (Map.Entry<Object, ? extends ConfigurationNode> entry : uuids.childrenMap().entrySet()) {
            String uuid = entry.getKey().toString().toLowerCase(Locale.ROOT);
            String server = entry.getValue().getString();

            if (server != null) {
                uuidRoutes.put(uuid, server);
            }
        }
    }

    /**
     * The key goes to the file in the case given but into the map lowercased, which is why
     * removeConfig matches case-insensitively. An entry with the same key in the same case is
     * overwritten.
     */
    public synchronized void createRoute(String usernameOrUUID, String server, boolean isUUID) throws ConfigurateException, IOException {
        if (isUUID) {
            writeConfig("uuids", usernameOrUUID, server);
            // Lookups use lowercase uuids
            uuidRoutes.put(usernameOrUUID.toLowerCase(Locale.ROOT), server);
        } else {
            writeConfig("usernames", usernameOrUUID, server);
            // Lookups use lowercase usernames
            usernameRoutes.put(usernameOrUUID.toLowerCase(Locale.ROOT), server);
        }
    }

    /**
     * Removes every file entry that matches the key in any case, so steve removes both Steve and
     * steve, then drops the lowercase map entry. An absent key still triggers a save.
     */
    public synchronized void removeRoute(String usernameOrUUID, boolean isUUID) throws ConfigurateException, IOException {
        if (isUUID) {
            removeConfig("uuids", usernameOrUUID);
            uuidRoutes.remove(usernameOrUUID.toLowerCase(Locale.ROOT));
        } else {
            removeConfig("usernames", usernameOrUUID);
            usernameRoutes.remove(usernameOrUUID.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Changes only the maps. Nothing is saved, and the next readConfig clears it.
     */
    public synchronized void createTempRoute(String usernameOrUUID, String server, boolean isUUID) throws ConfigurateException, IOException {
        if (isUUID) {
            uuidRoutes.put(usernameOrUUID.toLowerCase(Locale.ROOT), server);
        } else {
            usernameRoutes.put(usernameOrUUID.toLowerCase(Locale.ROOT), server);
        }
    }

    private void saveConfig() throws ConfigurateException {
        loader.save(config);
    }

    /**
     * Sets one key and then saves the whole node, so every call is a full file write.
     */
    private void writeConfig(String section, String key, String value) throws ConfigurateException {
        config.node(section, key).set(value);
        saveConfig();
    }

    // Removes key in whatever case the file holds it
    private void removeConfig(String section, String key) throws ConfigurateException {
        for (Object stored : config.node(section).childrenMap().keySet()) {
            if (stored.toString().toLowerCase(Locale.ROOT).equals(key.toLowerCase(Locale.ROOT))) {
                // Setting null removes the child node from its section.
                config.node(section, stored).set(null);
            }
        }
        saveConfig();
    }

    /**
     * The loader writes two-space-indented block YAML. The header is attached through default
     * options to the nodes it creates, so it appears in the saved file.
     */
    private YamlConfigurationLoader createLoader() {
        return YamlConfigurationLoader.builder()
                .path(routesFile)
                .indent(2)
                .nodeStyle(NodeStyle.BLOCK)
                .defaultOptions(opts -> opts.header(
                        """
                        =========================================
                        Routes Configuration
                        =========================================

                        Configure your routes here! Or, if you want, you could just use the /selectiveroutes command.
                        To add a route, just put it in the corresponding section, and put it in the following format:

                        UUID: servername
                        or
                        Username: serverName

                        2 things to know:
                        * UUID routes take priority over username routes.
                        * When the player joins, if either the uuid or username is missing, the plugin will automatically fill it.
                        """
                ))
                        .build();
    }
}
