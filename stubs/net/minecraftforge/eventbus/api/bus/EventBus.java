/*
 * Stand-in for Forge's EventBus: the listeners of one event type, run by priority, then in the
 * order they were added.
 */
package net.minecraftforge.eventbus.api.bus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.listener.Priority;

public final class EventBus<T> {
    private record Listener<T>(byte priority, Consumer<T> action) {
    }

    private final List<Listener<T>> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Consumer<T> listener) {
        addListener(Priority.NORMAL, listener);
    }

    public synchronized void addListener(byte priority, Consumer<T> listener) {
        int index = 0;
        while (index < listeners.size() && listeners.get(index).priority() >= priority) index++;
        listeners.add(index, new Listener<>(priority, listener));
    }

    public T post(T event) {
        for (Listener<T> listener : listeners) listener.action().accept(event);
        return event;
    }
}
