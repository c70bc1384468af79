/*
 * Creates a new MyTvInputSession for each TV input session request, whatever the input id.
 */
package com.norvovik.access.utils;

import android.media.tv.TvInputService;

import tvinput.MyTvInputSession;

public class MyTvInputService extends TvInputService {

    @Override
    public Session onCreateSession(String inputId) {
        return new MyTvInputSession(this);
    }
}
