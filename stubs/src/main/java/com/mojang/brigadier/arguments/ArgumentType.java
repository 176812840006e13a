// Stand-in for the Brigadier type of this name: only what the plug-in and the stand-in proxy use.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The value of one word of a command line. */
    T parse(String word);
}
