// Stand-in for the Velocity API type of this name: only what the plug-in and the stand-in proxy use.
package com.velocitypowered.api.event.proxy;

public class ProxyInitializeEvent {
}
