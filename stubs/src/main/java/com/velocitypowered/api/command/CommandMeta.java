// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.command;

import java.util.ArrayList;
import java.util.List;

public class CommandMeta {
    private final List<String> aliases;

    private CommandMeta(List<String> aliases) {
        this.aliases = aliases;
    }

    /** The command's name, then its other aliases. */
    public List<String> getAliases() {
        return aliases;
    }

    public static class Builder {
        private final List<String> aliases = new ArrayList<>();

        Builder(String name) {
            aliases.add(name);
        }

        public Builder aliases(String... more) {
            aliases.addAll(List.of(more));
            return this;
        }

        public Builder plugin(Object plugin) {
            // Ignores its argument; Velocity's builder stores the plug-in on the meta.
            return this;
        }

        public CommandMeta build() {
            return new CommandMeta(List.copyOf(aliases));
        }
    }
}
