/*
 * Stands in for the Play in-app billing result (not available here): a response code and message.
 */
package com.velvovik.billing.iab;

public class IabResult {
    public final int response;
    public final String message;

    public IabResult(final int response, final String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (" + response + ")";
    }
}
