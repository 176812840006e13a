// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.command;

public interface CommandSource {
    /** Sends a message written in MiniMessage, such as {@code <green>Hi}. */
    void sendRichMessage(String message);
}
