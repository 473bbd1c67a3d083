/*
 * Record of the request as HttpApi actually built it, with the body given either as Base64 or as
 * form text.
 */
package com.zenletia.sdk.base.http;

public class ApiInfo {

    public String url;
    public String contentType;
    public String requestMethod;
    public String base64Body;
    public String paramsBody;

}
