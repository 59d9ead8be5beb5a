/*
 * Stand-in for NeoForge's RegisterPayloadHandlersEvent, posted on the mod bus at start: hands out
 * a registrar for a network protocol version.
 */
package net.neoforged.neoforge.network.event;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event {
    private final List<PayloadRegistrar> registrars = new ArrayList<>();

    public PayloadRegistrar registrar(String version) {
        PayloadRegistrar registrar = new PayloadRegistrar(version);
        registrars.add(registrar);
        return registrar;
    }

    public List<PayloadRegistrar> registrars() {
        return registrars;
    }
}
