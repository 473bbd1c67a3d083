/*
 * Serializable, cloneable record holding keyed string data with an id, a version and creation and
 * modification times.
 */
package com.zenletia.sdk.base.bean;

import java.io.Serializable;

public class HttpApiCache implements Cloneable, Serializable {

    private static final long serialVersionUID = 8522822571305465596L;

    public long id;
    public String mainKey;
    public String assetName;
    public String extKey;
    public String data;
    public long version;
    public long creTime;
    public long modTime;

    @Override
    public HttpApiCache clone() {
        try {
            // A shallow copy is enough because every field is a primitive or an immutable String.
            return (HttpApiCache) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }
}
