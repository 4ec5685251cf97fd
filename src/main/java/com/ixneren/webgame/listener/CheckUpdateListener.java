/*
 * Callback that receives the result of a version check.
 */
package com.ixneren.webgame.listener;

import com.ixneren.webgame.model.CheckVersionResult;

public interface CheckUpdateListener {
    void onVersionCheck(CheckVersionResult result);
}
