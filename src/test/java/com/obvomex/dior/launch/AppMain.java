package com.obvomex.dior.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: the stub server, then the manifest's Application and launcher activity under
 * Robolectric (AppSession, run through JUnitCore). Commands come as arguments, or on stdin after
 * "-" (or when there are none): tree | click:ID | click:ID#N | type:ID=TEXT | camera:PATH |
 * gallery:PATH | back | idle | quit
 */
public final class AppMain {
    public static void main(String[] args) {
        // AppSession runs in Robolectric's sandbox class loader: system properties cross into it.
        System.setProperty("app.commands", args.length == 0 ? "-" : String.join("\n", args));
        Result result = new JUnitCore().run(AppSession.class);
        for (Failure f : result.getFailures()) {
            System.err.println("FAILED: " + f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.out.println("app session ended, ok=" + result.wasSuccessful());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    private AppMain() {
    }
}
