package com.melsania.hdvideodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melsania.hdvideodownloader.utils.Glob;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** What the tests share: the stub server of stubs/server, the host's part, and waiting. */
public final class TestSupport {
    private static int port;
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Starts the stub server once, points the app's settings at it, and routes the JVM's plain
     * HTTP through it as a device's network would.
     */
    public static int useStubServer() throws Exception {
        if (port == 0) {
            port = StubServer.start(0).getAddress().getPort();
        }
        Glob.baseUrl = "http://127.0.0.1:" + port + "/";
        Glob.pintrestApiUrl = Glob.baseUrl + "system/apii.php?url=";
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Points the app's settings at a server that answers 200 with an empty body, counting the requests. */
    public static HttpServer useEmptyServer(AtomicInteger requests) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        Glob.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    /** Plays the system's part: creates the lifecycle-process provider that the manifest declares. */
    public static void startProcessLifecycle() {
        RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient("com.melsania.hdvideodownloader.lifecycle-process").close();
    }

    /** Launches the activity (created, started, resumed) with the intent, or a plain one when null. */
    public static <T extends Activity> ActivityController<T> launch(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        launched.add(controller);
        return controller;
    }

    /** Pauses, stops and destroys what the test launched: the process lifecycle outlives a test. */
    public static void finishAll() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException alreadyGone) {
                // An activity that finished itself has gone further than pause.
            }
        }
        launched.clear();
    }

    /** Runs the main looper until the condition holds, while background threads do their work. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 20 s");
            }
            Thread.sleep(20);
        }
    }
}
