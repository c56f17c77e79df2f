// Stand-in for the attributeslib mod (not the real mod): puts AttributeEvents on the Forge bus.
package dev.shadowsoffire.attributeslib;

import dev.shadowsoffire.attributeslib.impl.AttributeEvents;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod("attributeslib")
public class AttributesLib {
    public AttributesLib() { MinecraftForge.EVENT_BUS.register(new AttributeEvents()); }
}
