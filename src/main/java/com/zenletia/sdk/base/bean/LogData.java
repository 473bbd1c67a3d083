package com.zenletia.sdk.base.bean;

import java.io.Serializable;

/**
 * One row of the log database: the JSON log object and its level.
 */
public class LogData implements Serializable {
    private static final long serialVersionUID = 3016754270311804127L;

    public long id;
    public String content;
    public int level;
    public long creTime;
    public long modTime;
}
