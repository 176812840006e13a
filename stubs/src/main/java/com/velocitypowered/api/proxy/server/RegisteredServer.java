// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.proxy.server;

/** A backend server, known by its name. */
public class RegisteredServer {
    private final String name;

    public RegisteredServer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
