/*
 * Supplies a BroadcastConfig whose app id is an http URL built from the application's package
 * name.
 */
package com.zalvabex.common;

import com.zalvotix.lockscreen.common.broadcast.BroadcastConfig;

class AppUrlProvider extends BroadcastConfig {

        final LockScreenApplication app;

        AppUrlProvider(LockScreenApplication app) {
            this.app = app;
        }

        @Override
        public String getAppId() {
            // Dots become hyphens, so a package a.b.c yields the host a-b-c.updates.example.
            return "http://" + app.getPackageName().replace('.', '-') + ".updates.example/";
        }
    }
