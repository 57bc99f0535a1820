/*
 * Stand-in for multi-image-selector (me.nereo.multi_image_selector, lovetuzitong). That library is
 * published only on JitPack, which this build cannot reach, so this small version is compiled
 * into the app. It keeps the builder the app calls and opens MultiImageSelectorActivity, a plain
 * picker over the images in MediaStore, which returns the chosen paths in the extra
 * MultiImageSelectorActivity.EXTRA_RESULT ("select_result").
 */
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

public class MultiImageSelector {

    private boolean showCamera = true;
    private int maxCount = 9;
    private ArrayList<String> origin;

    private MultiImageSelector() {
    }

    public static MultiImageSelector create(Context context) {
        return new MultiImageSelector();
    }

    /** Offer a "take a photo" button in the picker */
    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /** Most images that may be chosen */
    public MultiImageSelector count(int count) {
        maxCount = count;
        return this;
    }

    /** Several images may be chosen: the picker's only mode */
    public MultiImageSelector multi() {
        return this;
    }

    /** Paths already chosen, shown ticked */
    public MultiImageSelector origin(ArrayList<String> images) {
        origin = images;
        return this;
    }

    /** Opens the picker; the answer comes to activity.onActivityResult with requestCode */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
        if (origin != null) {
            intent.putStringArrayListExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, origin);
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
