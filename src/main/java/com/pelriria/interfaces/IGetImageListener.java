/*
 * Image loading callback where success and error both receive the same string array.
 */
package com.pelriria.interfaces;

public interface IGetImageListener {
    void loadSuccess(String[] images);
    void loadError(String[] images);
}
