/*
 * Gives every test a fresh local backend, waits on conditions while pumping the Robolectric main
 * looper, and signs a user in or out through the app's global Variable fields.
 */
package com.zenbefen.android.factory;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.zenbefen.android.backend.BackendServer;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.SignInStandIn;
import com.zenbefen.android.factory.variable.Variable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Starts a fresh backend stand-in for a test and points the app's config at it.
 */
public class TestBackend {
    /**
     * Shared across tests so that start() stops the previous server; port 0 picks a free port each
     * time.
     */
    private static BackendServer server;

    public static BackendServer start() {
        if (server != null) {
            server.stop();
        }
        server = new BackendServer(0);
        server.start();
        System.setProperty("api_host", "127.0.0.1:" + server.getPort());
        BaseApplication.getInstance().onCreate();
        return server;
    }

    public static void waitFor(BooleanSupplier condition) {
        // Up to 5 s of real time: each round runs queued main-looper work, checks, then sleeps 20
        // ms so HTTP threads can progress; a condition already true returns after one idle.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }

    public static void signIn() {
        final AtomicBoolean done = new AtomicBoolean();
        SignInStandIn.signIn(BaseApplication.getInstance(), new ILoginListener() {
            @Override
            public void onLoginSuccess(Context context) {
                done.set(true);
            }
        });
        waitFor(done::get);
    }

    public static void signOut() {
        // Signing out only blanks these three fields.
        Variable.SETTING_USER_TOKEN = "";
        Variable.SETTING_USER_ID = "";
        Variable.SETTING_USER_MOBILE = "";
    }
}
