package com.zenrefen.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrefen.photoeditor.activities.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would and plays the steps of -Dsteps (separated by ";" or spaces):
 * click:<view id>, item:<list id>:<position>, text:<view id>=<text>, pick:<image file>, back,
 * wait:<seconds>. It does the host's part only: grants what a user allows, answers the image
 * picker, starts the content server stand-in, follows the screens the app opens, and after each
 * step prints the screen (with any dialog or toast) and saves it to target/screens/.
 * Run: mvn -q test -Dtest=Launch -Dsteps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class Launch {

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private Intent pendingPick;
    private Activity pickCaller;
    private int shot;

    @Test
    public void run() throws Exception {
        ContentServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        stack.add(Robolectric.buildActivity(SplashActivity.class).setup());
        settle();
        report("start");
        String steps = System.getProperty("steps", "").trim();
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
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        id = id != 0 ? id : activity.getResources().getIdentifier(idName, "id", "android");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        view = view != null ? view : activity.findViewById(id);
        if (view == null) {
            throw new IllegalStateException("No view " + idName + " on " + activity.getClass().getSimpleName());
        }
        return view;
    }

    private void play(String step) throws Exception {
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "click":
                find(arg).performClick();
                break;
            case "item": {
                String[] listAndPosition = arg.split(":");
                View list = find(listAndPosition[0]);
                int position = Integer.parseInt(listAndPosition[1]);
                if (list instanceof RecyclerView) {
                    RecyclerView recycler = (RecyclerView) list;
                    recycler.scrollToPosition(position);
                    settle();
                    recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
                } else {
                    AdapterView<?> adapterView = (AdapterView<?>) list;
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
                Intent data = new Intent().setData(DeviceGallery.add(new File(arg).getAbsoluteFile()));
                shadowOf(pickCaller).getNextStartedActivityForResult();
                shadowOf(pickCaller).receiveResult(pendingPick, Activity.RESULT_OK, data);
                pendingPick = null;
                break;
            }
            case "back":
                current().onBackPressed();
                break;
            case "wait":
                long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
                while (System.currentTimeMillis() < end) {
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
    }

    /** Idles the main looper and background work, then follows screens the app started or finished. */
    private void settle() throws Exception {
        for (int round = 0; round < 50; round++) {
            for (int i = 0; i < 5; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            boolean changed = false;
            Activity top = current();
            ShadowActivity shadow = shadowOf(top);
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            Intent next = forResult != null ? forResult.intent : shadow.peekNextStartedActivity();
            if (next != null && pendingPick == null) {
                if (Intent.ACTION_PICK.equals(next.getAction()) || Intent.ACTION_GET_CONTENT.equals(next.getAction())
                        || (next.getComponent() == null && Intent.ACTION_CHOOSER.equals(next.getAction()))) {
                    pendingPick = next;
                    pickCaller = top;
                    System.out.println("[picker open: answer with pick:<file>]");
                } else if (next.getComponent() != null && next.getComponent().getPackageName().equals(top.getPackageName())) {
                    shadow.getNextStartedActivity();
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    stack.add(Robolectric.buildActivity(type, next).setup());
                    changed = true;
                } else {
                    shadow.getNextStartedActivity();
                    System.out.println("[outside the app: " + next + "]");
                }
            }
            for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
                Activity activity = stack.get(i).get();
                if (activity.isFinishing()) {
                    ShadowActivity finished = shadowOf(activity);
                    stack.remove(i).pause().stop().destroy();
                    if (i > 0 && i == stack.size()) {
                        Activity below = stack.get(i - 1).get();
                        if (finished.getResultIntent() != null || finished.getResultCode() != Activity.RESULT_CANCELED) {
                            shadowOf(below).receiveResult(new Intent(), finished.getResultCode(), finished.getResultIntent());
                        }
                        if (!below.isFinishing()) {
                            stack.get(i - 1).resume();
                        }
                    }
                    changed = true;
                }
            }
            if (!changed && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    private void report(String step) throws Exception {
        Activity activity = current();
        StringBuilder line = new StringBuilder("[" + step + "] screen: " + activity.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            line.append(" | dialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null) {
            line.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        System.out.println(line);
        View screen = activity.getWindow().getDecorView();
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (dialog != null && dialog.isShowing()) {
                View top = dialog.getWindow().getDecorView();
                canvas.drawColor(0x99000000);
                canvas.translate((bitmap.getWidth() - top.getWidth()) / 2f, (bitmap.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File folder = new File("target/screens");
            folder.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(folder, String.format("%02d-%s.png", shot++, step.replaceAll("[^A-Za-z0-9_.-]", "_"))))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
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
}
