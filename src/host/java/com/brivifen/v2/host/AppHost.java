package com.brivifen.v2.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.brivifen.v2.GameApp;
import com.brivifen.v2.UnityPlayerActivity;
import com.zenletia.backend.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start command: the app under Robolectric as its Android host. It starts the backend
 * stand-in, lets Robolectric create GameApp, launches the manifest's launcher activity and plays
 * the system's part in starting the activities and services that the app asks for. Then it plays
 * the game's part: each line of standard input is a call of UnityPlayerActivity's (its method's
 * name and arguments), made on the main thread, after which the main looper runs until the SDK has
 * answered. It stops at a "quit" line or at the end of input. The game's messages
 * (UnitySendMessage) go to standard output, the app's log to standard error (robolectric.logging).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApp.class)
public class AppHost {
    /** How far the app's clock runs after a call: long enough for a rewarded video to play. */
    private static final long SETTLE_MILLIS = 8000;
    private static final long STEP_MILLIS = 100;
    /** How far the app's clock may run while the splash hands over to the game. */
    private static final long START_MILLIS = 60000;

    private static BackendServer backend;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SystemServices services = new SystemServices();
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure failure : result.getFailures()) {
            failure.getException().printStackTrace();
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Started in Robolectric's sandbox, before GameApp asks for its config, so that the backend
     * sees the same store stand-in as the app.
     */
    @BeforeClass
    public static void startBackend() throws IOException {
        backend = new BackendServer().start();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void run() throws Exception {
        startGame();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            if (!line.trim().isEmpty()) {
                call(line.trim());
                settle();
            }
        }
    }

    /**
     * Opens the app as the launcher does and waits until the splash has handed over to the game,
     * for START_MILLIS of the app's clock at most.
     */
    public void startGame() throws Exception {
        start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        long end = SystemClock.uptimeMillis() + START_MILLIS;
        while (game() == null) {
            if (SystemClock.uptimeMillis() > end) {
                throw new IllegalStateException("The splash did not hand over to the game within "
                        + START_MILLIS / 1000 + " s; on screen last: " + onScreen());
            }
            settle();
        }
    }

    /** The activity on top, the last one started that is still running, or null. */
    public Activity onScreen() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** The running game activity, or null before the splash has handed over. */
    public UnityPlayerActivity game() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (controller.get() instanceof UnityPlayerActivity && !controller.get().isFinishing()) {
                return (UnityPlayerActivity) controller.get();
            }
        }
        return null;
    }

    /**
     * Calls the game activity's own public method named by the line's first word with the others.
     * A line that names none, or an argument that doesn't fit its parameter, is told of on standard
     * error and makes no call.
     */
    public void call(String line) throws Exception {
        List<String> words = Arrays.asList(line.split("\\s+"));
        String name = words.get(0);
        List<String> args = words.subList(1, words.size());
        for (Method method : UnityPlayerActivity.class.getDeclaredMethods()) {
            if (Modifier.isPublic(method.getModifiers()) && method.getName().equals(name)
                    && method.getParameterCount() == args.size()) {
                Object[] values = new Object[args.size()];
                for (int i = 0; i < values.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    try {
                        values[i] = type == int.class ? Integer.valueOf(args.get(i))
                                : type.cast(args.get(i));
                    } catch (RuntimeException e) {
                        System.err.println("AppHost: " + name + " takes " + type.getSimpleName()
                                + " as argument " + (i + 1) + ", not " + args.get(i));
                        return;
                    }
                }
                method.invoke(game(), values);
                return;
            }
        }
        System.err.println("AppHost: UnityPlayerActivity has no call " + name + " with " + args.size() + " arguments");
    }

    /** Runs the main looper, and the system's part, while the app's clock runs SETTLE_MILLIS on. */
    public void settle() throws Exception {
        for (long time = 0; time < SETTLE_MILLIS; time += STEP_MILLIS) {
            systemPart();
            shadowOf(Looper.getMainLooper()).idleFor(STEP_MILLIS, TimeUnit.MILLISECONDS);
            // Lets the SDK's worker threads (requests, database) answer.
            Thread.sleep(15);
        }
        systemPart();
    }

    /** Starts what the app asked for and ends the activities it finished. */
    private void systemPart() throws Exception {
        services.deliver();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            start(intent);
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                activities.remove(controller);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            System.err.println("AppHost: no activity here for " + intent);
            return;
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            activities.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            System.err.println("AppHost: no activity here for " + intent);
        }
    }
}
