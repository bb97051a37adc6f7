/*
 * Runs one interactive app session inside Robolectric. It starts the stub server, grants the
 * permissions, launches SplashActivity through AppDriver and prints the screen. Then it runs the
 * newline-separated entries of the app.commands property in order. A "-" entry switches to reading
 * stdin line by line; a "quit" entry ends the list. Each command is echoed and handed to
 * AppDriver, and any new toast and the view tree are printed after it. The finally block stops the
 * server however the session ends.
 */
package com.obvomex.dior.launch;

import com.obvomex.dior.logic.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import stubserver.StubServer;

/** Not a test (no *Test name, so Surefire skips it): the app's session for AppMain. */
@RunWith(RobolectricTestRunner.class)
public class AppSession {
    /** The API client's request log stays out of the screen output (held: loggers are weakly kept). */
    private static final java.util.logging.Logger HTTP_LOG = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient");

    @Test
    public void run() throws Exception {
        HTTP_LOG.setLevel(java.util.logging.Level.WARNING);
        StubServer server = StubServer.start();
        try {
            // the user allows what the app asks for (phone state, camera, storage)
            org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                    .grantPermissions(AppTestCase.PERMISSIONS);
            AppDriver driver = new AppDriver();
            driver.start(SplashActivity.class);
            show(driver);
            // If the property is missing, the split yields one empty entry, which exec skips. A
            // "quit" read from stdin only ends the stdin reading, so any entries after "-" still
            // run.
            for (String cmd : System.getProperty("app.commands", "").split("\n")) {
                if (cmd.trim().equals("-")) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                    String line;
                    while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
                        exec(driver, line.trim());
                    }
                } else if (cmd.trim().equals("quit")) {
                    break;
                } else {
                    exec(driver, cmd.trim());
                }
            }
        } finally {
            server.stop();
        }
    }

    private static void exec(AppDriver driver, String cmd) {
        // Blank lines are skipped with no echo and no screen print.
        if (cmd.isEmpty()) {
            return;
        }
        System.out.println("> " + cmd);
        try {
            if (cmd.startsWith("click:")) {
                driver.click(cmd.substring(6));
            } else if (cmd.startsWith("camera:")) {
                driver.camera(cmd.substring(7));
            } else if (cmd.startsWith("gallery:")) {
                driver.gallery(cmd.substring(8));
            } else if (cmd.startsWith("type:") && cmd.contains("=")) {
                // Splits at the first '=', so "type:name=a=b" types "a=b" into "name". A "type:"
                // command without '=' falls through to "unknown command".
                driver.type(cmd.substring(5, cmd.indexOf('=')), cmd.substring(cmd.indexOf('=') + 1));
            } else if (cmd.equals("back")) {
                driver.back();
            } else if (cmd.equals("idle")) {
                driver.settle();
            } else if (!cmd.equals("tree")) {
                System.out.println("unknown command: " + cmd);
                return;
            }
        } catch (AssertionError | RuntimeException | java.io.IOException e) {
            System.out.println("failed: " + e);
        }
        show(driver);
    }

    /**
     * Toasts already reported, kept across commands so each toast is announced once.
     */
    private static int toasts;

    /** The screen, after the toast that showed since the last command, if one did. */
    private static void show(AppDriver driver) {
        // If several toasts showed since the last print, one line is printed and the count moves
        // past all of them.
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
            toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            System.out.println("toast: " + driver.toast());
        }
        System.out.println(driver.tree());
    }
}
