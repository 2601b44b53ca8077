package com.valtavia.mediumspeedonlineschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.SchoolServer;

/** Drives screens the way a user does: start, wait for replies, follow started screens, tap, type, read. */
public class Screens {
    public static SchoolServer server() {
        // Only this machine is reachable: libraries that call their makers' hosts get a closed local port.
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                return java.util.List.of("127.0.0.1".equals(uri.getHost()) ? java.net.Proxy.NO_PROXY
                        : new java.net.Proxy(java.net.Proxy.Type.HTTP, new java.net.InetSocketAddress("127.0.0.1", 9)));
            }

            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException e) {
            }
        });
        try {
            return SchoolServer.shared();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets the app's clock, its main looper and the server's replies run for about the given time. */
    public static void settle(int millis) {
        for (int t = 0; t < millis; t += 25) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
            try {
                Thread.sleep(25);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void settle() {
        settle(600);
    }

    /** The screens shown here, bottom to top, as a phone's task holds them (finished ones drop out). */
    private static final List<ActivityController<? extends Activity>> task = new ArrayList<>();

    private static List<ActivityController<? extends Activity>> task() {
        task.removeIf(c -> c.get().isFinishing() || c.get().getApplication() != RuntimeEnvironment.getApplication());
        return task;
    }

    private static <T extends Activity> T show(ActivityController<T> c) {
        task().add(c.setup());
        settle();
        return c.get();
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        server();
        return show(Robolectric.buildActivity(cls, intent));
    }

    /**
     * The screen that the given one started last, shown as a phone shows it; null when it started none.
     * The starting screen pauses. A running singleTop screen on top, or a running singleTask screen
     * (closing the screens above it), takes the intent in onNewIntent and shows again instead of a new one.
     */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) return null;
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            int mode = ActivityInfo.LAUNCH_MULTIPLE;
            try {
                mode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            } catch (PackageManager.NameNotFoundException undeclared) {
            }
            for (ActivityController<? extends Activity> c : task) if (c.get() == from && from.isResumed()) c.pause();
            ActivityController<? extends Activity> running = null;
            for (ActivityController<? extends Activity> c : task()) if (c.get().getClass() == cls) running = c;
            if (running != null && (mode == ActivityInfo.LAUNCH_SINGLE_TASK
                    || mode == ActivityInfo.LAUNCH_SINGLE_TOP && running == task.get(task.size() - 1))) {
                while (task.get(task.size() - 1) != running) {
                    ActivityController<? extends Activity> above = task.remove(task.size() - 1);
                    if (above.get().isResumed()) above.pause();
                    above.get().finish();
                }
                running.newIntent(intent);
                if (!running.get().isResumed()) running.resume();
                settle();
                return running.get();
            }
            return show(Robolectric.buildActivity(cls, intent));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A screen closed: the screen below it takes its result (when it started it for one) and shows
     * again, resumed; null when none is below.
     */
    public static Activity back(Activity closed) {
        if (task().isEmpty()) return null;
        ActivityController<? extends Activity> below = task.get(task.size() - 1);
        try {
            shadowOf(below.get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
        } catch (NullPointerException notStartedForResult) {
            if (!String.valueOf(notStartedForResult.getMessage()).startsWith("No intent matches")) throw notStartedForResult;
        }
        if (!below.get().isResumed()) below.resume();
        settle();
        return below.get();
    }

    /** The screen rebuilt from its saved state, as the system rebuilds it on a configuration change. */
    public static Activity recreate(Activity a) {
        for (ActivityController<? extends Activity> c : task()) if (c.get() == a) a = c.recreate().get();
        settle();
        return a;
    }

    /** Scrolls the list to its end and pulls the screen's refresh layout up, as a user asks for the next page. */
    public static void loadMore(Activity a, View list) {
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 840}, {MotionEvent.ACTION_MOVE, 5}, {MotionEvent.ACTION_UP, 5}})
            find(a, "smartRefreshLayout").dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 50, e[1], 0));
        settle();
    }

    /** Follows started screens until one starts no other. */
    public static Activity follow(Activity a) {
        for (Activity n; (n = next(a)) != null; ) a = n;
        return a;
    }

    /** The screen's newest shown dialog (a later one may already be hidden, or be another screen's), else the screen. */
    public static View root(Activity a) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context c = shown.get(i).getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            if (c == a && shown.get(i).isShowing()) return shown.get(i).getWindow().getDecorView();
        }
        return a.getWindow().getDecorView();
    }

    public static int id(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.valtavia.mediumspeedonlineschool");
    }

    /** The first shown view with this id name, or the first shown text view with this text. */
    public static View find(View root, String idOrText) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root.getId() == id(idOrText)) return root;
        if (root instanceof TextView && idOrText.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = find(g.getChildAt(i), idOrText);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The view, waiting up to 10 s for a reply to show it. */
    public static View find(Activity a, String idOrText) {
        for (int wait = 0; ; wait++) {
            View v = find(root(a), idOrText);
            if (v == null) v = find(a.getWindow().getDecorView(), idOrText);
            if (v != null) return v;
            if (wait == 40) throw new AssertionError("no view " + idOrText + " on\n" + tree(root(a)));
            settle(250);
        }
    }

    public static void click(Activity a, String idOrText) {
        View v = find(a, idOrText);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        settle();
    }

    public static void type(Activity a, String id, String text) {
        ((EditText) find(a, id)).setText(text);
    }

    public static String text(Activity a, String id) {
        return ((TextView) find(a, id)).getText().toString();
    }

    /** The shown views as an indented tree: class, id and text. */
    public static String tree(View root) {
        StringBuilder sb = new StringBuilder();
        tree(root, "", sb);
        return sb.toString();
    }

    private static void tree(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        sb.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() > 0) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(" \"").append(((TextView) v).getText()).append('"');
        sb.append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) tree(g.getChildAt(i), indent + "  ", sb);
        }
    }
}
