package com.tordefen.lib_common.model;

/**
 * The choice made in the photo dialog: action and picked path.
 */
public class DialogType4Info {

    /**
     * Both stay null until they are set; nothing here checks that action and path are set
     * together.
     */
    private String action;
    private String path;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
