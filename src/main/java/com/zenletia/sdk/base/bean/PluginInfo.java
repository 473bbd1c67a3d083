/*
 * Serializable, cloneable record of a named item with an id, an integer version and creation and
 * modification times.
 */
package com.zenletia.sdk.base.bean;

import java.io.Serializable;

public class PluginInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = -5622138196037237120L;

    public long id;
    public String name;
    public int version;
    public long creTime;
    public long modTime;

    @Override
    public PluginInfo clone() {
        try {
            // A shallow copy is enough because every field is a primitive or an immutable String.
            return (PluginInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
