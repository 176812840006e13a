// Stand-in for the Velocity proxy: it does the host's part (load, inject, fire events, console) and no more.
package standin;

import com.google.inject.Guice;
import com.velocitypowered.api.command.CommandSource;
import com.velocitypowered.api.event.player.PlayerChooseInitialServerEvent;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.plugin.Plugin;
import com.velocitypowered.api.plugin.annotation.DataDirectory;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInProxy extends ProxyServer {
    private final RegisteredServer defaultServer;

    /** The backend servers by name, the first being the default one. */
    public StandInProxy(List<String> serverNames) {
        super(serverNames);
        this.defaultServer = getServer(serverNames.get(0)).orElseThrow();
    }

    /** Creates the plug-in class through Guice and registers it as a listener. */
    public Object load(Class<?> pluginClass, Path pluginsDirectory) {
        String id = pluginClass.getAnnotation(Plugin.class).id();
        Object plugin = Guice.createInjector(binder -> {
            binder.bind(ProxyServer.class).toInstance(this);
            binder.bind(Logger.class).toInstance(LoggerFactory.getLogger(id));
            binder.bind(Path.class).annotatedWith(DataDirectory.class).toInstance(pluginsDirectory.resolve(id));
        }).getInstance(pluginClass);
        getEventManager().register(plugin, plugin);
        return plugin;
    }

    /** Loads the {@link Plugin} class of each jar in the folder, each jar in a class loader of its own, then starts them. */
    public void loadPlugins(Path pluginsDirectory) throws IOException, ClassNotFoundException {
        try (DirectoryStream<Path> jars = Files.newDirectoryStream(pluginsDirectory, "*.jar")) {
            for (Path jar : jars) {
                ClassLoader loader = new URLClassLoader(new URL[] {jar.toUri().toURL()}, getClass().getClassLoader());
                try (JarFile file = new JarFile(jar.toFile())) {
                    for (JarEntry entry : Collections.list(file.entries())) {
                        String name = entry.getName();
                        if (name.endsWith(".class")) {
                            Class<?> type = loader.loadClass(name.substring(0, name.length() - 6).replace('/', '.'));
                            if (type.isAnnotationPresent(Plugin.class)) {
                                load(type, pluginsDirectory);
                            }
                        }
                    }
                }
            }
        }
        getEventManager().fire(new ProxyInitializeEvent());
    }

    /** Connects a player: the server that the listeners choose, else the default one. */
    public RegisteredServer join(String username, UUID uniqueId) {
        Player player = new Player(username, uniqueId);
        return getEventManager().fire(new PlayerChooseInitialServerEvent(player, defaultServer)).getInitialServer();
    }

    public static void main(String[] args) throws IOException, ClassNotFoundException {
        // Maven's -q sets this for its own log; the plug-in's log runs in the same JVM.
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info");
        StandInProxy proxy = new StandInProxy(List.of(args));
        proxy.loadPlugins(Path.of("plugins"));
        CommandSource console = message -> System.out.println(
                PlainTextComponentSerializer.plainText().serialize(MiniMessage.miniMessage().deserialize(message)));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            String[] words = line.strip().split("\\s+");
            try {
                if (words.length == 3 && words[0].equals("join")) {
                    RegisteredServer server = proxy.join(words[1], UUID.fromString(words[2]));
                    System.out.println(words[1] + " connected to " + server.getName());
                } else if (!line.isBlank()) {
                    proxy.getCommandManager().execute(console, line);
                }
            } catch (IllegalArgumentException e) {
                System.out.println(e.getMessage());
            }
        }
    }
}
