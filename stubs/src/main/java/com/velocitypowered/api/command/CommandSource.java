// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.command;

public interface CommandSource {
    /** Sends a message written in MiniMessage, such as {@code <green>Hi}. */
    void sendRichMessage(String message);

    /** Whether the source holds the permission: the console holds every one, a player's source overrides this. */
    default boolean hasPermission(String permission) {
        return true;
    }
}
