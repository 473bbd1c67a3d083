package com.zenletia.internal.sdk.wel.bean;

import java.io.Serializable;

/**
 * How often a welcome page (its id) may show, and how often it has.
 */
public class LaunchRecord implements Serializable {
    private static final long serialVersionUID = -7093357264216468902L;

    public String id;
    public int maxShowCount;
    public int showCount;
    public long creTime;
    public long modTime;
}
