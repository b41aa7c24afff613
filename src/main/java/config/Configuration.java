package config;

import main.AntiProxyJoin;

import org.bukkit.configuration.file.FileConfiguration;

public class Configuration {

    /**
     * Writes the jar's config.yml to the data folder on first start; every instance then reads the
     * plug-in's own configuration, so AntiProxyJoin and Events see the same one.
     */
    public void loadConfiguration(){

        AntiProxyJoin.instance.saveDefaultConfig();
    }

    public FileConfiguration getConfig(){

        return AntiProxyJoin.instance.getConfig();
    }
}
