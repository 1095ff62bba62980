/*
 * Callback that receives a server response as one raw string.
 */
package com.garviren.easypedometer.asynctask;

public interface ServerRequestListener {
    void onServerRequest(String strResponse);
}
