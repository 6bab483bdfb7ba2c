// Stand-in for FML's ModConfig: one config file of a mod, its spec and its loaded data.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.toml.TomlWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final Type type;
    private final ModConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig data;

    public ModConfig(Type type, ModConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName != null ? fileName : modId + "-" + type.extension() + ".toml";
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public String getModId() { return modId; }

    public String getFileName() { return fileName; }

    public Path getFullPath() { return ConfigTracker.INSTANCE.getConfigDir().resolve(fileName); }

    /** The loaded data, or null before the load. */
    public CommentedConfig getConfigData() { return data; }

    public void setConfigData(CommentedConfig data) {
        this.data = data;
        spec.acceptConfig(data == null ? null : this);
    }

    /** Writes the data to the file; like the file watcher of the loaders, the change is then reloaded. */
    public void save() {
        if (data == null) return;
        write();
        ConfigTracker.INSTANCE.reload(this);
    }

    void write() {
        try {
            StringWriter out = new StringWriter();
            new TomlWriter().write(data, out);
            Path path = getFullPath();
            Files.createDirectories(path.getParent());
            Files.writeString(path, out.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
