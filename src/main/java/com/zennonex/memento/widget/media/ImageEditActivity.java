/*
 * Shows the first selected image in a cropping view, lets the user rotate it in quarter turns, and
 * returns the crop as a JPEG path. start stores the picker config in a static field before
 * launching this screen for a result with request code 5. initListeners and the image loader read
 * that field, and onDestroy clears it. On commit the crop is written to crop.jpg in the app's
 * files directory, and its path goes back with RESULT_OK in the extra crop_path.
 */
package com.zennonex.memento.widget.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.edmodo.cropper.CropImageView;
import com.zennonex.memento.R;
import com.zennonex.memento.base.activity.BaseActivity;

import java.io.File;

public class ImageEditActivity extends BaseActivity implements View.OnClickListener
{

    @Bind(R.id.cropImage)
    CropImageView mImageView;

    /**
     * Shared by every instance rather than carried in the Intent, so it holds whatever the last
     * start call set until onDestroy clears it.
     */
    private static MediaPickerConfig imageSource;

    public static void start(Activity activity, MediaPickerConfig bundle)
    {
        Intent intent = new Intent(activity, ImageEditActivity.class);
        imageSource = bundle;
        activity.startActivityForResult(intent, 5);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_image_crop_edit;
    }

    @Override
    protected void initViews()
    {
        setStatusBarDark(false);
    }

    @Override
    protected void initListeners()
    {
        // Without the config, as after the process was restarted, the screen closes.
        if (imageSource == null) {
            finish();
            return;
        }
        setTransparentStatusBar();
    }

    @OnClick({R.id.iv_rotate_left, R.id.tv_commit, R.id.tv_cancel, R.id.iv_review, R.id.iv_rotate_right})
    @Override
    public void onClick(View v)
    {
        // With no config every button is ignored, cancel included.
        if(imageSource==null)return;
        switch (v.getId())
        {
            case R.id.iv_rotate_left:
                mImageView.rotateImage(-90);
                break;
            case R.id.iv_rotate_right:
                mImageView.rotateImage(90);
                break;
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_commit:
                String path = getFilesDir() + "/crop.jpg";
                BitmapSaver.saveBitmap(mImageView.getCroppedImage(), path);
                // Success is judged only by the file existing after the save; otherwise the screen
                // stays open and no result is set.
                if (new File(path).exists())
                {
                    Intent i = new Intent();
                    i.putExtra("crop_path", path);
                    setResult(Activity.RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.iv_review:
                setTransparentStatusBar();
                break;
        }
    }

    private void setTransparentStatusBar()
    {
        // Loads the first selected path at full size with no downsampling, so the selection must
        // hold at least one path; only the listener uses the bitmap, and the future that submit
        // returns is not kept. The review button calls this again to reload the image.
        getRequestManager().asBitmap()
                .load(imageSource.getSelectedPaths().get(0))
                .listener(new RequestListener<Bitmap>()
                {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource)
                    {

                        // Returning false leaves failure handling to Glide; the view keeps
                        // whatever it showed before.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target,
                                                   DataSource dataSource, boolean isFirstResource)
                    {
                        // Called on Glide's loader thread, so the view is set on the main thread.
                        mImageView.post(() -> mImageView.setImageBitmap(resource));
                        // Returning false lets Glide also deliver the bitmap to the submit target.
                        return false;
                    }
                }).submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Once this is cleared, another start call is needed before this screen can load an image
        // again.
        imageSource = null;
    }

}
