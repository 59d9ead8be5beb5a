/*
 * Stand-in for Forge's RegisterGameTestsEvent, posted on a mod's bus group when game tests are
 * enabled: collects the mod's game tests by name.
 */
package net.minecraftforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraftforge.eventbus.api.bus.BusGroup;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class RegisterGameTestsEvent {
    private final Map<String, Consumer<GameTestHelper>> tests = new LinkedHashMap<>();

    public static EventBus<RegisterGameTestsEvent> getBus(BusGroup group) {
        return group.bus(RegisterGameTestsEvent.class);
    }

    public void register(String name, Consumer<GameTestHelper> test) {
        tests.put(name, test);
    }

    public Map<String, Consumer<GameTestHelper>> tests() {
        return tests;
    }
}
