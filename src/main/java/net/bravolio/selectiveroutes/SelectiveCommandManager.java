/*
 * Builds the Brigadier tree for /selectiveroutes, which edits and reloads routes through the
 * shared ConfigManager. The bare command only greets. reload, setroute and removeroute need the
 * selectiveroutes.admin permission, and a requires on a literal hides its whole subtree from
 * sources without it. setroute and removeroute each branch into uuid and username literals
 * followed by one-word arguments, and a literal run without its arguments prints a usage line.
 * Every handler returns 1 whatever happened; failures are reported in chat while details go to the
 * console.
 */
package net.bravolio.selectiveroutes;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.velocitypowered.api.command.BrigadierCommand;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.proxy.ProxyServer;

import java.io.IOException;

import org.slf4j.Logger;
import org.spongepowered.configurate.ConfigurateException;

public class SelectiveCommandManager {
    private final Logger logger;
    private final ProxyServer server;
    private final ConfigManager configManager;

    public SelectiveCommandManager(ProxyServer server, Logger logger, ConfigManager configManager) {
        this.logger = logger;
        this.server = server;
        this.configManager = configManager;
    }

    /**
     * Builds a fresh command tree on each call, and SelectiveRoutes registers the result under the
     * meta it builds.
     */
    public BrigadierCommand create() {
        return new BrigadierCommand(BrigadierCommand.literalArgumentBuilder("selectiveroutes")
                .executes(ctx -> {
                    // sendRichMessage parses MiniMessage tags such as <green>.
                    ctx.getSource().sendRichMessage("<green>Hi from Selective Routes!");
                    return 1;
                }).then(BrigadierCommand.literalArgumentBuilder("reload")
                        .requires(source -> source.hasPermission("selectiveroutes.admin"))
                        .executes(ctx -> {
                            ctx.getSource().sendRichMessage("Reloading Config files. Please wait...");
                            try {
                                // Rebuilds both maps from the file, discarding any in-memory
                                // routes that are not on disk.
                                configManager.readConfig();
                                ctx.getSource().sendRichMessage("Successfully Reloaded!");
                            } catch (IOException e) {
                                logger.warn("Failed to reload!", e);
                                ctx.getSource().sendRichMessage("Failed to reload! Check logs in console for details!");
                            }
                            return 1;
                        })
                ).then(BrigadierCommand.literalArgumentBuilder("setroute")
                        .requires(source -> source.hasPermission("selectiveroutes.admin"))
                        .executes(ctx -> {
                            // The brackets name the two word arguments that the uuid and username
                            // branches expect.
                            ctx.getSource().sendRichMessage("Usage: /selectiveroutes setroute <uuid|username> [argument] [destination]");
                            return 1;
                        }).then(BrigadierCommand.literalArgumentBuilder("uuid")
                                .then(BrigadierCommand.requiredArgumentBuilder("uuid", StringArgumentType.word())
                                        .then(BrigadierCommand.requiredArgumentBuilder("server", StringArgumentType.word())
                                                .executes(ctx -> {
                                                    // word() takes one token of letters, digits and the
                                                    // characters _ - . +, so a hyphenated UUID fits but
                                                    // a value with spaces does not.
                                                    String uuid = StringArgumentType.getString(ctx, "uuid");
                                                    String server = StringArgumentType.getString(ctx, "server");
                                                    try {
                                                        // The UUID is saved as typed and stored lowercase in
                                                        // the map. It is not checked to be a real UUID, and
                                                        // the server name is not checked against the proxy
                                                        // here; the join listener only warns when the name
                                                        // is unknown.
                                                        configManager.createRoute(uuid, server, true);
                                                        ctx.getSource().sendRichMessage("Route was successfully created");
                                                    } catch (ConfigurateException e) {
                                                        ctx.getSource().sendRichMessage("An error occured. Please check console for details. Maybe check your config?");
                                                        // The stack trace goes to standard error, not to the
                                                        // plugin logger.
                                                        e.printStackTrace();
                                                    } catch (IOException e) {
                                                        ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                                        e.printStackTrace();
                                                    }
                                                    return 1;
                                                })
                                        )))
                                        .then(BrigadierCommand.literalArgumentBuilder("username")
                                                .then(BrigadierCommand.requiredArgumentBuilder("username", StringArgumentType.word())
                .then(BrigadierCommand.requiredArgumentBuilder("server", StringArgumentType.word())
                        .executes(ctx -> {
                            String username = StringArgumentType.getString(ctx, "username");
                            String server = StringArgumentType.getString(ctx, "server");
                            try {
                                // A username route matches joins whose name differs only in case,
                                // because ConfigManager lowercases the keys.
                                configManager.createRoute(username, server, false);
                                ctx.getSource().sendRichMessage("Route was successfully created");
                            } catch (ConfigurateException e) {
                                ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                e.printStackTrace();
                            } catch (IOException e) {
                                ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                e.printStackTrace();
                            }
                            return 1;
                        })
                )))
                ).then(BrigadierCommand.literalArgumentBuilder("removeroute")
                        .requires(source -> source.hasPermission("selectiveroutes.admin"))
                        .executes(ctx -> {
                            ctx.getSource().sendRichMessage("Usage: /selectiveroutes removeroute <uuid|username> [argument]");
                            return 1;
                        }).then(BrigadierCommand.literalArgumentBuilder("uuid")
                                .then(BrigadierCommand.requiredArgumentBuilder("uuid", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Removing a key that has no route gives no error.
                                            String uuid = StringArgumentType.getString(ctx, "uuid");
                                            try {
                                                // On success nothing is sent back to the source.
                                                configManager.removeRoute(uuid, true);
                                            } catch (ConfigurateException e) {
                                                ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                                e.printStackTrace();
                                            }
                                            return 1;
                                        })
                                ))
                        .then(BrigadierCommand.literalArgumentBuilder("username")
                                .then(BrigadierCommand.requiredArgumentBuilder("username", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // File entries are matched in any case, so steve also
                                            // removes a stored Steve.
                                            String username = StringArgumentType.getString(ctx, "username");
                                            try {
                                                configManager.removeRoute(username, false);
                                            } catch (ConfigurateException e) {
                                                ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                                e.printStackTrace();
                                            } catch (IOException e) {
                                                ctx.getSource().sendRichMessage("An error occured. Please check console for details.");
                                                e.printStackTrace();
                                            }
                                            // Returns 1 even after a failed save, so Brigadier
                                            // counts the command as successful.
                                            return 1;
                                        })
                                ))
                )
        );
    }
}
