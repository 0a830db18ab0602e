package com.bralenia.addagatekeeper;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;

import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;
import com.bralenia.addagatekeeper.gatekeeperActivity.GatekeeperLandingActivity;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.networkRequestSync.GatekeeperSyncAdapter;
import com.bralenia.addagatekeeper.staticmembers.FilePaths;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import stubserver.GateServer;

/**
 * Runs the app as the system would under Robolectric, against the stand-in server: starts the
 * server, points the app's base-URL setting at it, launches activities from their intents and
 * follows the activities they start. Also clears the app's singletons, which Robolectric keeps in its
 * sandbox from one test to the next.
 */
public final class AppHarness {

    public static final String GUARD_EMAIL = "guard@example.com";
    public static final String GUARD_PASSWORD = "gate1234";

    private AppHarness() {
    }

    public static GateServer startServer() throws IOException {
        GateServer server = GateServer.start(0, Paths.get("stubs/server/data.json"));
        PreferenceHelper.getInstance().saveString("pref_base_url", server.baseUrl());
        UrlHelper.resetInstance();
        return server;
    }

    /** The LAUNCHER activity the package manager resolves, launched with that intent. */
    public static Activity launchFromLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(ApplicationProvider.getApplicationContext().getPackageName());
        List<ResolveInfo> found = ApplicationProvider.getApplicationContext().getPackageManager()
                .queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new AssertionError("no launcher activity");
        }
        ResolveInfo launcher = found.get(0);
        String target = launcher.activityInfo.targetActivity != null
                ? launcher.activityInfo.targetActivity : launcher.activityInfo.name;
        main.setComponent(new ComponentName(launcher.activityInfo.packageName, launcher.activityInfo.name));
        return launch(target, main);
    }

    public static Activity launch(String className, Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * From the launcher, logs the guard in through the login screen (with its disclaimer) and
     * returns the landing screen once the first full sync has finished.
     */
    public static Activity loginFromStart() throws Exception {
        Activity login = followStarted(launchFromLauncher());
        ((EditText) login.findViewById(R.id.tv_username)).setText(GUARD_EMAIL);
        ((EditText) login.findViewById(R.id.tv_password)).setText(GUARD_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestDialog().findViewById(R.id.button_next).performClick();
        waitFor(login::isFinishing);
        Activity landing = followStarted(login);
        waitFor(() -> PreferenceHelper.getInstance().getBoolean("sync_completed"));
        return landing;
    }

    /** Launches the activity the given one started last, as the system would. */
    public static Activity followStarted(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return launch(next.getComponent().getClassName(), next);
    }

    /** Waits up to thirty seconds (a loaded machine) for background work (server calls, database threads) to settle. */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Draws the activity's window into target/screenshots/NAME.png and lists its visible texts beside it. */
    public static List<String> capture(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Files.write(new File(dir, name + ".txt").toPath(), texts, StandardCharsets.UTF_8);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                texts.add(hint.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * The app keeps its helpers in static singletons, which outlive a Robolectric test. Clearing
     * them lets the next test's Application build them afresh (TestGatekeeperApplication).
     */
    public static void resetSingletons() throws Exception {
        String[][] fields = {
                // first, so a thread left from the last test can't bind a new singleton to its app
                {"com.bralenia.addagatekeeper.GatekeeperApplication", "mInstance"},
                {"harsh.bralenia.database.DatabaseManager", "databaseInstance"},
                {"com.bralenia.addagatekeeper.helpers.UrlHelper", "instance"},
                {"com.bralenia.addagatekeeper.helpers.PreferenceHelper", "instance"},
                {"com.bralenia.addagatekeeper.helpers.AnalyticsHelper", "instance"},
                {"com.bralenia.addagatekeeper.tasks.VolleySingleton", "mVolley"},
                {"com.bralenia.addagatekeeper.tasks.CIEBluetoothPrinterSingleton", "instance"},
                {"com.bralenia.addagatekeeper.tasks.PrinterSingleton", "mPrinter"},
                {"com.bralenia.addagatekeeper.tasks.DisposableManager", "compositeDisposable"},
                {"com.bralenia.addagatekeeper.Utilityfunctions.UserCallDataCache", "instance"},
                {"com.bralenia.addagatekeeper.Utilityfunctions.SmsUtils", "instance"},
                {"com.bralenia.addagatekeeper.Utilityfunctions.CallerInfoOverlayHandler", "instance"},
                {"com.bralenia.addagatekeeper.queue.CleanQueueDatabase", "cleanQueueDatabase"},
                {"com.bralenia.addagatekeeper.ShadowJobRunner", "worker"},
                {"com.bralenia.addagatekeeper.networkRequestSync.GatekeeperSyncService", "sSyncAdapter"},
        };
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            if (Modifier.isStatic(field.getModifiers())) {
                field.set(null, null);
            }
        }
    }

    /** Turns the module on as the module settings screen saves it, rebuilds the tabs and selects its tab. */
    public static void openModule(Activity landing, TabUtils.TabModule module) {
        PreferenceHelper.getInstance().saveBoolean(module.getName(), true);
        ((GatekeeperLandingActivity) landing).refreshTab();
        selectModuleTab(landing, module);
    }

    /** The landing's attached fragment of the given type (pages and their dialogs). */
    public static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i)) && all.get(i).isAdded()) {
                return type.cast(all.get(i));
            }
            all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Runs the sync the app requested last through its sync adapter, as the system's sync manager would. */
    public static void runRequestedSync() {
        Context app = ApplicationProvider.getApplicationContext();
        Account account = new Account(app.getString(R.string.app_name), app.getString(R.string.sync_account_type));
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, "com.bralenia.gatekeeper");
        if (status != null && status.syncRequests > 0) {
            status.syncRequests = 0;
            new GatekeeperSyncAdapter(app, true).onPerformSync(account, status.syncExtras, "com.bralenia.gatekeeper", null, new SyncResult());
        }
    }

    /**
     * Answers the camera the activity started last: a small JPEG where it asked (the app's
     * FileProvider root "files" is the files folder), and RESULT_OK.
     */
    public static void answerCamera(Activity activity) throws IOException {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Uri target = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getFilesDir(), target.getPath().substring("/files/".length()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        ShadowLooper.idleMainLooper();
    }

    /** Pulls the list down as the user would: the SwipeRefreshLayout's listener is told to refresh. */
    public static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /**
     * The camera's files: FilePaths keeps the files folder of the test that loaded it first and
     * FileProvider keeps its roots, while Robolectric gives each test a folder of its own. The kept
     * folder becomes a link to this test's (with the app's folders in it), and FileProvider reads
     * its roots afresh.
     */
    static void linkFilesFolder(Context app) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Path kept = Paths.get(FilePaths.ADDA_GATEKEEPER_DIR);
        Path current = app.getFilesDir().toPath();
        if (!kept.equals(current)) {
            if (Files.exists(kept, LinkOption.NOFOLLOW_LINKS)) {
                try (Stream<Path> old = Files.walk(kept)) {
                    for (Path path : (Iterable<Path>) old.sorted(Comparator.reverseOrder())::iterator) {
                        Files.delete(path);
                    }
                }
            }
            Files.createDirectories(kept.getParent());
            Files.createSymbolicLink(kept, current);
            for (String folder : new String[]{FilePaths.ADDA_DATA_PATH, FilePaths.ADDA_AUDIO_PATH, FilePaths.ADDA_IMAGE_PATH, FilePaths.ADDA_LOGS_PATH}) {
                new File(folder).mkdirs();
            }
        }
    }

    /**
     * FilePaths and the app's Kotlin objects keep, in static final fields, what they computed from
     * the first test's Application (its files dir, its databases). Gives them what their
     * initialisers compute for this one, and drops the queue timeouts an earlier test scheduled.
     */
    public static void resetAppStatics(android.app.Application app) throws Exception {
        String files = app.getFilesDir().getAbsolutePath();
        String paths = "com.bralenia.addagatekeeper.staticmembers.FilePaths";
        setStatic(paths, "ADDA_GATEKEEPER_DIR", () -> files);
        setStatic(paths, "ADDA_DATA_PATH", () -> files + "/data/");
        setStatic(paths, "ADDA_AUDIO_PATH", () -> files + "/audio/");
        setStatic(paths, "ADDA_IMAGE_PATH", () -> files + "/image/");
        setStatic(paths, "ADDA_LOGS_PATH", () -> files + "/logs/");
        setStatic("com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper", "queuedVisitorList",
                () -> io.reactivex.Flowable.defer(() -> GatekeeperApplication.getInstance().getAppDatabase().queueDAO().getAllQueuedVisitors()));
        setStatic("com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.TwoLevelArchitectureHelper", "databaseManager",
                () -> harsh.bralenia.database.DatabaseManager.getDatabaseInstance(app));
        Object queueSubscription = getStatic("com.bralenia.addagatekeeper.queue.queueHelper.QueueHelper", "queueSubscriptionDisposable");
        if (queueSubscription != null) {
            ((io.reactivex.disposables.Disposable) queueSubscription).dispose();
        }
        String scheduler = "com.bralenia.addagatekeeper.queue.VerificationTimeoutScheduler";
        Object executor = getStatic(scheduler, "executorService");
        if (executor != null) {
            ((java.util.concurrent.ScheduledThreadPoolExecutor) executor).getQueue().clear();
            ((java.util.Collection<?>) getStatic(scheduler, "vonaCallbackRegisteredIds")).clear();
            ((java.util.Collection<?>) getStatic(scheduler, "ivrCallbackRegisteredIds")).clear();
            setStatic(scheduler, "scheduledRefresh", () -> null);
        }
    }

    private static final sun.misc.Unsafe UNSAFE = unsafe();

    private static sun.misc.Unsafe unsafe() {
        try {
            Field field = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (sun.misc.Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The static field's value; null while its class is not yet initialised. */
    private static Object getStatic(String className, String name) throws Exception {
        Field field = Class.forName(className, false, AppHarness.class.getClassLoader()).getDeclaredField(name);
        return UNSAFE.getObjectVolatile(UNSAFE.staticFieldBase(field), UNSAFE.staticFieldOffset(field));
    }

    /** Sets a static (final) field of an initialised class; a class not yet used is left to its initialiser. */
    private static void setStatic(String className, String name, java.util.function.Supplier<Object> value) throws Exception {
        Field field = Class.forName(className, false, AppHarness.class.getClassLoader()).getDeclaredField(name);
        Object base = UNSAFE.staticFieldBase(field);
        long offset = UNSAFE.staticFieldOffset(field);
        if (UNSAFE.getObjectVolatile(base, offset) != null) {
            UNSAFE.putObjectVolatile(base, offset, value.get());
        }
    }

    /** Opens the landing's side menu (the drawer slides open as its frames are drawn) and picks the item. */
    public static void openMenu(Activity landing, String title) {
        landing.findViewById(R.id.nav_icon).performClick();
        View root = landing.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            root.draw(canvas);
        }
        if (!clickText(root, title)) {
            throw new AssertionError("no menu item " + title);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the view (or its nearest clickable parent) that shows the text; false if none does. */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = (View) v.getParent()) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts the one-time work that WorkManager handed to the JobScheduler (work with a delay or
     * constraints), as the system's SystemJobService would once the delay has passed and the
     * constraints are met. Periodic work is left to its period. The job stays until its work is
     * done, as the system's does: a test's network is never validated, so WorkManager's own
     * scheduler may stop the work again before it runs.
     */
    public static void runScheduledWork() {
        android.content.Context app = ApplicationProvider.getApplicationContext();
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(app);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            String workSpecId = job.getExtras().getString("EXTRA_WORK_SPEC_ID");
            WorkSpec work = workSpecId == null ? null : workManager.getWorkDatabase().workSpecDao().getWorkSpec(workSpecId);
            if (work != null && !work.isPeriodic() && work.state == WorkInfo.State.ENQUEUED) {
                workManager.startWork(workSpecId);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Runs the app's scheduled work as the system would until the server has what it should. */
    public static void untilServerHas(java.util.function.BooleanSupplier done) throws InterruptedException {
        waitFor(() -> {
            runScheduledWork();
            return done.getAsBoolean();
        });
    }

    /** Starts the app's unique work of that name as the system's job service does. */
    public static void runScheduled(String uniqueName) throws Exception {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(ApplicationProvider.getApplicationContext());
        for (WorkInfo info : workManager.getWorkInfosForUniqueWork(uniqueName).get()) {
            workManager.startWork(info.getId().toString());
        }
    }

    private static void selectModuleTab(Activity landing, TabUtils.TabModule module) {
        TabLayout tabs = landing.findViewById(R.id.module_tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getTag() == module) {
                tabs.getTabAt(i).select();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * Lets the full-sync screen that follows the login finish (it closes after its progress
     * animation), then opens the module's tab on the landing screen and its page-th sub-tab.
     */
    public static void openTab(Activity landing, TabUtils.TabModule module, int page) {
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        selectModuleTab(landing, module);
        ((TabLayout) landing.findViewById(R.id.sub_module_tab_layout)).getTabAt(page).select();
        ShadowLooper.idleMainLooper();
    }

    /** The visible texts of each row of the list. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            collectTexts(list.getChildAt(i), texts);
            rows.add(String.join("|", texts));
        }
        return rows;
    }

    /** The row of the list that shows the text. */
    public static View row(RecyclerView list, String text) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row with " + text + " in " + rows);
    }
}
