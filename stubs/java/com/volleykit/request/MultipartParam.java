// Stand-in in stubs/ for a library that no registry serves (see README): only the members the app calls.
package com.volleykit.request;

/**
 * Stand-in for the Volley multipart request that is not served: one text part.
 */
public class MultipartParam {

    public final String contentType;
    public final String value;

    public MultipartParam(String contentType, String value) {
        this.contentType = contentType;
        this.value = value;
    }
}
