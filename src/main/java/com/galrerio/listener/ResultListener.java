/*
 * Callback that receives a request's result together with its integer type code.
 */
package com.galrerio.listener;

public interface ResultListener  {

    void onResult(int type, Object data);
}
