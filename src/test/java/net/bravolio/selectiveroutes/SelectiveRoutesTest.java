/*
 * Drives the SelectiveRoutes plug-in end to end. A test may first write routes.yml into a fresh
 * temporary plugins folder. It then loads the plug-in into a proxy serving lobby, survival and
 * creative, and fires ProxyInitializeEvent. Players join, and each join reports the server chosen,
 * which is lobby when nothing routes. Command lines run, and every reply is collected in order.
 * Assertions check both the chosen servers and what the plug-in writes back to the file.
 */
package net.bravolio.selectiveroutes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.proxy.Player;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;
import standin.StandInProxy;

class SelectiveRoutesTest {
    /**
     * Well-formed UUID strings, since join parses them with UUID.fromString, which throws on a
     * malformed one.
     */
    private static final String STEVE = "069a79f4-44e9-4726-a5be-fca90e38aaf5";
    private static final String ALEX = "61699b2e-d327-4a01-9f1e-0ea8c3f06bc6";

    @TempDir
    Path plugins;
    /**
     * JUnit makes a new instance for each test, so proxy and replies start empty; the first
     * server, lobby, is where a join lands when no listener picks another.
     */
    private final StandInProxy proxy = new StandInProxy(List.of("lobby", "survival", "creative"));
    private final List<String> replies = new ArrayList<>();

    private Path routes() {
        return plugins.resolve("selectiveroutes/routes.yml");
    }

    /**
     * A null text writes no file, so the plug-in must create its own; otherwise the file exists
     * before the plug-in loads and starts.
     */
    private void start(String routes) throws IOException {
        if (routes != null) {
            Files.createDirectories(routes().getParent());
            Files.writeString(routes(), routes);
        }
        proxy.load(SelectiveRoutes.class, plugins);
        proxy.getEventManager().fire(new ProxyInitializeEvent());
    }

    private String join(String username, String uuid) {
        return proxy.join(username, UUID.fromString(uuid)).getName();
    }

    private void run(String line) {
        // replies::add serves as a CommandSource whose hasPermission defaults to true, so every
        // subcommand is open; dispatch errors such as an unknown command arrive here as replies
        // too.
        proxy.getCommandManager().execute(replies::add, line);
    }

    @Test
    void startCreatesRoutesFile() throws IOException {
        start(null);
        String file = Files.readString(routes());
        assertTrue(file.contains("# Routes Configuration"), file);
        assertTrue(file.contains("usernames:\n  ExampleUsername: ExampleServer"), file);
        assertTrue(file.contains("uuids:\n  An-Example-UUID-That-ISNTaUUID: ExampleServer"), file);
        assertTrue(file.contains("configversion: '1'"), file);
    }

    @Test
    void startStopsOnBrokenRoutesFile() throws IOException {
        // Broken YAML: the greeting must not appear for sr, and joins stay on lobby.
        start("usernames: [unclosed");
        run("sr");
        assertFalse(replies.contains("<green>Hi from Selective Routes!"));
        assertEquals("lobby", join("Steve", STEVE));
    }

    @Test
    void joinByUsernameInAnyCaseRecordsUuid() throws IOException {
        // The key STEVE still matches the username Steve, and the join writes Steve's UUID route
        // while the example entries disappear.
        start("usernames:\n  STEVE: survival\n");
        assertEquals("survival", join("Steve", STEVE));
        String file = Files.readString(routes());
        assertTrue(file.contains(STEVE + ": survival"), file);
        assertFalse(file.contains("ExampleUsername"), file);
    }

    @Test
    void joinByUuidWinsOverUsernameAndRecordsUsername() throws IOException {
        // The UUID route (creative) beats the username route (survival); Alex has only a UUID
        // route, and joining adds his username in lower case.
        start("usernames:\n  steve: survival\nuuids:\n  " + STEVE + ": creative\n  " + ALEX + ": survival\n");
        assertEquals("creative", join("Steve", STEVE));
        assertEquals("survival", join("Alex", ALEX));
        assertTrue(Files.readString(routes()).contains("alex: survival"));
    }

    @Test
    void joinWithoutRouteOrToUnknownServerStaysOnDefault() throws IOException {
        // A route to a server the proxy lacks, and a player with no route, both leave the default.
        start("usernames:\n  steve: nowhere\n");
        assertEquals("lobby", join("Steve", STEVE));
        assertEquals("lobby", join("Alex", ALEX));
    }

    @Test
    void commandGreetsByNameAndAlias() throws IOException {
        start(null);
        // The leading slash is optional, and sr reaches the same command.
        run("/selectiveroutes");
        run("sr");
        assertEquals(List.of("<green>Hi from Selective Routes!", "<green>Hi from Selective Routes!"), replies);
    }

    @Test
    void reloadReadsEditedFileAndKeepsRoutesWhenItIsBroken() throws IOException {
        start(null);
        Files.writeString(routes(), "usernames:\n  steve: survival\n");
        run("sr reload");
        assertEquals("survival", join("Steve", STEVE));
        // After a failed reload, the routes from the last good read stay in force.
        Files.writeString(routes(), "usernames: [unclosed");
        run("sr reload");
        assertEquals("survival", join("Steve", STEVE));
        assertEquals(List.of("Reloading Config files. Please wait...", "Successfully Reloaded!",
                "Reloading Config files. Please wait...", "Failed to reload! Check logs in console for details!"), replies);
    }

    @Test
    void setrouteSavesRoutesUsedAtJoin() throws IOException {
        start(null);
        run("sr setroute username Steve survival");
        run("sr setroute uuid " + ALEX + " creative");
        // Without arguments, setroute answers with its usage rather than an error.
        run("sr setroute");
        assertEquals(List.of("Route was successfully created", "Route was successfully created",
                "Usage: /selectiveroutes setroute <uuid|username> [argument] [destination]"), replies);
        String file = Files.readString(routes());
        assertTrue(file.contains("Steve: survival") && file.contains(ALEX + ": creative"), file);
        assertEquals("survival", join("Steve", STEVE));
        assertEquals("creative", join("Alex", ALEX));
    }

    @Test
    void removerouteForgetsRoutes() throws IOException {
        start("usernames:\n  Steve: survival\nuuids:\n  " + ALEX + ": creative\n");
        // Removal ignores case: steve removes Steve, and the upper-case UUID removes the
        // lower-case key; a successful removal sends no reply.
        run("sr removeroute username steve");
        run("sr removeroute uuid " + ALEX.toUpperCase());
        run("sr removeroute");
        assertEquals(List.of("Usage: /selectiveroutes removeroute <uuid|username> [argument]"), replies);
        String file = Files.readString(routes());
        assertFalse(file.contains("Steve") || file.contains(ALEX), file);
        assertEquals("lobby", join("Steve", STEVE));
        assertEquals("lobby", join("Alex", ALEX));
    }

    @Test
    void onlyGreetingIsOpenToSourcesWithoutPermission() throws IOException {
        start("usernames:\n  steve: survival\n");
        String before = Files.readString(routes());
        // A source that holds no permission: the root greeting stays open, while each guarded
        // subcommand is answered as an unknown argument and changes neither file nor routes.
        CommandSource player = new CommandSource() {
            public void sendRichMessage(String message) {
                replies.add(message);
            }

            public boolean hasPermission(String permission) {
                return false;
            }
        };
        for (String line : List.of("sr", "sr reload", "sr setroute uuid " + STEVE + " creative", "sr removeroute username steve")) {
            proxy.getCommandManager().execute(player, line);
        }
        assertEquals(List.of("<green>Hi from Selective Routes!", "Unknown argument: reload",
                "Unknown argument: setroute", "Unknown argument: removeroute"), replies);
        assertEquals(before, Files.readString(routes()));
        assertEquals("survival", join("Steve", STEVE));
    }

    @Test
    void tempRouteIsUsedButNotSaved() throws IOException {
        // Built directly with plugins as its data folder, so routes.yml sits at that folder's
        // root.
        ConfigManager configManager = new ConfigManager(LoggerFactory.getLogger("test"), plugins);
        configManager.initialize();
        String before = Files.readString(plugins.resolve("routes.yml"));
        configManager.createTempRoute("Steve", "survival", false);
        // The file stays identical after this call, yet the route applies to a lookup with the
        // name in lower case.
        assertEquals(before, Files.readString(plugins.resolve("routes.yml")));
        assertEquals("survival", configManager.getServerForPlayer(new Player("steve", UUID.fromString(STEVE))));
    }
}
