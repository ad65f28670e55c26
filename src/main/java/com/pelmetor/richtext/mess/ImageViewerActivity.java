/*
 * Full-screen viewer that shows one image, given as a URI, in a zoomable photo view. On a fresh
 * launch the URI comes from the intent, and after recreation it comes from the saved state. The
 * image loads through the host delegate's image loader, and a tap on the photo closes the screen.
 */
package com.pelmetor.richtext.mess;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.pelmetor.richtext.RichTextHost;
import com.pelmetor.richtext.ResourceIds;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewerActivity extends Activity {

    private String imageUri;

    private PhotoView photoView;

    private void loadImage() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Starts from the delegate's shared image options, keeps this image out of the memory
        // cache and sets all three placeholder resources to 0.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(RichTextHost.getInstance().getDelegate().getImageConfig())
                .cacheInMemory(false)
                .showImageForEmptyUri(0)
                .showImageOnFail(0)
                .showImageOnLoading(0)
                .build();
        RichTextHost.getInstance().getDelegate().getImageLoader()
                .displayImage(imageUri, photoView, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // The loading indicator is hidden only from the completion callback.
                        findViewById(ResourceIds.Ids.loading).setVisibility(View.GONE);
                    }
                });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.Layouts.image_viewer);
        // Null state means a fresh launch, so the URI comes from the intent; otherwise it is the
        // value that onSaveInstanceState wrote under the same key.
        if (savedInstanceState == null)
            imageUri = getIntent().getStringExtra("arg_pic_uri");
        else imageUri = savedInstanceState.getString("arg_pic_uri");
        photoView = (PhotoView) findViewById(ResourceIds.Ids.photo);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        // Runs after photoView is assigned, because loadImage displays into it.
        loadImage();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the URI across recreation, such as a rotation, so the image can load again.
        outState.putString("arg_pic_uri", imageUri);
    }
}
