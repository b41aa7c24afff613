/*
 * Plugin entry point that owns the state shared by the command executor and the login listener:
 * the set of blocked IP strings, the notify list and the protection switch. On enable it loads
 * configuration, then builds the blocked set, then registers the listener and the abd executor, so
 * login checks start only after the list load has run. The set is filled from proxy-list.txt,
 * which is either downloaded again from a remote list or copied from the jar. When
 * Proxy.UseCustomProxiesFile is true, lines from customBlackList.txt are added as well.
 */
package main;

import commands.cCommands;

import config.Configuration;

import events.Events;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public class AntiProxyJoin extends JavaPlugin {

    /**
     * A HashSet keeps the per-login contains check fast and drops lines repeated across files.
     * Entries are raw lines, so a line with stray spaces never matches an address.
     */
    public static Collection<String> ProxyList = new HashSet<String>();
    public static AntiProxyJoin instance;
    /**
     * Copy-on-write because the command edits this list while the pre-login handler iterates it on
     * another thread.
     */
    public static CopyOnWriteArrayList<String> notifyPlayers = new CopyOnWriteArrayList<>();
    /**
     * Defaults to true and is changed only by the abd command; nothing here writes it to config.
     */
    public static boolean protection = true;

    private Configuration config = new Configuration();




    public void onEnable(){

        instance = this;


        // This must run before loadProxyList, which reads the Settings and Proxy keys.
        config.loadConfiguration();


        this.loadProxyList();
        Bukkit.getPluginManager().registerEvents(new Events(), this);
        getCommand("abd").setExecutor(new cCommands());


    }

    public void onDisable(){



    }
    /**
     * Copies the URL's body line by line into filename, replacing its contents. On an IOException
     * the trace is printed and the file may be left partial or empty.
     */
    public void saveProxies(String filename, String urlString) {
        try {
            Scanner s = new Scanner(new URL(urlString).openStream());
            PrintWriter writer = new PrintWriter(new FileWriter(filename));
            while (s.hasNextLine()) {
                writer.println(s.nextLine());
            }
            writer.close();
            s.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void loadProxyList(){

        try {

            // Clearing first makes a repeated call rebuild the set instead of adding to it.
            ProxyList.clear();

            File file = new File(getDataFolder(), "proxy-list.txt");

            if (this.config.getConfig().getBoolean("Settings.AutoUpdateBlackList"))
            {

                Bukkit.getConsoleSender().sendMessage("[TarvikAntibot] BlackList Proxy Uspjesno Napravljen...");
                if (file.exists()) {
                    file.delete();
                    file.createNewFile();
                }


                // The download blocks the calling thread, here the enable step, until the whole
                // list has been written.
                saveProxies(getDataFolder() + File.separator + "proxy-list.txt", "http://proxylist.example/blacklist.txt");

                Bukkit.getConsoleSender().sendMessage("[TarvikAntiBot] BlackList Proxy Uspjesno Update!");

            } else if (!file.exists())
            {
                // Copies the proxy-list.txt bundled in the jar; false leaves an existing file
                // untouched.
                this.saveResource("proxy-list.txt", false);
                Bukkit.getConsoleSender().sendMessage("[TarvikAntiBot] Auto Update Proxy je ugasen morate rucno ubacivat proxy!");
            }

            if (config.getConfig().getBoolean("Proxy.UseCustomProxiesFile")) {

                File customFile = new File(getDataFolder(), "customBlackList.txt");

                // The file is created empty on first use, so the reader below never opens a
                // missing file.
                if (!customFile.exists()) {
                    customFile.createNewFile();
                }

                BufferedReader reader = new BufferedReader(new FileReader(customFile));

                String Ln = null;

                while ((Ln = reader.readLine()) != null) {
                    ProxyList.add(Ln);
                }
                reader.close();
            }

            FileReader fileReader = new FileReader(file);

            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String line = null;

            // The loop reads one line ahead: each pass adds the line fetched on the previous pass,
            // then reads the next, and stops when readLine returns null. An empty file adds
            // nothing.
            String nextLine = bufferedReader.readLine();

            while (nextLine != null)
            {
                line = nextLine;
                nextLine = bufferedReader.readLine();
                ProxyList.add(line);
            }

            fileReader.close();

            // The count is of distinct entries across both files; for example, three lines with
            // one repeated report 2.
            Bukkit.getConsoleSender().sendMessage("[TarvikAntiBot] " + ProxyList.size() + " proxies uspjesno napravljen i loadan.");

        } catch (Exception ex) {
            // Any failure, including an unreadable proxy-list.txt, is only printed, and whatever
            // was added before it stays in ProxyList.
            ex.printStackTrace();
        }

    }
}
