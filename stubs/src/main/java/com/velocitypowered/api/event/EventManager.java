// Stand-in for the Velocity API type of this name.
package com.velocitypowered.api.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EventManager {
    private final List<Object> listeners = new ArrayList<>();

    public void register(Object plugin, Object listener) {
        listeners.add(listener);
    }

    /** Calls each {@link Subscribe} method whose parameter takes the event, then hands the event back. */
    public <E> E fire(E event) {
        for (Object listener : List.copyOf(listeners)) {
            for (Method method : listener.getClass().getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1
                        && method.getParameterTypes()[0].isInstance(event)) {
                    try {
                        method.invoke(listener, event);
                    } catch (IllegalAccessException | InvocationTargetException e) {
                        throw new IllegalStateException("Listener " + method + " failed", e);
                    }
                }
            }
        }
        return event;
    }
}
