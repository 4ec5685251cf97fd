/*
 * Declares the view contract whose complete() marks the end of a request stream.
 */
package com.ixneren.webgame;

public interface BaseContract {

    interface BaseView {
        /** 请求流结束 */
        void complete();
    }
}
