package com.pelriria.interfaces;

/**
 * Progress of a page loaded in BaseWebView.
 */
public interface ILoadURLListener {
    /** A url is about to be loaded. */
    void load();

    void progress(int newProgress);

    void receivedTitle(String title);

    /** The page asked for a url holding "dyw://". */
    void executeDYWAction(String url);
}
