/*
 * Starts the backend and MainActivity, lets the main looper run for about a second, then prints
 * the visible texts of the window's view tree.
 */
package com.zenbefen.android.factory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: the backend stand-in running, the launcher started as Android starts it,
 * and the texts of the launched screen printed. It asserts nothing, so it is no test of the
 * default run (mvn test -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        TestBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 50 rounds of 20 ms each give roughly one second. Idling the main looper in each round
        // runs callbacks posted by background loads.
        for (int i = 0; i < 50; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not VISIBLE skips its whole subtree, because its children cannot be seen
        // either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first, so a parent's text prints before its children's texts.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
