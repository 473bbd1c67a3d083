/*
 * Turns raw response text into DataContent, both for live responses and for cached or asset text.
 */
package com.zenletia.sdk.base.http;

public interface DataStyle {

    DataContent convertData(String raw);

}
