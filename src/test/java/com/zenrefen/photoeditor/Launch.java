package com.zenrefen.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.zenrefen.photoeditor.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would and plays the steps of -Dsteps (separated by ";" or spaces):
 * click:<view id>, longclick:<view id>, drag:<view id>:x1,y1,x2,y2[,x3,y3...] (fractions of the view's size),
 * item:<list id>:<position>, text:<view id>=<text>, pick:<image file>, photo:<image file> (puts a
 * picture into the device's gallery, for the app's own pickers), back, wait:<seconds>.
 * It does the host's part only: grants what a user allows, answers the image picker, starts the
 * content server stand-in, follows the screens the app opens, and after each step prints the screen
 * (with any dialog or toast) and saves it to target/screens/.
 * Run: mvn -q test -Dtest=Launch -Dsteps="..."
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Launch.DeviceAssetList.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launch {

    /**
     * Holds the screens from bottom to top; the last one is shown and acted on.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Holds screens already paused and stopped in open(), so close() only destroys them.
     */
    private final Set<ActivityController<? extends Activity>> stopped = new HashSet<>();
    /**
     * Holds the service classes already created and bound, each once per run.
     */
    private final Set<Class<?>> bound = new HashSet<>();
    /**
     * Set while an image picker waits for pick:. No other start is followed until the picker is
     * answered.
     */
    private Intent pendingPick;
    private Activity pickCaller;
    /**
     * Numbers the screenshots in the order they are taken.
     */
    private int shot;

    @Test
    public void run() throws Exception {
        ContentServer.start();
        // A device creates the manifest's providers at start; Robolectric does not (Picasso needs its own).
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Permissions are granted up front so that no prompt halts the steps.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup().windowFocusChanged(true));
        settle();
        report("start");
        String steps = System.getProperty("steps", "").trim();
        // Steps split on runs of ";" and whitespace, so "click:a; back" is two steps and a text
        // step can hold neither. An empty -Dsteps plays no steps.
        for (String step : steps.isEmpty() ? new String[0] : steps.split("[;\\s]+")) {
            play(step);
            settle();
            report(step);
        }
    }

    private Activity current() {
        return stack.get(stack.size() - 1).get();
    }

    private View find(String idName) {
        Activity activity = current();
        // The app's id is tried first, then the framework's, so "button1" finds android:id/button1
        // in a system dialog.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over a screen view with the same
        // id.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private void play(String step) throws Exception {
        // Only the first colon splits, so drag and item keep their own colons in arg.
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                find(arg).performClick();
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "drag": {
                String[] idAndPoints = arg.split(":");
                View view = find(idAndPoints[0]);
                String[] p = idAndPoints[1].split(",");
                int[] at = new int[2];
                view.getLocationInWindow(at);
                long down = SystemClock.uptimeMillis();
                // More than two points (x1,y1,x2,y2,x3,y3,...) draw one stroke through them all, as a lasso needs.
                int last = (p.length / 2 - 1) * 10;
                // There are ten events per segment: two points (four numbers) give last = 10 and
                // 11 events, and three points give 21.
                for (int i = 0; i <= last; i++) {
                    // s indexes the segment's start x. Capping at the last segment keeps i = last
                    // on it with f = 1. With three points, i = 15 gives s = 2 and f = 0.5; i = 20
                    // gives s = 2 and f = 1, the third point.
                    int s = Math.min(i / 10, p.length / 2 - 2) * 2;
                    float f = (i - s * 5) / 10f;
                    float x = at[0] + view.getWidth() * (Float.parseFloat(p[s]) + (Float.parseFloat(p[s + 2]) - Float.parseFloat(p[s])) * f);
                    float y = at[1] + view.getHeight() * (Float.parseFloat(p[s + 1]) + (Float.parseFloat(p[s + 3]) - Float.parseFloat(p[s + 1])) * f);
                    int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    // Events are 20 ms apart on one down time, so the gesture reads as a slow
                    // stroke.
                    MotionEvent event = MotionEvent.obtain(down, down + i * 20, action, x, y, 0);
                    // Dispatched from the root view in window coordinates, so parents can
                    // intercept as they would on a device.
                    view.getRootView().dispatchTouchEvent(event);
                    event.recycle();
                }
                break;
            }
            case "item": {
                String[] listAndPosition = arg.split(":");
                View list = find(listAndPosition[0]);
                int position = Integer.parseInt(listAndPosition[1]);
                if (list instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) list;
                    // The holder exists only once the item is laid out, hence the scroll and
                    // settle before asking for it.
                    recycler.scrollToPosition(position);
                    settle();
                    recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
                } else {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
                    // The clicked view is a fresh one from the adapter, not the one on screen.
                    adapterView.performItemClick(adapterView.getAdapter().getView(position, null, adapterView),
                            position, adapterView.getAdapter().getItemId(position));
                }
                break;
            }
            case "text": {
                String[] idAndText = arg.split("=", 2);
                ((TextView) find(idAndText[0])).setText(idAndText[1]);
                break;
            }
            case "pick": {
                if (pendingPick == null) {
                    throw new IllegalStateException("No image picker is open");
                }
                // The picked file joins the gallery, and its content Uri is the answer.
                Intent data = new Intent().setData(DeviceGallery.add(new File(arg).getAbsoluteFile()));
                // The answer goes to the screen that opened the picker, matched by the picker's
                // own intent.
                shadowOf(pickCaller).receiveResult(pendingPick, Activity.RESULT_OK, data);
                pendingPick = null;
                break;
            }
            case "photo":
                DeviceGallery.add(new File(arg).getAbsoluteFile());
                break;
            case "back":
                current().onBackPressed();
                break;
            case "wait":
                // Seconds may be fractional: wait:0.5 is 500 ms.
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                    // The device's clock moves on too, so posted delays come due.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    /** Idles the main looper and background work, then follows screens the app started or finished. */
    private void settle() throws Exception {
        // Runs at most 50 rounds. Each round spends about 100 ms of real time so background
        // threads can post their results.
        for (int round = 0; round < 50; round++) {
            for (int i = 0; i < 5; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            boolean changed = false;
            Activity top = current();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            // A start for result is looked at before a plain start.
            Intent next = forResult != null ? forResult.intent : shadow.peekNextStartedActivity();
            // While a picker is pending, further starts stay queued.
            if (next != null && pendingPick == null) {
                // Every start is logged in both lists; take it from both so it is followed once.
                shadow.getNextStartedActivity();
                shadow.getNextStartedActivityForResult();
                // A chooser without a component wraps the real intent. A wrapped ACTION_SEND is a
                // share, not a pick, and is treated as outside the app.
                Intent chosen = next.getComponent() == null && Intent.ACTION_CHOOSER.equals(next.getAction())
                        ? next.getParcelableExtra(Intent.EXTRA_INTENT) : null;
                if (Intent.ACTION_PICK.equals(next.getAction()) || Intent.ACTION_GET_CONTENT.equals(next.getAction())
                        || (chosen != null && !Intent.ACTION_SEND.equals(chosen.getAction()))) {
                    pendingPick = next;
                    pickCaller = top;
                    System.out.println("[picker open: answer with pick:<file>]");
                } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
                    open(top, next);
                    changed = true;
                } else {
                    System.out.println("[outside the app: " + next + "]");
                }
            }
            // Walks from the top down and never removes the last screen left.
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    ShadowActivity finished = shadowOf(activity);
                    close(stack.remove(i));
                    // After the removal, i == size means the finished screen was the top one. Only
                    // then does the screen below get its result and resume.
                    if (i > 0 && i == stack.size()) {
                        Activity below = stack.get(i - 1).get();
                        // A plain cancel with no data delivers nothing. Any other result goes back
                        // with the finished screen's starting intent, so it matches the request.
                        if (finished.getResultIntent() != null || finished.getResultCode() != Activity.RESULT_CANCELED) {
                            shadowOf(below).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
                        }
                        // A screen below that is itself finishing is closed on a later pass
                        // instead.
                        if (!below.isFinishing()) {
                            stack.get(i - 1).resume();
                        }
                    }
                    changed = true;
                }
            }
            // Done once nothing moved and the main looper has no due work; otherwise another round
            // runs.
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** Opens a screen of the app, dropping the screens below it that the intent's task flags clear. */
    private void open(Activity top, Intent next) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        // stopped.add is true only the first time, so a screen is never stopped twice.
        if (top.isFinishing() && stopped.add(stack.get(stack.size() - 1))) {
            // Robolectric keeps one receiver list for all contexts, so the leaving
            // screen stops before the next starts (a device keeps them per context).
            stack.get(stack.size() - 1).pause().stop();
        }
        // CLEAR_TOP brings back a screen below by dropping those above it (SINGLE_TOP hands it
        // the intent instead of starting it anew); CLEAR_TASK drops them all.
        int below = -1;
        // below ends at the highest screen of the same class, or -1.
        for (int i = 0; i < stack.size(); i++) {
            below = stack.get(i).get().getClass() == type ? i : below;
        }
        boolean clearTop = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && below >= 0;
        boolean singleTop = clearTop && (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        // For a stack A, B, C and an intent for A with CLEAR_TOP, keep = 0 and a new A stands
        // alone. With SINGLE_TOP as well, keep = 1 and the old A gets the intent.
        int keep = (next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 ? 0 : clearTop ? below + (singleTop ? 1 : 0) : stack.size();
        while (stack.size() > keep) {
            close(stack.remove(stack.size() - 1));
        }
        if (singleTop) {
            stack.get(below).newIntent(next);
        } else {
            // Bindings are served before the screen is created, so its bindService finds a binder.
            serveBindings(type);
            // A device gives the shown window focus; Robolectric's setup() does not.
            stack.add(Robolectric.buildActivity(type, next).setup().windowFocusChanged(true));
        }
    }

    /** Ends a screen taken off the stack (one stopped early only needs destroying). */
    private void close(ActivityController<? extends Activity> leaving) {
        (stopped.remove(leaving) ? leaving : leaving.pause().stop()).destroy();
    }

    /**
     * A device creates an app's own service when a screen binds it; Robolectric hands bindService a
     * binder only when given one. So the services a screen keeps a field of are created as it comes up.
     */
    private void serveBindings(Class<?> screen) {
        // Only fields declared on the screen class itself count, not inherited ones.
        for (Field field : screen.getDeclaredFields()) {
            Class<?> type = field.getType();
            // bound.add keeps each service to one instance for the run, even when several screens
            // hold it.
            if (Service.class.isAssignableFrom(type) && bound.add(type)) {
                @SuppressWarnings("unchecked")
                Service service = Robolectric.setupService((Class<? extends Service>) type);
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(null));
            }
        }
    }

    private void report(String step) throws Exception {
        Activity activity = current();
        StringBuilder line = new StringBuilder("[" + step + "] screen: " + activity.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // Lists all non-empty texts of the dialog, in view order.
            line.append(" | dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            line.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
            // Resetting stops the same toast from being reported again after the next step.
            ShadowToast.reset();
        }
        System.out.println(line);
        View screen = activity.getWindow().getDecorView();
        // An unmeasured window gives no screenshot, since createBitmap rejects a zero size.
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                // Translucent black dims the screen behind the dialog, which is then drawn centred
                // on top.
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File folder = new File("target/screens");
            folder.mkdirs();
            // The name is a two-digit counter, then the step with other characters made "_": shot
            // 3 of "click:save" is 03-click_save.png.
            try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_.-]", "_"))))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts add nothing. Buttons count, being TextViews.
            return text.length() > 0 ? "'" + text + "' " : "";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                all.append(texts(group.getChildAt(i)));
            }
        }
        return all.toString();
    }

    /**
     * The device's AssetManager.list: the names directly in a folder (Robolectric's answers every file
     * below it, as "sub/file", so a folder of folders looks like a folder of files).
     */
    @Implements(value = AssetManager.class, minSdk = 34, isInAndroidSdk = false)
    public static class DeviceAssetList extends ShadowArscAssetManager14 {
        @Implementation(minSdk = 28)
        protected static String[] nativeList(long ptr, String path) throws IOException {
            // For folder "a" holding "a/b/c.png", Robolectric lists "b/c.png"; keeping the part
            // before the first "/" gives "b". The LinkedHashSet drops repeats and keeps first-seen
            // order.
            String[] all = ShadowArscAssetManager10.nativeList(ptr, path);
            Set<String> names = new LinkedHashSet<>();
            for (String name : all == null ? new String[0] : all) {
                names.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
            }
            // A null answer passes through as null.
            return all == null ? null : names.toArray(new String[0]);
        }
    }
}
