// Mojang authlib stand-in (not the real library).
package com.mojang.authlib;

public record GameProfile(java.util.UUID getId, String getName) {
}
