/*
 * Stand-in for Minecraft's server: one process plays both sides here, so the server thread is
 * the caller's and a task runs at once.
 */
package net.minecraft.server;

public class MinecraftServer {
    public void execute(Runnable task) {
        task.run();
    }
}
