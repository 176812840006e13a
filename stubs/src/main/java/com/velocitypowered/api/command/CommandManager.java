// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.command;

import com.mojang.brigadier.CommandDispatcher;

public class CommandManager {
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<>();

    public CommandMeta.Builder metaBuilder(String name) {
        return new CommandMeta.Builder(name);
    }

    public void register(CommandMeta meta, BrigadierCommand command) {
        for (String alias : meta.getAliases()) {
            dispatcher.register(alias, command.getRoot());
        }
    }

    /** Runs a command line, a leading slash optional; a line that no command takes is answered with an error. */
    public void execute(CommandSource source, String line) {
        try {
            dispatcher.execute(line.strip().replaceFirst("^/", ""), source);
        } catch (IllegalArgumentException e) {
            source.sendRichMessage(e.getMessage());
        }
    }
}
