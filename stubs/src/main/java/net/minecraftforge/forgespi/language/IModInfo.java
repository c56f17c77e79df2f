// Forge stand-in (not the real library).
package net.minecraftforge.forgespi.language;

import org.apache.maven.artifact.versioning.ArtifactVersion;

public interface IModInfo {
    String getModId();
    String getDisplayName();
    ArtifactVersion getVersion();
}
