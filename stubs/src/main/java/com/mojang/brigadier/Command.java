// Stand-in for the Brigadier type of this name: only what the plug-in and the stand-in proxy use.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context);
}
