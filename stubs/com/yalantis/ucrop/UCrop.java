// Stand-in for the uCrop library, written for this project: UCropActivity copies the whole
// picture to the destination as a JPEG, without a crop frame.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class UCrop {
    static final String EXTRA_INPUT_URI = "ucrop.source";
    static final String EXTRA_OUTPUT_URI = "ucrop.destination";
    static final String EXTRA_ERROR = "ucrop.error";
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;

    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    /**
     * The activity started here shows no crop frame and returns the whole picture, whereas uCrop
     * lets the user crop and rotate it first.
     */
    public void start(Activity activity) {
        Intent intent = new Intent(activity, UCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
        intent.putExtra(EXTRA_OUTPUT_URI, destination);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
