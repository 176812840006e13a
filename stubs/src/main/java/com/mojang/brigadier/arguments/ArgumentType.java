// Stand-in for the Brigadier type of this name.
package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** The value of one word of a command line. */
    T parse(String word);
}
