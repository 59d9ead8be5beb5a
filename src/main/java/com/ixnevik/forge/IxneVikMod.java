/*
 * Constructs the mod at load time. It registers the sorter game tests only when the game-test flag
 * is on, then calls SortNetwork.register() and logs that loading finished.
 */
package com.ixnevik.forge;

import com.ixnevik.forge.network.SortNetwork;
import com.ixnevik.forge.test.SorterTestRegistration;
import com.mojang.logging.LogUtils;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(IxneVikMod.MOD_ID)
public final class IxneVikMod {
    public static final String MOD_ID = "ixnevik";
    public static final Logger LOGGER = LogUtils.getLogger();

    public IxneVikMod(FMLJavaModLoadingContext context) {
        // Boolean.getBoolean reads the JVM system property forge.enableGameTest and is true only
        // for the text "true", so test registration is skipped unless that property is set.
        if (Boolean.getBoolean("forge.enableGameTest")) {
            SorterTestRegistration.register(context.getModBusGroup());
        }
        SortNetwork.register();
        LOGGER.info("Chest & Inventory Sorter loaded");
    }
}
