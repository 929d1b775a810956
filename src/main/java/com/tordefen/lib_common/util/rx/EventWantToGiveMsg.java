/*
 * Carries the id and name of the changed gift as plain strings, each null until its setter runs.
 */
package com.tordefen.lib_common.util.rx;

import java.io.Serializable;

/**想送的礼物有变化
 */

public class EventWantToGiveMsg implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
