/*
 * Declares the two single-string callbacks, one for a successful response and one for an error
 * message.
 */
package com.zenbefen.android.util;

public class HGLNet {

    public interface SuccessResponseListener {
        void successResponse(String response);
    }

    public interface ErrorResponseListener {
        void errorResponse(String errorMsg);
    }
}
