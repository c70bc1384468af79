package com.norvovik.access;

import android.content.Intent;

import com.amazon.A3L.messaging.A3LMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;

/**
 * The start command (see README): starts the stand-in backend, starts the app on a TV under
 * Robolectric, sends the remote-control keys given in -Dkeys and after each step prints the
 * activity shown and writes a PNG of the screen to -Dshots (default target/screens).
 * Keys: up down left right ok back, digits 0-9, KEY+KEY (a double press), long:KEY (held), text:WORD (typed),
 * wait:SECONDS, and get:/PATH,
 * a request to the stand-in such as a person's phone makes (get:/approve?user=alice), and
 * push:KEY=VALUE&KEY=VALUE, a push message as the push service delivers it (values URL-encoded).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    @Test
    public void run() throws Exception {
        File shots = new File(System.getProperty("shots", "target/screens"));
        shots.mkdirs();
        int step = 0;
        try (Backend backend = new Backend()) {
            System.out.println("backend " + backend.url);
            TvDevice.setUp();
            Host host = new Host();
            host.launch();
            host.settle(8);
            String keys = System.getProperty("keys", "").trim();
            String[] steps = ("start " + keys).trim().split("\\s+");
            for (String key : steps) {
                if (host.current() == null)
                    break;
                if (key.startsWith("wait:")) {
                    host.settle(Double.parseDouble(key.substring(5)));
                } else if (key.startsWith("get:")) {
                    try (InputStream in = new URL(backend.url + key.substring(4)).openStream()) {
                        System.out.println("get " + key.substring(4) + " -> " + new String(in.readAllBytes()));
                    }
                    host.settle(4);
                } else if (key.startsWith("push:")) {
                    Intent push = new Intent(A3LMessagingService.ACTION_MESSAGE).setPackage(host.current().getPackageName());
                    for (String pair : key.substring(5).split("&")) {
                        String[] keyValue = pair.split("=", 2);
                        push.putExtra(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                    }
                    host.current().sendBroadcast(push);
                    host.settle(4);
                } else if (key.equals("home")) {
                    host.leaveAndReturn();
                    host.settle(1.5);
                } else if (!key.equals("start")) {
                    // KEY+KEY: pressed one right after the other, as a double press
                    for (String pressed : key.split("\\+"))
                        host.press(pressed);
                    host.settle(1.5);
                }
                if (host.current() == null)
                    break;
                String name = host.current().getClass().getSimpleName();
                File file = new File(shots, String.format("%02d-%s-%s.png", step++, key.replaceAll("[^A-Za-z0-9]", "_"), name));
                host.screenshot(file);
                System.out.println("screen " + name + " -> " + file);
            }
        }
    }
}
