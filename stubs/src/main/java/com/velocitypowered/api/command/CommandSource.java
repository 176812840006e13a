// Stand-in for the Velocity API type of this name: only what the plug-in and the stand-in proxy use.
package com.velocitypowered.api.command;

public interface CommandSource {
    /** Sends a message written in MiniMessage, such as {@code <green>Hi}. */
    void sendRichMessage(String message);
}
