/*
 * Client entry point that registers the sort button hooks when the Fabric client starts.
 */
package com.ixnevik.fabric;

import com.ixnevik.fabric.client.SortButtons;

import net.fabricmc.api.ClientModInitializer;

public final class IxneVikClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        SortButtons.register();
    }
}
