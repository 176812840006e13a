// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.command;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

public class BrigadierCommand {
    private final LiteralArgumentBuilder<CommandSource> root;

    public BrigadierCommand(LiteralArgumentBuilder<CommandSource> root) {
        // Keeps the builder without a null check; Velocity builds the node at once.
        this.root = root;
    }

    public LiteralArgumentBuilder<CommandSource> getRoot() {
        return root;
    }

    public static LiteralArgumentBuilder<CommandSource> literalArgumentBuilder(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<CommandSource, T> requiredArgumentBuilder(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }
}
