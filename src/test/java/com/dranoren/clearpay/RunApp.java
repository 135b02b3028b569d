package com.dranoren.clearpay;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app: runs AppLauncher (a Robolectric run, not a test) and exits with its outcome. With
 * a class name as its argument it runs that example instead (StoreExample, fido.FidoExample).
 */
public class RunApp {
    public static void main(String[] args) throws ClassNotFoundException {
        // With no argument AppLauncher runs; an argument must be a fully qualified class name, or
        // Class.forName throws.
        Result result = new JUnitCore().run(args.length > 0 ? Class.forName(args[0]) : AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 0 only when every run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
