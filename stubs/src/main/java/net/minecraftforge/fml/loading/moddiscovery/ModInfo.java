// Stand-in for Forge's ModInfo (not the real library).
package net.minecraftforge.fml.loading.moddiscovery;

import net.minecraftforge.forgespi.language.IModInfo;
import org.apache.maven.artifact.versioning.*;

public class ModInfo implements IModInfo {
    private final String modId;
    private final String displayName;
    private final ArtifactVersion version;

    public ModInfo(String modId, String displayName, String version) {
        this.modId = modId;
        this.displayName = displayName;
        this.version = new DefaultArtifactVersion(version);
    }

    @Override
    public String getModId() { return modId; }

    @Override
    public String getDisplayName() { return displayName; }

    @Override
    public ArtifactVersion getVersion() { return version; }
}
