/*
 * Shows device images in a three-column grid, lets the user pick one or several, and returns their
 * paths through the MediaPickerConfig callback, optionally by way of camera capture, preview or
 * crop. A MediaImageLoader loads images and folders and holds checkedItems, the selection list
 * that toggleSelection, finishWithSelection and cropAndReturn read and change. When preview is
 * enabled, adapter position 0 holds an empty ImageInfo that acts as the camera tile, and every
 * rebuild of the list reinserts it. The host activity, cast to PickerListener.ActivityCallback in
 * onAttach, handles camera permission and calls back onCameraClick. Camera results return under
 * request code 3 and trigger a reload.
 */
package com.zennonex.memento.widget.media;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.widget.video.SpaceItemDecoration;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 照片选择
 */
public class ImagePickerFragment extends Fragment implements View.OnClickListener,
        ImageAdapterListener, PickerListener.FragmentListener {

    ImageView backButton;
    RecyclerView imageList;
    ImageView folderArrow;
    View toolbar;
    TextView previewButton;
    TextView orderButton;
    TextView doneButton;
    private ImageGridAdapter imageAdapter;
    TextView folderNameView;
    private FolderAdapter folderAdapter;
    private View rootView;
    private FolderPopupWindow folderPopup;
    private PickerListener.ActivityCallback activityCallback;
    /**
     * Static, set by newInstance and nulled in onDestroy; the loader callback and most handlers
     * return early or finish when it is null.
     */
    private static MediaPickerConfig options;
    /**
     * Name of the legacy camera file, which onActivityResult needs to build the path it asks the
     * media scanner to scan.
     */
    private String cameraFileName;
    private MediaImageLoader mediaLoader;

    /**
     * Stores the config statically instead of in fragment arguments; setupContent reads it when
     * the view is first built.
     */
    public static ImagePickerFragment newInstance(MediaPickerConfig options) {
        ImagePickerFragment.options = options;
        return new ImagePickerFragment();
    }

    @Override
    public void onAttach(Context context) {
        // The host must implement ActivityCallback. Registering here gives the activity its
        // fragmentListener before any view exists.
        activityCallback = ((PickerListener.ActivityCallback) context);
        activityCallback.setPickerListener(this);
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached. A later onCreateView reuses it after detaching it from its
        // old parent, since a view cannot have two parents, so bindViews and setupContent run once
        // per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_select_image, container, false);
            this.bindViews();
            this.setupContent();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }

        return rootView;
    }

    private void bindViews() {
        // Top padding equal to the status bar height pushes the content below the status bar area.
        rootView.setPadding(0, DeviceUtils.getStatusBarHeight(getActivity()), 0, 0);

        imageList = (RecyclerView) rootView.findViewById(R.id.rv_image);
        folderNameView = (TextView) rootView.findViewById(R.id.tv_folder_name);
        folderArrow = (ImageView) rootView.findViewById(R.id.iv_arrow);

        backButton = (ImageView) rootView.findViewById(R.id.ib_back);
        orderButton = (TextView) rootView.findViewById(R.id.tv_order);
        doneButton = (TextView) rootView.findViewById(R.id.btn_done);
        previewButton = (TextView) rootView.findViewById(R.id.btn_preview);

        toolbar = rootView.findViewById(R.id.toolbar);

        rootView.findViewById(R.id.fl_folder).setOnClickListener(this);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        orderButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
    }

    private void setupContent() {
        // Without a config there is no callback to return to, so the host activity is finished.
        if (options == null) {
            getActivity().finish();
            return;
        }

        imageList.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        int spacing = DeviceUtils.dp2px(getContext(), 6.0F);

        imageList.addItemDecoration(new SpaceItemDecoration(spacing));

        imageAdapter = new ImageGridAdapter(getContext(), Glide.with(this));
        // The adapter receives true when at most one image may be picked.
        imageAdapter.setAllSelected(options.getMaxCount() <= 1);

        // The preview and done bar is hidden only for a limit of exactly one; a limit of 0 still
        // shows it.
        rootView.findViewById(R.id.lay_button).setVisibility(options.getMaxCount() == 1 ? View.GONE : View.VISIBLE);

        folderAdapter = new FolderAdapter(getActivity(), Glide.with(this));
        imageList.setAdapter(imageAdapter);
        imageList.setItemAnimator(null);

        imageAdapter.setListener(this);

        if (mediaLoader == null) {
            mediaLoader = new MediaImageLoader(getContext(), new MediaImageLoader.LoadCallback() {
                @Override
                public void onLoaded(List<ImageInfo> imageItems, List<Album> imageFolders) {
                    // Loading is asynchronous, so the result may arrive after the fragment or view
                    // is gone (onDestroy has then nulled the static config).
                    if (isDetached() || rootView == null || options == null) {
                        return;
                    }
                    // Both lists null is treated as an empty result and clears the grid and the
                    // folder list.
                    if (imageItems == null && imageFolders == null) {
                        imageAdapter.clear();
                        folderAdapter.clear();
                    } else {
                        imageAdapter.clear();
                        boolean preview = options.isPreviewEnabled();
                        // With preview enabled, an empty ImageInfo at position 0 becomes the
                        // camera tile that onItemClick checks for.
                        if (preview) {
                            ImageInfo cam = new ImageInfo();
                            imageAdapter.addItem(cam);
                        }
                        imageAdapter.addItems(imageItems);
                        folderAdapter.setData(imageFolders);

                        // When the loader reports exactly one checked item and cropping is on, the
                        // crop starts at once with that item. The selection is then cleared, and
                        // position 1, the first image after the camera tile, is unmarked and
                        // redrawn.
                        if (mediaLoader.checkedItems != null && mediaLoader.checkedItems.size() == 1 && options.isCrop()) {
                            ImagePickerFragment.this.cropAndReturn();
                            mediaLoader.checkedItems.clear();
                            if (options.isPreviewEnabled() && imageAdapter.getItemCount() >= 1) {
                                imageAdapter.getItem(1).setSelected(false);
                                imageAdapter.refreshItem(1);
                            }
                        }
                    }
                }

                @Override
                public void onImageSelected(ImageInfo item) {
                    // Single-pick configs finish as soon as the loader reports a selected image;
                    // multi-pick waits for the done button.
                    if (options != null && options.getMaxCount() <= 1) {
                        finishWithSelection();
                    }

                }
            });
        }
        // The label shows the loader's current sort order; the order button toggles the sort and
        // updates this label.
        orderButton.setText(mediaLoader.getSortLabel());
        mediaLoader.startLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                getActivity().finish();
                break;
            case R.id.fl_folder:
                this.showFolderPopup();
                break;
            case R.id.tv_order:
                mediaLoader.toggleSortOrder();
                orderButton.setText(mediaLoader.getSortLabel());
                break;
            case R.id.btn_preview:
                // The gallery preview opens with the checked paths only when at least one image is
                // checked.
                if (mediaLoader.checkedItems.size() > 0) {
                    ImageGalleryActivity.start(this.getActivity(),
                            new MediaPickerConfig.Builder()
                                    .addSelectedPaths(BitmapSaver.getPaths(mediaLoader.checkedItems))
                                    .build(), 0);
                }
                break;
            case R.id.btn_done:
                this.finishWithSelection();
                break;
        }
    }

    @Override
    public void onItemClick(int position, long imageID) {
        if (options == null) {
            return;
        }
        // With preview enabled, position 0 is the camera tile. Single-pick clears earlier
        // selections before asking for camera permission, so a capture becomes the only item.
        // Multi-pick refuses when full: with a limit of 9 and 9 checked, the limit toast is shown
        // instead.
        if (options.isPreviewEnabled()) {
            if (position == 0) {
                if (options.getMaxCount() == 1) {
                    mediaLoader.checkedItems.clear();
                    activityCallback.requestCameraPermission();
                } else {
                    if (mediaLoader.checkedItems.size() >= options.getMaxCount()) {
                        Toast.makeText(this.getActivity(), "最多只能选择 " + options.getMaxCount() + " 张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        activityCallback.requestCameraPermission();
                    }
                }
                return;
            } else {
                this.toggleSelection(position);
            }
        } else {
            this.toggleSelection(position);
        }
    }

    @Override
    public void onCameraClick() {
        launchCamera();
    }

    @Override
    public void onRefresh() {

    }

    private void updateDoneButton(int count) {
        // Both buttons are enabled only while something is selected; a count of 3 shows the text
        // 完成(3).
        if (count > 0) {
            previewButton.setEnabled(true);
            doneButton.setEnabled(true);
            doneButton.setText(String.format("%s(%s)", "完成", count));
        } else {
            previewButton.setEnabled(false);
            doneButton.setEnabled(false);
            doneButton.setText("完成");
        }
    }

    private void toggleSelection(int position) {
        ImageInfo imageItem = imageAdapter.getItem(position);
        // A null item means nothing sits at that position, so the tap is ignored.
        if (imageItem == null) {
            return;
        }

        int maxCount = options.getMaxCount();
        // Multi-pick toggles: a selected image is removed, and an unselected one is added unless
        // the list already holds maxCount items. Single-pick adds the image, finishes with it,
        // then clears the list; cropAndReturn and the preview path read the item before that
        // clear.
        if (maxCount > 1) {
            if (imageItem.isSelected()) {
                // 反选
                imageItem.setSelected(false);
                mediaLoader.checkedItems.remove(imageItem);
                imageAdapter.refreshItem(position);
            } else {
                if (mediaLoader.checkedItems.size() == maxCount) {
                    Toast.makeText(this.getActivity(), "最多只能选择 " + maxCount + " 张照片", Toast.LENGTH_SHORT).show();
                } else {
                    imageItem.setSelected(true);
                    mediaLoader.checkedItems.add(imageItem);
                    imageAdapter.refreshItem(position);
                }
            }

            updateDoneButton(mediaLoader.checkedItems.size());
        } else {
            mediaLoader.checkedItems.add(imageItem);
            finishWithSelection();
            mediaLoader.checkedItems.clear();
        }
    }

    private void finishWithSelection() {
        if (options == null) {
            getActivity().finish();
            return;
        }
        // With no selection the method returns silently and the screen stays open.
        if (mediaLoader.checkedItems == null || mediaLoader.checkedItems.size() == 0) {
            return;
        }
        // Several selections go straight back to the callback. A single selection is cropped when
        // crop is set; otherwise, with showCamera set, the config's selected paths are replaced by
        // that one path and ImagePreviewActivity opens. Only when neither flag is set does the
        // path return at once.
        if (mediaLoader.checkedItems.size() > 1) {
            options.getCallback().onResult(BitmapSaver.getPaths(mediaLoader.checkedItems));
            getActivity().finish();
        } else if (mediaLoader.checkedItems.size() != 0) {
            if (options.isCrop()) {
                cropAndReturn();
            } else if (options.isShowCamera()) {
                List<String> mSelectedPath = options.getSelectedPaths();
                mSelectedPath.clear();
                mSelectedPath.add(mediaLoader.checkedItems.get(0).getPath());
                ImagePreviewActivity.start(this, options);
            } else {
                options.getCallback().onResult(BitmapSaver.getPaths(mediaLoader.checkedItems));
                getActivity().finish();
            }
        }
    }

    private void cropAndReturn() {
        // The output is always filesDir/crop.jpg, so each crop overwrites the previous result.
        String destUrl = this.getContext().getFilesDir() + "/crop.jpg";
        String originalPath = mediaLoader.checkedItems.get(0).getPath();
        UCrop uCrop;
        // On API 34 and above, copyUriToFile first copies the source path into image_compress
        // under app storage with a random name. That file is copied again to a second random name
        // keeping its extension, and UCrop reads this second copy as a file Uri. Below 34 the
        // original path is read directly.
        if (Build.VERSION.SDK_INT >= 34) {
            String srcPath = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/image_compress/");
            File file = new File(srcPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            String originalPath2 = srcPath + UUID.randomUUID().toString() + ".jpg";
            FileUtils.copyUriToFile(MementoApplication.getInstance(), originalPath, originalPath2);
            String destPath = srcPath + UUID.randomUUID().toString() + "." + FileUtils.getFileExtension(originalPath2);

            FileUtils.copyFileByPath(originalPath2, destPath);

            uCrop = UCrop.of(Uri.fromFile(new File(destPath)), Uri.fromFile(new File(destUrl)));

        } else {
            uCrop = UCrop.of(Uri.fromFile(new File(originalPath)), Uri.fromFile(new File(destUrl)));
        }
        UCrop.Options ucrop = new UCrop.Options();
        // The same column count sets both the grid columns and the grid rows.
        ucrop.setCropGridColumnCount(options.getColumnCount());
        ucrop.setCropGridRowCount(options.getColumnCount());
        ucrop.setToolbarColor(0xFF333333);
        ucrop.setCompressionQuality(100);
        uCrop.withOptions(ucrop);
        // Started with the activity, so the result arrives in ImagePickerActivity.onActivityResult
        // under UCrop.REQUEST_CROP.
        uCrop.start(getActivity());
    }

    private void showFolderPopup() {
        // Created once and reused; it shares the folderAdapter that the loader callback fills.
        if (folderPopup == null) {
            folderPopup = new FolderPopupWindow(getActivity(), new FolderPopupWindow.FolderListener() {
                @Override
                public void onFolderSelected(FolderPopupWindow window, Album folder) {
                    // Choosing a folder rebuilds the grid from that folder's images, scrolls to
                    // the top, closes the popup and shows the folder name. The arrow icon follows
                    // the popup's attach and detach.
                    ImagePickerFragment.this.updateImageList(folder.getImages());
                    imageList.scrollToPosition(0);
                    window.dismiss();
                    folderNameView.setText(folder.getName());
                }

                @Override
                public void onDetached() {
                    folderArrow.setImageResource(R.mipmap.ic_arrow_bottom);
                }

                @Override
                public void onAttached() {
                    folderArrow.setImageResource(R.mipmap.ic_arrow_top);
                }
            });
            folderPopup.setAdapter(folderAdapter);
        }

        folderPopup.showAsDropDown(toolbar);
    }

    private Uri createImageUri() {
        String status = Environment.getExternalStorageState();
        // Inserts an empty MediaStore image row on external storage when it is mounted, otherwise
        // on internal storage. The camera writes into the returned Uri, which
        // ContentResolver.insert may return as null.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContext().getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private void launchCamera() {
        // On API 34 and above, the MediaStore Uri string is recorded with the loader as the
        // pending path, and the camera app gets read and write grants on it; a null Uri means the
        // camera never starts.
        if (Build.VERSION.SDK_INT >= 34) {
            Uri uri = this.createImageUri();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (uri != null) {
                mediaLoader.setPendingPath(uri.toString());
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 3);
            }
        } else {
            this.launchCameraLegacy();
        }
    }

    private void launchCameraLegacy() {
        String savePath;
        // Cleared first so that a launch which stops early leaves no stale name from an earlier
        // capture.
        cameraFileName = null;
        File file;

        if (BitmapSaver.isExternalStorageMounted()) {
            savePath = BitmapSaver.getCameraDir();
            file = new File(savePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            savePath = "";
        }

        // Storage that is not mounted leaves an empty path, which shows the toast and stops before
        // any camera intent is built.
        if (TextUtils.isEmpty(savePath)) {
            Toast.makeText(getActivity(), "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_LONG).show();
            return;
        }

        cameraFileName = BitmapSaver.createPhotoFileName();
        mediaLoader.setPendingPath(cameraFileName);

        file = new File(savePath, cameraFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this.getContext(), "com.zennonex.memento.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // For a camera result on API 34 and above, the photo is already in MediaStore, so the
            // loader reloads directly. Older versions first scan the saved file so it gets
            // indexed, and refreshMedia reloads once the scan completes.
            case 3:
                if (Build.VERSION.SDK_INT >= 34) {
                    if (mediaLoader != null) {
                        mediaLoader.startLoading();
                    }
                } else {
                    if (cameraFileName != null) {
                        MediaScannerConnection.scanFile(
                                this.getContext(), new String[]{BitmapSaver.getCameraDir() + cameraFileName}, null,
                                this::refreshMedia);
                    }
                }
                break;
            case 4:
                // Results under code 4 are read from the crop_path extra and passed as a
                // one-element array; code 9 only closes the host.
                if (data != null) {
                    options.getCallback().onResult(new String[]{data.getStringExtra("crop_path")});
                    getActivity().finish();
                }
                break;
            case 9:
                getActivity().finish();
                break;
        }
    }

    /**
     * Matches MediaScannerConnection's scan-completed callback; path and uri are ignored and a
     * full reload follows.
     */
    final void refreshMedia(String path, Uri uri) {
        if (mediaLoader != null) {
            mediaLoader.startLoading();
        }
    }

    /**
     * Follows the same camera-tile rule as the loader callback, so position 0 stays the camera
     * entry after switching folders.
     */
    private void updateImageList(ArrayList<ImageInfo> images) {
        if (options == null) {
            return;
        }
        imageAdapter.clear();
        boolean preview = options.isPreviewEnabled();
        if (preview) {
            ImageInfo cam = new ImageInfo();
            imageAdapter.addItem(cam);
        }
        imageAdapter.addItems(images);
    }

    @Override
    public void onDestroy() {
        // Nulling the static config makes late loader callbacks and item taps return early.
        options = null;
        super.onDestroy();
    }
}
