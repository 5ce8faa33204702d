/*
 * Fragment used while writing that shows picked images in a horizontal list the user can reorder
 * by dragging, plus an add button. Tapping add first asks MediaPresenter whether another item is
 * allowed. If not, it shows a VIP prompt; otherwise it opens the image picker, whose result
 * returns through PickerResultListener to onImagesPicked and then on to the presenter. The
 * presenter copies the files off the main thread and hands the list back through showMedia. The
 * presenter is only created in loadData, so clicks depend on that having run.
 */
package com.zennonex.memento.view.write.media;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.ItemDragCallback;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.model.Media;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.LeftSpacingItemDecoration;
import com.zennonex.memento.widget.media.ImagePickerActivity;
import com.zennonex.memento.widget.media.MediaPickerConfig;

import java.util.List;

public class MediaFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener, MediaContract.View2 {

    /**
     * Set by MediaFragment$$ViewBinder from R.id.recyclerView and set to null again on unbind.
     */
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    
    private MediaAdapter adapter;

    /**
     * Created in loadData. The presenter's constructor calls attachPresenter on this fragment,
     * which ignores it, so this field is the only reference the fragment keeps.
     */
    private MediaPresenter presenter;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media;
    }

    @Override
    protected void initView() {
        // Horizontal and not reversed, so items run left to right in list order.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new MediaAdapter(context);
        adapter.setOnItemClickListener(this);

        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new LeftSpacingItemDecoration(DeviceUtils.dp2px(context, 22)));
        // Dragging a row moves the item inside the adapter through moveItem; the start and end of
        // a drag need no extra work.
        ItemTouchHelper.Callback callback = new ItemDragCallback(new ItemDragCallback.DragListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {
                adapter.moveItem(fromPosition, toPosition);
            }

            @Override
            public void onDragStart(RecyclerView.ViewHolder viewHolder, int pos) {

            }

            @Override
            public void onDragEnd(RecyclerView.ViewHolder viewHolder) {

            }
        });
        // The helper must be attached to the RecyclerView, or the drag callback never receives any
        // gestures.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    @Override
    protected void loadData() {

        presenter = new MediaPresenter(this);
    }

    @Override
    @OnClick(R.id.tv_add)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add:
                //增加媒体
                if (!presenter.canAddMedia()) {
                    // Shown when canAddMedia is false: the dialog offers to open VIP instead of
                    // the picker, and the break leaves the switch so the picker is not launched.
                    new ConfirmDialog(context).setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.image_count_not_more_tip)
                            .setSureText(R.string.open_vip_text)
                            .setOnSureClickListener(MediaFragmentOpenListener.create(this)).show();
                    break;
                }
                // Each pick allows at most 6 images with preview turned off; the chosen paths come
                // back through PickerResultListener to onImagesPicked.
                MediaPickerConfig config = new MediaPickerConfig.Builder()
                        .setMaxCount(6)
                        .setPreviewEnabled(false)
                        .setCallback(PickerResultListener.create(this)).build();
                ImagePickerActivity.launch(context, config);
                break;
            default:
                break;
        }
    }

    /**
     * Called by MediaFragmentOpenListener when the dialog's confirm button is tapped; the view
     * argument is not used.
     */
    void openVip(View v) {
        VIPActivity.start(getActivity());
    }

    /**
     * Picker result; the presenter returns at once for a null or empty array.
     */
    void onImagesPicked(String[] images) {

        presenter.importMedia(images);
    }
    @Override
    public void onItemClick(View view, int pos, long id) {


    }

    @Override
    public void showMedia(List<Media> mediaList) {
        // The list arrives asynchronously on the main thread, so the adapter is only updated when
        // isActivityGone reports false.
        if (!isActivityGone()) {
            adapter.replaceAll2(mediaList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The root view's height is KeyboardUtils.flag in pixels when that value is non-zero;
        // otherwise it falls back to 270dp converted to pixels. The null check covers rootView not
        // being set.
        if (rootView != null) {
            if (KeyboardUtils.flag != 0) {
                rootView.getLayoutParams().height = KeyboardUtils.flag;
            } else {
                rootView.getLayoutParams().height = DeviceUtils.dp2px(context,270);
            }
        }



    }

    /**
     * Does nothing; the fragment already holds the presenter it built in loadData.
     */
    @Override
    public void attachPresenter(MediaContract.Presenter presenter) {

    }
}
