/*
 * Callback for an integer status and for an option chosen at a list position.
 */
package com.galrerio.listener;

public interface StatusListener {
    void onStatus(int status);
    void onOptionSelected(int option,int position);
}
