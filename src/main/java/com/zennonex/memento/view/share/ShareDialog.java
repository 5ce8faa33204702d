/*
 * Bottom sheet that shows six share targets in a three-column grid and passes the tapped one, with
 * the image set, to a ShareListener. initContent sets the margins, builds the grid, creates one
 * ShareBase per platform with its icon, and wires the cancel button. setBitmap and setListener
 * must be called before the user taps an item, because onItemClick reads both fields only at that
 * moment. The dialog never calls share itself; the listener decides when to.
 */
package com.zennonex.memento.view.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.base.dialog.CustomBottomDialog;

public class ShareDialog extends CustomBottomDialog
        implements BaseRecyclerAdapter.OnItemClickListener {

    private ShareAdapter adapter;
    private Bitmap bitmap;
    private ShareListener listener;

    public ShareDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initContent(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // The cast throws ClassCastException if the root's params are not LinearLayout params. The
        // bottom margin is the navigation bar height plus 22dp, so the sheet stays above the
        // navigation bar.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) findViewById(R.id.ll_root).getLayoutParams();
        layoutParams.setMargins(DeviceUtils.dp2px(getContext(), 22.0F), 0, DeviceUtils.dp2px(getContext(), 22.0F), DeviceUtils.getNavigationBarHeight(getContext()) + DeviceUtils.dp2px(getContext(), 22.0F));

        adapter = new ShareAdapter(view.getContext());
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        // The view's context must be an AppCompatActivity, because each target's builder needs an
        // activity to load its title and set up its SDK.
        AppCompatActivity activity = (AppCompatActivity) view.getContext();
        // Insertion order sets grid order: QQ, Qzone, WeChat, Moments, Weibo, Save. Each
        // constructor fills in its own title.
        adapter.add(new ShareQq(
                new ShareBase.ShareBuilder(activity).setIconRes(R.mipmap.ic_share_qq)));
        adapter.add(new QzoneShare(
                new ShareBase.ShareBuilder(activity).setIconRes(R.mipmap.ic_share_zone)));
        adapter.add(new ShareWeChat(
                new ShareBase.ShareBuilder(activity).setIconRes(R.mipmap.ic_share_wx)));
        adapter.add(new ShareMoments(
                new ShareBase.ShareBuilder(activity).setIconRes(R.mipmap.ic_share_friends)));
        adapter.add(new ShareWeibo(
                new ShareBase.ShareBuilder(activity).setIconRes(R.mipmap.ic_share_sina)));
        adapter.add(new ShareSave(
                new ShareBase.ShareBuilder(activity).setIconRes(R.mipmap.ic_share_save)));
        view.findViewById(R.id.tv_cancel).setOnClickListener(CancelClickListener.create(this));
    }

    final void onCancelClick(View view) {
        dismiss();
    }

    @Override
    public void onItemClick(View itemView, int position, long itemId) {
        // The dialog closes before the target is handed on; with a null item or no listener, the
        // tap only dismisses.
        ShareBase shareBase = adapter.getItem(position);
        dismiss();
        if (shareBase != null && listener != null) {
            // Without a bitmap, the target keeps whatever image its builder already holds.
            if (bitmap != null) {
                shareBase.setImage(bitmap);
            }
            listener.onShare(shareBase);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setListener(ShareListener listener) {
        this.listener = listener;
    }

    private static final class ShareAdapter extends BaseRecyclerAdapter<ShareBase> {

        ShareAdapter(Context context) {
            super(context, 0);
        }

        @Override
        protected int getItemLayoutId(int viewType) {
            return R.layout.item_list_share;
        }

        @Override
        protected void bindItem(BaseViewHolder holder, ShareBase shareBase, int position) {
            // Icon and title come from each target's builder.
            holder.setImageResource2(R.id.iv_share, shareBase.getIconRes());
            holder.setText(R.id.tv_share, shareBase.getTitle());
        }
    }

    public interface ShareListener {
        void onShare(ShareBase shareBase);
    }
}
