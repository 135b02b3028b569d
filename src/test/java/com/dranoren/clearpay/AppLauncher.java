package com.dranoren.clearpay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import local.Servers;

/**
 * Starts the app the way its host does: its servers (the stand-ins in stubs/servers) answer, the
 * key-holding app's service is there to bind, the application (BaseApplication) starts, the
 * MAIN/LAUNCHER activity of the manifest is launched, and each activity the app starts (and each of
 * its own services) is started in turn until the app settles: nothing new started for a while and
 * the screen's progress views hidden (its background work ended), waiting for these at most
 * WORK_TIME. Then it taps, as a user would, each control named in -Dapp.taps (ids, comma-separated;
 * by default the beta notice's Continue) that is on the screen, and follows the app again. Prints
 * each screen it reaches, the view tree (with texts) of the last, and writes a PNG of it.
 * Not a test: RunApp runs it (mvn test-compile exec:exec@run-app); -Dapp.log=true also prints the
 * app's log, and -Dapp.model=ClearPHONE runs it as on a Clear device (Build.MODEL).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-xhdpi")
public class AppLauncher {

    /** How long (on the app's clock) the app may stay quiet before it counts as settled. */
    private static final Duration SETTLE_TIME = Duration.ofSeconds(20);
    /** How long (on the app's clock) the start waits at most for the screen's progress views to hide. */
    private static final Duration WORK_TIME = Duration.ofMinutes(2);

    @Test
    public void launch() throws Exception {
        // The host comes up before the application starts, so the app finds it there.
        startHost();
        Activity screen = startFromLauncher(SETTLE_TIME, WORK_TIME);
        SavingsFunding.fund();
        PrintStream out = System.out;
        out.println("Screen reached: " + screen.getClass().getName());
        // Ids are trimmed. Each tap acts on the screen the previous tap reached. An id the app
        // lacks, or a control not on the screen, is skipped without output.
        for (String tap : System.getProperty("app.taps", "rlContinueButton").split(",")) {
            // getIdentifier returns 0 for a name the app doesn't define.
            int id = screen.getResources().getIdentifier(tap.trim(), "id", screen.getPackageName());
            View control = id == 0 ? null : findShown(screen.getWindow().getDecorView(), id);
            if (control != null) {
                out.println("Tapped: " + tap.trim());
                // A touch that the view doesn't take goes to the nearest view around it that does.
                while (!control.hasOnClickListeners() && control.getParent() instanceof View) {
                    control = (View) control.getParent();
                }
                control.performClick();
                screen = followActivities(screen, SETTLE_TIME, WORK_TIME);
                out.println("Screen reached: " + screen.getClass().getName());
            }
        }
        printViewTree(out, screen.getWindow().getDecorView(), "");
        File png = new File(System.getProperty("app.screenshot", "target/app-screen.png"));
        writePng(screen.getWindow().getDecorView(), png);
        out.println("Screenshot: " + png.getAbsolutePath());
    }

    /** Whether the activity's progress bar or progress label is on the screen. */
    private static boolean showsProgress(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Either view being shown counts as work still running.
        return findShown(root, R.id.progressBar) != null || findShown(root, R.id.lblProgressLabel) != null;
    }

    /** The first view with the id that is on the screen, or null. */
    private static View findShown(View view, int id) {
        // isShown is false if the view or any ancestor is hidden. The search is depth-first and
        // returns the first match.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View shown = findShown(((ViewGroup) view).getChildAt(i), id);
                if (shown != null) {
                    return shown;
                }
            }
        }
        return null;
    }

    /** Whether a view on the screen (the view or one inside it) shows the text. */
    public static boolean shows(View view, String text) {
        // The text must match exactly, not as a substring. contentEquals compares the characters
        // of any CharSequence, including styled text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * What the phone has before the app starts: the device model (-Dapp.model), the app's servers
     * and the key-holding app; with -Dapp.log=true the app's log goes to the output.
     */
    public static void startHost() throws Exception {
        // Boolean.getBoolean is true only for the property value "true", in any case.
        if (Boolean.getBoolean("app.log")) {
            ShadowLog.stream = System.out;
        }
        String model = System.getProperty("app.model");
        // An empty or absent model leaves Robolectric's default Build.MODEL.
        if (model != null && !model.isEmpty()) {
            ShadowBuild.setModel(model);
        }
        Servers.start();
        KeyHolderStandIn.install();
        UpdatesStandIn.install();
    }

    /**
     * Launches the manifest's MAIN/LAUNCHER activity and follows the activities the app starts
     * until it stays on one for the settle time.
     *
     * @return the activity on screen when the app settles.
     */
    public static Activity startFromLauncher(Duration settleTime) throws Exception {
        // With workTime equal to settleTime, the progress views never extend the wait.
        return startFromLauncher(settleTime, settleTime);
    }

    /** As startFromLauncher(settleTime), then waiting up to workTime for the progress views to hide. */
    public static Activity startFromLauncher(Duration settleTime, Duration workTime) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The providers must exist before any activity runs, as on a real process start.
        createProviders(app);
        // setPackage keeps resolution to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        if (launcher == null) {
            throw new IllegalStateException("The manifest declares no MAIN/LAUNCHER activity.");
        }
        // start() reads the class from getComponent(), which is null until the class name is set
        // here.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        return followActivities(start(main), settleTime, workTime);
    }

    /**
     * Starts the app from its launcher, as startFromLauncher(settleTime), and taps the beta notice's
     * Continue, as a new user does on a first start.
     *
     * @return the activity on screen when the app settles after the notice (the dashboard).
     */
    public static Activity startPastNotice(Duration settleTime) throws Exception {
        Activity notice = startFromLauncher(settleTime);
        // This assumes the notice is the settled screen. Only 2 s of quiet follow the tap.
        notice.findViewById(R.id.rlContinueButton).performClick();
        return followActivities(notice, Duration.ofSeconds(2));
    }

    /**
     * Creates the content providers the manifest declares, as the system does when the app's
     * process starts (Robolectric leaves them to the test).
     */
    @SuppressWarnings("unchecked")
    private static void createProviders(Application app) throws Exception {
        // Without GET_PROVIDERS, info.providers is not filled.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    /**
     * Runs the app's main looper (and lets its background threads run), starts every activity and
     * own-package service it asks for, and takes finished or covered activities through their
     * lifecycle, until nothing new is started for the settle time.
     */
    public static Activity followActivities(Activity current, Duration settleTime) throws Exception {
        return followActivities(current, settleTime, settleTime);
    }

    /**
     * As followActivities(current, settleTime), and past the settle time on while the screen shows
     * a progress view (its background work runs), until nothing is new for workTime.
     */
    public static Activity followActivities(Activity current, Duration settleTime, Duration workTime) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // The loop steps 100 ms at a time. With 20 s settle and 2 min work, that is 200 quiet
        // steps, or up to 1200 while a progress view shows. && binds tighter than ||.
        Duration quiet = Duration.ZERO;
        Duration step = Duration.ofMillis(100);
        while (quiet.compareTo(settleTime) < 0 || quiet.compareTo(workTime) < 0 && showsProgress(current)) {
            // This advances the main looper's clock by one step and runs what falls due.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            // This gives real time to background threads. 100 ms of app clock costs only 10 ms of
            // wall time, so 2 min of app clock sleeps about 12 s.
            Thread.sleep(10);
            quiet = quiet.plus(step);
            Intent service;
            // All queued service starts are drained each step. Service starts do not reset quiet.
            while ((service = shadowApp.getNextStartedService()) != null) {
                startService(app, service);
            }
            // At most one activity is taken per step; any others wait for later steps.
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(app.getPackageName())) {
                // Android's order when a new activity covers another: the old one pauses, the new
                // one starts, then the old one stops.
                ActivityController<? extends Activity> covered = CONTROLLERS.get(current);
                // A finishing activity is left to endFinishedActivities. An already stopped one
                // must not be paused or stopped twice.
                boolean cover = covered != null && !current.isFinishing() && !STOPPED.contains(current);
                if (cover) {
                    covered.pause();
                }
                Activity started = start(next);
                if (cover) {
                    covered.stop();
                    STOPPED.add(current);
                }
                current = started;
                // The settle time counts from the last activity started.
                quiet = Duration.ZERO;
            } else if (next != null) {
                System.out.println("Not started (outside the app): " + next);
            }
            // This runs after the new activity starts, so the finished one ends behind it.
            endFinishedActivities();
        }
        return current;
    }

    /**
     * Runs the app's main looper (and lets its background threads run) until the condition
     * holds, for at most 30 seconds of the app's clock.
     *
     * @return whether the condition holds.
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        return idleUntil(condition, Duration.ofSeconds(30));
    }

    /** As idleUntil(condition), for at most the given time of the app's clock. */
    public static boolean idleUntil(BooleanSupplier condition, Duration timeout) throws InterruptedException {
        // The condition is checked before each step. A 30 s timeout allows at most 300 steps.
        for (Duration waited = Duration.ZERO; waited.compareTo(timeout) < 0 && !condition.getAsBoolean();
                waited = waited.plusMillis(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more, so the result reflects the state at timeout.
        return condition.getAsBoolean();
    }

    /**
     * Insertion order makes finished activities end in start order. This is static, so it holds
     * every activity started in this JVM.
     */
    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new LinkedHashMap<>();
    /**
     * These activities were already paused and stopped when covered; they need only destroy.
     */
    private static final Set<Activity> STOPPED = new HashSet<>();

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws ClassNotFoundException {
        // The intent must name a component.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** Takes each activity that finished through pause, stop and destroy, as the system does. */
    private static void endFinishedActivities() {
        Iterator<Map.Entry<Activity, ActivityController<? extends Activity>>> it = CONTROLLERS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Activity, ActivityController<? extends Activity>> entry = it.next();
            if (entry.getKey().isFinishing()) {
                // Removing through the iterator keeps the walk over CONTROLLERS valid.
                it.remove();
                ActivityController<? extends Activity> controller = entry.getValue();
                // remove() returns true when the covered activity was already stopped.
                if (!STOPPED.remove(entry.getKey())) {
                    controller.pause().stop();
                }
                controller.destroy();
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void startService(Application app, Intent intent) {
        // Implicit intents and other packages' services are ignored.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            return;
        }
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // A new instance is built on each start, so onCreate runs every time; startId is
            // always 1.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1);
        } catch (Exception e) {
            // A failing service is reported and the run goes on.
            System.out.println("Service " + intent.getComponent() + " did not start: " + e);
        }
    }

    /** One line per view shown: class, id, text and bounds on screen. */
    public static void printViewTree(PrintStream out, View view, String indent) {
        // GONE views are skipped with their whole subtree; INVISIBLE ones are printed and marked.
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids not defined in resources throw here and fall back to the number.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // At xhdpi (2x), the 393x851 dp screen prints for the decor view as " [0,0 786x1702]".
        line.append(String.format(" [%d,%d %dx%d]", at[0], at[1], view.getWidth(), view.getHeight()));
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViewTree(out, group.getChildAt(i), indent + "  ");
            }
        }
    }

    public static void writePng(View view, File file) throws Exception {
        // createBitmap rejects a zero size, so a view not yet laid out gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // getAbsoluteFile gives a relative path like the default a parent directory to create.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
