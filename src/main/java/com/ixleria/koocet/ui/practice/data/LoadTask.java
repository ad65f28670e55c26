/*
 * Declares a task that is executed and later receives a URL result.
 */
package com.ixleria.koocet.ui.practice.data;

public interface LoadTask {
    void execute();

    void onResult(String url);
}
