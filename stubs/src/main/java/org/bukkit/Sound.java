// Stand-in for the Paper API (org.bukkit): only what the plugin calls. Not the real server.
package org.bukkit;

// Sounds do nothing in the stand-in.
public enum Sound {
    BLOCK_CHEST_OPEN, BLOCK_ENDER_CHEST_CLOSE, BLOCK_ENDER_CHEST_OPEN, BLOCK_NOTE_BLOCK_BASS, BLOCK_PORTAL_TRAVEL,
    ENTITY_PLAYER_LEVELUP, UI_BUTTON_CLICK, UI_TOAST_CHALLENGE_COMPLETE
}
