// Stand-in for Bukkit's FileConfiguration: a YAML file read with SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {

    private Object root;

    /** A missing file reads as an empty configuration. */
    public FileConfiguration(File file) {
        try (Reader reader = new FileReader(file)) {
            root = new Yaml().load(reader);
        } catch (IOException e) {
        }
    }

    /** Reads a dotted path such as Settings.join-info; false when it is missing. */
    public boolean getBoolean(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return Boolean.TRUE.equals(value);
    }
}
