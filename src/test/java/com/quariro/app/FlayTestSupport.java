package com.quariro.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.util.concurrent.Callable;

/** Starts the Flay server stand-in (stubs/flay-server) once per test run and waits for the app's replies. */
public class FlayTestSupport {

    static void startServer() throws Exception {
        if (isUp()) return;
        final Process server = new ProcessBuilder("python3", "stubs/flay-server/flay_server.py", "8095")
                .redirectErrorStream(true).redirectOutput(new File("target/flay-server.log")).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; i < 100 && !isUp(); i++) Thread.sleep(100);
    }

    private static boolean isUp() {
        try (Socket socket = new Socket("localhost", 8095)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Runs the main looper until the condition holds (server replies arrive on it), for up to 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
