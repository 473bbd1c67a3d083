/*
 * Converted response text as a DataStyle produces it: the text as received, a version and the
 * parsed bean.
 */
package com.zenletia.sdk.base.http;

public class DataContent {

    public String raw;
    public long version;
    public Object bean;

}
