/*
 * Checks how StartActivity moves the face-warp flow on. Clicking the face-warp button opens the
 * picker for result with request code 10000 and asks no permission. A denied storage permission
 * starts nothing, a granted one starts an ACTION_PICK intent, and a cancelled picker result starts
 * nothing. A result for the beauty picker starts EditImageActivity and nothing else. Between
 * steps, drain empties the recorded started-activity queues so that each assertion sees only what
 * the latest action started.
 */
package com.zenrefen.photoeditor.faceeditor.facewarper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenrefen.photoeditor.DeviceGallery;
import com.zenrefen.photoeditor.R;
import com.zenrefen.photoeditor.activities.StartActivity;
import com.zenrefen.photoeditor.faceeditor.beauty.main.EditImageActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FaceWarperTest {

    /**
     * Each getter removes the entry it returns, so the empty loop bodies simply pop entries until
     * both queues are empty.
     */
    private static void drain(ShadowActivity shadow) {
        while (shadow.getNextStartedActivityForResult() != null) {
        }
        while (shadow.getNextStartedActivity() != null) {
        }
    }

    /** StartActivity passes every permission answer and every picker result to FaceWarper. */
    @Test
    public void onlyAGrantedPermissionOrAPickedFaceMoveTheFaceWarpOn() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(start);

        // From Android 10 picking needs no permission: the gallery opens at once.
        start.findViewById(R.id.btn_face_warper).performClick();
        assertNull(shadow.getLastRequestedPermission());
        assertEquals(10000, shadow.getNextStartedActivityForResult().requestCode);
        drain(shadow);
        // Before it, the storage permission's answer decides.
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Calling the callback directly exercises the permission-answer path whatever SDK level
        // the test runs on.
        start.onRequestPermissionsResult(10000, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivityForResult());
        start.onRequestPermissionsResult(10000, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(10000, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        drain(shadow);

        // receiveResult routes the result back to StartActivity as the answer to that pick
        // request. With RESULT_CANCELED and no data, nothing may be started.
        shadow.receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());

        // The beauty picker's result (request 40) goes to the beauty editor only.
        File photo = File.createTempFile("face", ".png");
        start.findViewById(R.id.btn_beauty).performClick();
        ShadowActivity.IntentForResult beautyPick = shadow.getNextStartedActivityForResult();
        drain(shadow);
        // DeviceGallery.add registers the temporary file and returns a content Uri, which is set
        // as the picked data with RESULT_OK.
        shadow.receiveResult(beautyPick.intent, Activity.RESULT_OK, new Intent().setData(DeviceGallery.add(photo)));
        assertEquals(EditImageActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // A second null shows exactly one activity was started, so the beauty result did not also
        // launch anything else.
        assertNull(shadow.getNextStartedActivity());
    }
}
