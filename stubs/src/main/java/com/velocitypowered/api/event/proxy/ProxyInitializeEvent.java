// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.event.proxy;

public class ProxyInitializeEvent {
}
