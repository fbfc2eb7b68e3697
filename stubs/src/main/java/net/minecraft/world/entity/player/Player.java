// Stand-in for Minecraft's Player: its UUID and game profile.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

public class Player {
    private final GameProfile profile;

    public Player(GameProfile profile) {
        this.profile = profile;
    }

    /** getUUID */
    public UUID m_20148_() {
        return profile.getId();
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return profile;
    }
}
