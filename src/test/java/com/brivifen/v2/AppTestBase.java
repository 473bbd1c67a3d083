package com.brivifen.v2;

import com.brivifen.v2.host.AppHost;
import com.zenletia.backend.BackendServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app as the start command runs it: the backend is up before GameApp starts the SDK, and the
 * game's messages to Unity are read from standard output.
 */
@Config(application = GameApp.class)
abstract class AppTestBase {
    static BackendServer backend;

    AppHost host;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void captureMessages() {
        stdout = System.out;
        System.setOut(new PrintStream(out, true));
        host = new AppHost();
    }

    @After
    public void restoreStdout() {
        System.setOut(stdout);
    }

    /** Makes a call as the game does and returns the messages the game got for it. */
    List<String> call(String line) throws Exception {
        int from = messages().size();
        host.call(line);
        host.settle();
        List<String> all = messages();
        return new ArrayList<>(all.subList(from, all.size()));
    }

    List<String> messages() {
        List<String> lines = new ArrayList<>();
        for (String line : out.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith("UnitySendMessage Sdk ")) {
                lines.add(line.substring("UnitySendMessage Sdk ".length()));
            }
        }
        return lines;
    }
}
