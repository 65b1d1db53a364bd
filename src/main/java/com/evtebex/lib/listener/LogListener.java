/*
 * Receives library log output: text messages by tag, and exceptions as errors.
 */
package com.evtebex.lib.listener;

public interface LogListener {
    void logInfo(String tag, String s);
    void logError(String tag, Exception e);
}
