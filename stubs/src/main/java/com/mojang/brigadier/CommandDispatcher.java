// Stand-in for the Brigadier type of this name.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new HashMap<>();

    public void register(String name, LiteralArgumentBuilder<S> root) {
        roots.put(name, root);
    }

    /**
     * Walks the words of the line down the nodes, a literal node taking its own word and an argument node any
     * word, then runs the reached node's command. A node whose requirement the source fails is passed over. Throws
     * when a word matches no node or the node has no command.
     */
    public int execute(String line, S source) {
        String[] words = line.strip().split("\\s+");
        ArgumentBuilder<S, ?> node = roots.get(words[0]);
        if (node == null) {
            throw new IllegalArgumentException("Unknown command: " + words[0]);
        }
        Map<String, Object> arguments = new HashMap<>();
        for (int i = 1; i < words.length; i++) {
            node = child(node, words[i], source, arguments);
        }
        if (node.getCommand() == null) {
            throw new IllegalArgumentException("Incomplete command: " + line.strip());
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments) {
        List<ArgumentBuilder<S, ?>> children = node.getArguments().stream()
                .filter(child -> child.getRequirement().test(source)).toList();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) {
                return child;
            }
        }
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) {
                arguments.put(argument.getName(), argument.getType().parse(word));
                return child;
            }
        }
        throw new IllegalArgumentException("Unknown argument: " + word);
    }
}
