/*
 * Bulk actions that each dustbin tab provides to the activity's clear and recover buttons.
 */
package com.zennonex.memento.view.dustbin;

public interface DustbinOperations {
    void clearAll();
    void recoverAll();
}
