package com.syrifen.cloudcard;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrifen.cloudcard.api.API;
import com.syrifen.cloudcard.api.table.City;
import com.syrifen.cloudcard.ui.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Goes from screen to screen as the system would: Robolectric does not itself open a started activity.
 * The screens shown form a stack: a started activity opens on top (the one below pauses and stops), a
 * finished one leaves it, and the one below gets its result and resumes.
 */
public final class Screens {
    private static final Deque<ActivityController<? extends Activity>> shown = new ArrayDeque<>();
    private static Application shownIn;

    private Screens() {
    }

    /** The app's LAUNCHER activity, found from the manifest and created. */
    public static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        shown.clear();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return open(intent);
    }

    /** A later run with the city stored (the welcome seen, the city picked): the start routes to home, which it returns. */
    public static Activity home(String cityCode, String cityName) throws ClassNotFoundException {
        RuntimeEnvironment.getApplication().getSharedPreferences(MockLauncherActivityAgent.class.getName(), 0)
                .edit().putBoolean("first_v1", false).apply();
        City city = new City();
        city.setCityCode(cityCode);
        city.setCityName(cityName);
        API.getRestApi().setCity(city);
        return until(launch(), a -> a instanceof HomeActivity);
    }

    /** Creates and resumes the activity that the intent names, on top of the one shown. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        if (shownIn != RuntimeEnvironment.getApplication()) {
            shown.clear();
            shownIn = RuntimeEnvironment.getApplication();
        }
        if (!shown.isEmpty() && !shown.peek().get().isFinishing()) {
            shown.peek().pause().stop();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        shown.push(Robolectric.buildActivity(type, intent).setup());
        return shown.peek().get();
    }

    /**
     * Runs the main looper for the given time (a quarter of it passing for real, for the app's background
     * work), opening each activity that is started meanwhile and closing each that finishes; returns the
     * one shown last.
     */
    public static Activity follow(Activity current, long millis) throws ClassNotFoundException {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current = open(next);
            } else if (!shown.isEmpty() && shown.peek().get() == current && current.isFinishing()) {
                current = back();
            }
        }
        return current;
    }

    /** Closes the finished top screen: the one below, if any, gets its result and resumes. */
    private static Activity back() {
        Activity done = shown.pop().pause().stop().destroy().get();
        while (!shown.isEmpty() && shown.peek().get().isFinishing()) {
            shown.pop();
        }
        if (shown.isEmpty()) {
            return done;
        }
        Activity below = shown.peek().get();
        try {
            shadowOf(below).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        } catch (RuntimeException notForResult) {
            // started without a request code: no result to hand back
        }
        return shown.peek().restart().resume().get();
    }

    /** Follows (as follow does) until the screen shown meets the condition, 30 s at most; returns that screen. */
    public static Activity until(Activity current, Predicate<Activity> condition) throws ClassNotFoundException {
        for (int i = 0; i < 300 && !condition.test(current); i++) {
            current = follow(current, 100);
        }
        if (!condition.test(current)) {
            throw new AssertionError("still on " + current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView()));
        }
        return current;
    }

    /** The texts of the visible TextViews of the screen. */
    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Clicks the visible view that shows the text (or its nearest clickable parent), then follows for the time. */
    public static Activity tap(Activity current, String text, long millis) throws ClassNotFoundException {
        View view = find(current.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on " + current.getClass().getSimpleName() + ": " + texts(current.getWindow().getDecorView()));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        return follow(current, millis);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Waits up to the given time for background work to start an activity of the type, running the
     * main looper meanwhile; returns its intent, or null. Other started activities are passed over.
     */
    public static Intent awaitStarted(Class<? extends Activity> type, long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            ShadowLooper.idleMainLooper();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    return next;
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** The texts of the visible TextViews below the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File png(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
