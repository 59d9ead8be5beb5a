/*
 * Stand-in for Forge's event priorities: listeners of higher priority run first.
 */
package net.minecraftforge.eventbus.api.listener;

public final class Priority {
    public static final byte NORMAL = 0;
    public static final byte LOWEST = -2;

    private Priority() {
    }
}
