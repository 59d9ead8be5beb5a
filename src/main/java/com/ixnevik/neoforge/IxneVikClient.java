/*
 * Client-only entry point that registers the client smoke check only when the JVM system property
 * ixnevik.smokeCheck equals true.
 */
package com.ixnevik.neoforge;

import com.ixnevik.neoforge.validation.ClientSmokeCheck;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;

@Mod(value = IxneVikMod.MOD_ID, dist = Dist.CLIENT)
public final class IxneVikClient {
    public IxneVikClient() {
        if (Boolean.getBoolean("ixnevik.smokeCheck")) {
            ClientSmokeCheck.register();
        }
    }
}
