// Stand-in for the Paper server API: only the members the plug-in calls.
package org.bukkit.configuration.file;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A configuration read from and written to YAML. */
public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Reader yaml) {
        super(new LinkedHashMap<>());
        Map<String, Object> loaded = new Yaml().load(yaml);
        if (loaded != null) values.putAll(loaded);
    }

    public void save(Writer yaml) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        new Yaml(options).dump(values, yaml);
    }
}
