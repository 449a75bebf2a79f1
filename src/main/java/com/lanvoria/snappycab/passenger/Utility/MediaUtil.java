package com.lanvoria.snappycab.passenger.Utility;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.provider.MediaStore;

public class MediaUtil {

    /**
     * A chooser over the gallery apps (ACTION_PICK, with ACTION_GET_CONTENT offered beside it).
     * Both return the picked image as a content Uri in data.getData(), which is what the callers'
     * gallery branch reads. The camera has its own button and request code in the callers.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.setType("image/*");
        Intent content = new Intent(Intent.ACTION_GET_CONTENT);
        content.setType("image/*");
        content.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooser = Intent.createChooser(pick, null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{content});
        return chooser;
    }
}
