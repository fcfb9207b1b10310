/*
 * Passes the int user ID tied to a clicked span to the listener.
 */
package com.pelriria.interfaces;

//  点击span内容的回调
public interface ISpanClick {
    void onClick(int userID);
}
