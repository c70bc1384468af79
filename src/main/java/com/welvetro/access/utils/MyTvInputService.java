/*
 * Answers each new TV input session request with a fresh TvInputSession bound to this service.
 */
package com.welvetro.access.utils;

import android.media.tv.TvInputService;

import unnamed.TvInputSession;

public class MyTvInputService extends TvInputService {
    @Override
    public final TvInputService.Session onCreateSession(String str) {
        return new TvInputSession(this);
    }
}
