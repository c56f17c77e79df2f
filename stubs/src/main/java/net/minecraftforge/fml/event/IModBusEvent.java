// Stand-in for Forge's IModBusEvent (not the real library).
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
