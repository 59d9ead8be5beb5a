/*
 * Common mod entry point: the loader passes in the mod event bus, which the constructor hands to
 * SortNetwork.register before logging a load message. MOD_ID also serves as the resource
 * namespace.
 */
package com.ixnevik.neoforge;

import com.ixnevik.neoforge.network.SortNetwork;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(IxneVikMod.MOD_ID)
public final class IxneVikMod {
    public static final String MOD_ID = "ixnevik";
    public static final Logger LOGGER = LogUtils.getLogger();

    public IxneVikMod(IEventBus modBus) {
        SortNetwork.register(modBus);
        LOGGER.info("Chest & Inventory Sorter loaded");
    }
}
