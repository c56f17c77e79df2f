// Forge stand-in (not the real library).
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.*;

public class ModInfo implements IModInfo {
    private final String modId, displayName, version;

    public ModInfo(String modId, String displayName, String version) {
        this.modId = modId;
        this.displayName = displayName;
        this.version = version;
    }

    public String getModId() { return modId; }
    public String getDisplayName() { return displayName; }
    public ArtifactVersion getVersion() { return new DefaultArtifactVersion(version); }
}
