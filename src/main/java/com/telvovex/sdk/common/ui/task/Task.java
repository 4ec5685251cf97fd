/*
 * A unit of screen work started only through execute; each implementation decides how it reports.
 */
package com.telvovex.sdk.common.ui.task;

/**
 * One step of a screen, e.g. a login or a check; its callbacks are its own methods.
 */
public interface Task<T> {
    void execute();
}
