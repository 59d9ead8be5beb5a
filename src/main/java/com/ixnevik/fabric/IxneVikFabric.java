/*
 * Server-side and common entry point: registers the sort networking through SortNetwork.register
 * and then logs a single line confirming the mod has loaded.
 */
package com.ixnevik.fabric;

import com.ixnevik.fabric.network.SortNetwork;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class IxneVikFabric implements ModInitializer {
    public static final String MOD_ID = "ixnevik";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        SortNetwork.register();
        LOGGER.info("Chest & Inventory Sorter loaded");
    }
}
