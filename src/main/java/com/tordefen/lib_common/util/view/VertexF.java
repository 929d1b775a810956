/*
 * Mutable float point whose next reference lets points chain into a singly linked list.
 */
package com.tordefen.lib_common.util.view;

public class VertexF {
    //x坐标
    public float x;
    //y坐标
    public float y;

    public VertexF next;

    public VertexF() {
    }

    public VertexF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
