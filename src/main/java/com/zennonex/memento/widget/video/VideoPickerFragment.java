/*
 * Shows the device's videos in a three-column grid with a folder drop-down, and hands a picked
 * video to VideoCutActivity. onCreateView inflates the view once and runs initViews and then
 * initData, which asks for read-storage permission; when it is granted, here or in
 * onRequestPermissionsResult, VideoLoader fills the adapter and the folder popup. Tapping an item
 * in single-pick mode checks its duration against the config. On SDK 34 and up, a video not yet
 * copied is first copied into app files on an io-thread Observable before VideoCutActivity starts.
 * The pick config lives in a static field that newInstance sets and onDestroy clears, so
 * newInstance must run before the view is created.
 */
package com.zennonex.memento.widget.video;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.zennonex.memento.R;
import com.zennonex.memento.app.MementoApplication;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.LoadingDialog;
import com.zennonex.memento.util.FileUtils;
import com.zennonex.memento.widget.FontTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class VideoPickerFragment extends Fragment implements BaseRecyclerAdapter.OnItemClickListener {
    private View rootView;

    private FolderPopupWindow folderPopup;
    private VideoAdapter videoAdapter;

    private List<Video> selectedVideos;
    /**
     * Shared by every instance. When it is null, onCreateView closes the activity and onItemClick
     * ignores taps; statics do not survive a process restart.
     */
    private static VideoPickConfig pickConfig;

    private LinearLayout folderLayout;
    private ImageView arrowImage;
    private TextView folderNameText;
    private FontTextView emptyView;

    /**
     * Set by onAttach and onDetach; the load callback checks it so a result that arrives after the
     * fragment has left its activity does not touch views.
     */
    private boolean detached;

    /**
     * Created lazily by showLoading or showLoadingWithMessage and reused for every later show and
     * hide.
     */
    private LoadingDialog mLoadingDialog;

    public static VideoPickerFragment newInstance(VideoPickConfig config) {
        pickConfig = config;
        return new VideoPickerFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view can have only one parent, so a cached rootView is removed from its old parent
        // before it is returned again; initViews and initData run only on the first inflate.
        if(rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null) {
                parent.removeView(rootView);
            }
        }
        else {
            rootView = inflater.inflate(R.layout.vc_fragment_video_picker, container, false);
            if(pickConfig == null) {
                getActivity().finish();
                return rootView;
            }
            initViews();
            initData();
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        this.detached = false;
        super.onAttach(context);
    }

    private void initViews() {
        // The loading dialog stays up until the VideoLoader callback hides it, in both the found
        // and the empty branch.
        showLoading();

        arrowImage = rootView.findViewById(R.id.iv_arrow);
        folderNameText = rootView.findViewById(R.id.tv_folder_name);
        emptyView = rootView.findViewById(R.id.tv_empty);

        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(VideoUtils.dp2px(getContext(),4)));

        videoAdapter = new VideoAdapter(getContext(), Glide.with(this));
        videoAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(videoAdapter);

        // Picking a folder replaces the grid with that folder's videos and its name, and the
        // popup's attach and detach callbacks flip the arrow icon up or down.
        folderPopup = new FolderPopupWindow(getContext(),new FolderPopupWindow.FolderPopupListener() {
            @Override
            public void onFolderSelected(FolderPopupWindow popupWindow, Folder folder) {
                videoAdapter.replaceAll2(folder.getVideos());
                folderNameText.setText(folder.getName());
            }

            @Override
            public void onDetached() {
                arrowImage.setImageResource(R.mipmap.ic_arrow_bottom);
            }

            @Override
            public void onAttached() {
                arrowImage.setImageResource(R.mipmap.ic_arrow_top);
            }
        });

        folderLayout = rootView.findViewById(R.id.ll_folder);
        folderLayout.setOnClickListener(PickerActionClickListener.create(this));
        rootView.findViewById(R.id.iv_back).setOnClickListener(PickerClickListener.create(this));

        // Items are marked selectable only in single-pick mode, when the max count is 1.
        videoAdapter.selectable = pickConfig.getMaxCount() == 1;
    }

    final void onFolderClick(View v) {
        folderPopup.showAsDropDown(folderLayout);
    }

    final void onBackClick(View v) {
        getActivity().finish();
    }

    private void initData() {
        selectedVideos = new ArrayList<>();
        checkPermissionAndLoad();
    }

    /**
     * Taps are ignored when the config has been cleared or the position has no item. Every other
     * tapped item is appended to selectedVideos, and only with a max count of 1 is a video chosen
     * at once.
     */
    @Override
    public void onItemClick(View view, int position, long viewType) {
        if(pickConfig == null) {
            return;
        }

        Video item = videoAdapter.getItem(position);
        if(item == null) {
            return;
        }

        selectedVideos.add(item);
        if(pickConfig.getMaxCount() == 1) {
            // Durations are compared in milliseconds, and the toast shows the limit in minutes, so
            // 300000 ms is shown as 5.
            if(item.getDuration() > pickConfig.getMaxDurationMs()) {
                Toast.makeText(getContext(), String.format("视频剪辑超过%s分钟", pickConfig.getMaxDurationMs() / 1000 / 60), Toast.LENGTH_SHORT).show();
            }
            else {
                chooseVideo(item);
            }
        }
    }

    private void chooseVideo(Video item) {
        // On SDK 34 and up the picked path goes through FileUtils.copyUriToFile first, and the
        // copied flag set by copyVideoToCache lets a second pick of the same item skip the copy.
        if(Build.VERSION.SDK_INT >= 34) {
            if(item.isHasCopyAndroidQ()) {
                VideoCutActivity.start(this, pickConfig, VideoUtils.toVideoBean(item));
            }
            else {
                showLoadingWithMessage("正在导入视频...");
                importVideo(item);
            }
        } else {
            VideoCutActivity.start(this, pickConfig, VideoUtils.toVideoBean(item));
        }
    }

    private void importVideo(Video item) {
        // The copy runs on the io scheduler and its result is observed on the main thread, so the
        // dialog and activity calls that follow happen on the UI thread.
        Observable.create(PickerLoadSubscriber.create(this, item))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PickerResultConsumer.create(this, item));
    }

    /**
     * Runs on the io thread. It copies into filesDir/video_compress_cache/<millis><name>, and the
     * timestamp prefix keeps repeated imports of the same name apart. The directory is created
     * before copying, and afterwards the item's path is switched to the copy and flagged so later
     * picks reuse it.
     */
    final void copyVideoToCache(Video item, ObservableEmitter emitter) {
        String cachePath = getContext().getFilesDir() + "/video_compress_cache/" + System.currentTimeMillis() + item.getName();
        String path = item.getPath();
        String videoPath = String.format("%s%s", MementoApplication.getInstance().getFilesDir(), "/video_compress_cache/");
        File videoDir = new File(videoPath);
        if (!videoDir.exists()) {
            videoDir.mkdirs();
        }
        FileUtils.copyUriToFile(MementoApplication.getInstance(), path, cachePath);
        item.setPath(cachePath);
        item.setHasCopyAndroidQ(true);
        // The emitted empty string only signals that the copy is done.
        emitter.onNext("");
    }

    /**
     * Hides the import dialog shown by chooseVideo; the emitted string is not read.
     */
    final void onVideoCopied(Video item, String s) {
        hideLoading();
        VideoCutActivity.start(this, pickConfig,  VideoUtils .toVideoBean(item));
    }

    @SuppressLint("InlinedApi")
    private void checkPermissionAndLoad() {
        int permission = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED, and request code 4 is the one
        // onRequestPermissionsResult matches.
        if(permission != 0) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    4);
        } else {
            loadVideos();
        }
    }

    private void loadVideos() {
        // Per-video callbacks are ignored; the grid is filled only from the bulk result in
        // onFoldersLoaded.
        VideoLoader loader = new VideoLoader(getContext(), new VideoLoader.LoadCallback() {
            @Override
            public void onVideoFound(Video video) {

            }

            @Override
            public void onFoldersLoaded(List<Video> videos, List<Folder> Folders) {
                if(!detached) {
                    // The empty view appears only when both lists are null, so an empty but
                    // non-null list still hides it.
                    if(videos != null || Folders != null) {
                        emptyView.setVisibility(View.GONE);
                        videoAdapter.replaceAll2(videos);
                        folderPopup.setFolders(Folders);
                        hideLoading();
                    }
                    else {
                        emptyView.setVisibility(View.VISIBLE);
                        hideLoading();
                    }
                }
            }
        });
        loader.load();
    }

    @Override
    public void onDetach() {
        detached = true;
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pickConfig = null;
        if(videoAdapter != null) {
            videoAdapter.initListeners();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 4) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial,
            // which shows a toast and closes the activity.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideos();
            }
            else {
                Toast.makeText(getContext(), "没有获得权限", Toast.LENGTH_SHORT).show();
                getActivity().finish();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK from a started screen closes the host activity, whatever the request code.
        if(resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    protected void showLoading() {
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        // Both show methods make the dialog non-cancelable, so the user cannot dismiss it while
        // loading or copying.
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setMessage("").show();
    }

    protected void showLoadingWithMessage(String msg) {
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setMessage(msg).show();
    }

    protected void hideLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
