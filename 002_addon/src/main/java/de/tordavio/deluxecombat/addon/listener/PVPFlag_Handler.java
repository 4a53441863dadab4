/*
 * Stops a player who is in combat from crossing the border of a WorldGuard region that sets the
 * pvp flag. Both handlers read the combat map kept by HitListener, keyed by player UUID, and the
 * hook's entry-deny setting. Enter events are cancelled when the region forbids fighting, and
 * leave events when the player's current spot allows it. A cancelled crossing also pushes the
 * player toward their opponent and sends the deny-enter message.
 */
package de.tordavio.deluxecombat.addon.listener;

import com.mewin.WGRegionEvents.events.RegionEnterEvent;
import com.mewin.WGRegionEvents.events.RegionLeaveEvent;
import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.flags.Flag;

import nl.marido.deluxecombat.DeluxeCombat;
import nl.marido.deluxecombat.enums.MessagesEnum;
import nl.marido.deluxecombat.hooks.WorldGuardHook;
import nl.marido.deluxecombat.language.MessageManager;
import nl.marido.deluxecombat.listeners.HitListener;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.util.Vector;

public class PVPFlag_Handler implements Listener {

    private DeluxeCombat getPlugin() {
        return DeluxeCombat.getInstance();
    }

    /**
     * Resolved through the plugin singleton on each call rather than cached in a field.
     */
    private WorldGuardHook getWG() {
        return getPlugin().getHookManager().getWorldguard();
    }


    @EventHandler
    public void onEnter(RegionEnterEvent e) {
        // Only flags explicitly set on the region are scanned, so a region that leaves pvp unset
        // never matches; the names are compared case-insensitively.
        for (Flag<?> flag : e.getRegion().getFlags().keySet()) {
            if (Flags.PVP.getName().equalsIgnoreCase(flag.getName())) {
                // Looking the player up again by UUID yields null once they are offline, and then
                // all handling is skipped.
                Player target = Bukkit.getPlayer(e.getPlayer().getUniqueId());
                if (target != null) {

                    boolean isInCombat = HitListener.getCombat().containsKey(target.getUniqueId());

                    if (isInCombat && getWG().getEntryDenyCombat()) {
                        // The player still stands outside, so the check uses the region's minimum
                        // corner to judge the region's own pvp rule rather than the player's
                        // position.
                        Location loc = BukkitAdapter.adapt(target.getWorld(), e.getRegion().getMinimumPoint());

                        if (!getWG().allowFight(target.getWorld(), loc, target)) {
                            Player opponent = Bukkit.getPlayer(HitListener.getCombat().get(target.getUniqueId()));
                            // Unit vector from the player toward the opponent; an offset of 3,0,4
                            // becomes 0.6,0,0.8, giving a push of speed 1. An opponent who has
                            // logged out gives no direction, so the player is then not pushed.
                            if (opponent != null) {
                                Location to_loc = opponent.getLocation();
                                Vector resultVec = to_loc.toVector().subtract(target.getLocation().toVector()).normalize();
                                target.setVelocity(resultVec);
                            }
                            // Cancelling keeps the player outside, and the message is sent only in
                            // this refused case.
                            e.setCancelled(true);
                            this.getPlugin().sendMSG(target, MessageManager.formatMessage(MessagesEnum.DENY_ENTER, null));
                        }
                    }
                }
            }
        }
    }

    @EventHandler
    public void onLeave(RegionLeaveEvent e) {
        // Mirrors onEnter with the condition reversed, so a player in combat cannot walk out of a
        // region where fighting is allowed.
        for (Flag<?> flag : e.getRegion().getFlags().keySet()) {
            if (Flags.PVP.getName().equalsIgnoreCase(flag.getName())) {
                Player target = Bukkit.getPlayer(e.getPlayer().getUniqueId());
                if (target != null) {
                    boolean isInCombat = HitListener.getCombat().containsKey(target.getUniqueId());

                    if (isInCombat && getWG().getEntryDenyCombat()) {

                        // While leaving, the player is still inside the region, so their own
                        // location reflects the region's pvp rule.
                        Location loc = target.getLocation();

                        if (getWG().allowFight(target.getWorld(), loc, target)) {
                            Player opponent = Bukkit.getPlayer(HitListener.getCombat().get(target.getUniqueId()));
                            if (opponent != null) {
                                Location to_loc = opponent.getLocation();
                                Vector resultVec = to_loc.toVector().subtract(target.getLocation().toVector()).normalize();
                                target.setVelocity(resultVec);
                            }
                            e.setCancelled(true);
                            // The leave case reuses the deny-enter message text.
                            this.getPlugin().sendMSG(target, MessageManager.formatMessage(MessagesEnum.DENY_ENTER, null));
                        }
                    }
                }
            }
        }
    }
}
