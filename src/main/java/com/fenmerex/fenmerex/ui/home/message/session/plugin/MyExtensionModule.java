package com.fenmerex.fenmerex.ui.home.message.session.plugin;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

/**
 * The chat input's plugin board: the app's own album, camera and location plugins, plus gifts for
 * the partner in an ordinary chat (page type "0").
 */
public class MyExtensionModule extends DefaultExtensionModule {

    /** The chat page type SessionActivity was opened with ("0" ordinary chat, "1" without gifts). */
    private String type;
    private String targetId;

    /**
     * Must be set before the board is built. A null type shows no gift plugin.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        // A new list is built on each call, and its order is the board's order: album, camera,
        // location, then gift.
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new PhotoAlbumIn());
        pluginModules.add(new TakingPicturesIn());
        pluginModules.add(new LocationIn());
        // The gift bar of SessionActivity is shown for type "0" only; the gift plugin follows it.
        if ("0".equals(type)) {
            GiftIn giftIn = new GiftIn();
            // The gift plugin sends to this id, the chat partner.
            giftIn.setTargetId(targetId);
            pluginModules.add(giftIn);
        }
        return pluginModules;
    }
}
