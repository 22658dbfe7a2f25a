package com.drabeno.testdemovideodownloader;

import com.drabeno.testdemovideodownloader.activities.MainActivity;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric, its host here: launches the manifest's launcher and prints
 * what the main screen shows. Run with: mvn -q test-compile exec:java
 */
public class Start {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @org.junit.Test
        public void start() {
            MainActivity main = AppHost.launch();
            System.out.println(main.getTitle() + " shows:");
            for (String text : AppHost.texts(main.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
    }
}
