/*
 * Receives a finished HttpEngine request's result, split into success and failure.
 */
package cn.nordenex.net;

public interface HttpEngineCallback {
    public void handleSuccess(HttpEngineResponse result);
    public void handleFailure(HttpEngineResponse result);
}
