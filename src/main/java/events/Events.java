/*
 * Refuses connecting clients before they join when protection is on and their IP is either in the
 * loaded proxy set or reported by StopForumSpam with that check enabled in config. Every online
 * player on the notify list gets a message naming the refused IP. The handler runs on Bukkit's
 * asynchronous pre-login thread, so the blocking web lookup does not hold up the main server
 * thread. On join, an info banner is sent when Settings.join-info is true.
 */
package events;

import config.Configuration;

import main.AntiProxyJoin;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerJoinEvent;

import utils.WebUtils;

public class Events implements Listener {

    final Configuration config = new Configuration();
    private WebUtils webUtils = new WebUtils();

    @EventHandler
    public void playerCheckEvent(AsyncPlayerPreLoginEvent event){

        if(!AntiProxyJoin.protection){

            return;
        }
        // This is the textual form, such as 203.0.113.5. It must equal a list entry exactly,
        // because the set lookup compares whole strings.
        String ipAddress = event.getAddress().getHostAddress();
        // Blocked if listed locally, or if the StopForumSpam lookup flags it and that check is enabled
        if (AntiProxyJoin.ProxyList.contains(ipAddress) || (webUtils.isProxy(ipAddress, "http://api.stopforumspam.org/api?ip=", "<appears>yes</appears>") && config.getConfig().getBoolean("Settings.StopForumSpamAPI"))) {
            // Iteration runs over a copy-on-write snapshot, so adds and removes made by the
            // command on another thread during the loop do not throw.
            for (String notify : AntiProxyJoin.notifyPlayers) {

                // Names of players who went offline stay in the list; getPlayer returns null for
                // them and they are skipped.
                final Player op = Bukkit.getPlayer(notify);
                if (op != null) {
                    op.sendMessage("§c§LBot "+ipAddress+" §c§lje banovan od TarvikAntiBot!");
                }

            }

            // KICK_OTHER refuses the login and shows the given reason to the client.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "Proxy Detektovan - by TarvikAntiBot");
        }
    }




    @EventHandler
    public void playerJoinEvent(PlayerJoinEvent event){

        final Player player = event.getPlayer();

        if(config.getConfig().getBoolean("Settings.join-info")){


            player.sendMessage("§c§m-------[----------------------------------]----------");
            player.sendMessage("§c               Server Zasticen By TarvikAntiBot");
            player.sendMessage("§c                 TarvikAntiBot Made by Tarvik");
            player.sendMessage("§c                    TarvikAntiBot = No Bots");
            player.sendMessage("§c---------------------------------------------------");
        }



    }


}
