/*
 * Wraps a bitmap in single-photo share content and opens the Facebook share dialog in native mode
 * on the current Unity activity. One entry point checks support with a dummy image, and the other
 * shares decoded image bytes.
 */
package com.renririo.facebookapi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

public class FBShareImage {
    static public boolean checkShareImageSupported() {
        // A 1x1 placeholder is enough, since canShow only needs content of the right type.
        var bitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        var shareContent = createShareContent(bitmap);

        var shareDialog = new ShareDialog(UnityPlayer.currentActivity);

        shareDialog.getShouldFailOnDataError();

        return  shareDialog.canShow(shareContent, ShareDialog.Mode.NATIVE);
    }

    static private SharePhotoContent createShareContent(Bitmap bitmap)
    {
        var sharePhoto = new SharePhoto.Builder().setBitmap(bitmap).build();
        return new SharePhotoContent.Builder().addPhoto(sharePhoto).build();
    }
    static public boolean shareImage(byte[] imageData) {
        try {
            // A null array throws here and is caught below, returning false.
            var bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            var shareContent = createShareContent(bitmap);
            new ShareDialog(UnityPlayer.currentActivity).show(shareContent, ShareDialog.Mode.NATIVE);
            // True only means show was called without throwing, not that the user finished
            // sharing.
            return true;
        } catch (Exception e) {
            Log.e("[FBShareImage]", "Error share image:" + e.getMessage());
        }
        return false;
    }
}
