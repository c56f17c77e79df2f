// Forge stand-in (not the real library).
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class AttackEntityEvent extends PlayerEvent {
    /**
     * The target is discarded; Forge's event keeps it for getTarget.
     */
    public AttackEntityEvent(Player player, Entity target) { super(player); }
}
