/*
 * Lets the user pick or clear a background tile from a horizontal list and shows the chosen tile's
 * name. The host context must implement OnTileSelectedListener, because initView casts it to that
 * interface. A choice is saved as the tile id string through SettingsStore.setDataTitleIcon, which
 * is the same format newInstanceFromId parses back into a preselected tile. VIP tiles open a
 * confirm dialog for users without VIP enabled, and both dialog listeners lead to VIPActivity.
 */
package com.zennonex.memento.view.tile;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.ToastUtils;
import com.zennonex.memento.view.vip.VIPActivity;
import com.zennonex.memento.widget.FontTextView;

public class TileFragment extends BaseFragment
        implements BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.recyclerView) RecyclerView mRecyclerView;
    @Bind(R.id.tv_tile_name) FontTextView mTextTileName;

    private TileAdapter adapter;
    private OnTileSelectedListener listener;
    private User user;

 /**
  * With a null tile the bundle has no "tile" key, so initView leaves nothing selected.
  */
 private static TileFragment newInstance(Tile tile) {
        TileFragment fragment = new TileFragment();

        Bundle args = new Bundle();
        if(tile!=null){
            args.putSerializable("tile", tile);
        }

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For example "3" parses to 3 and selects tiles.get(2), the tile whose id is 3. A number other
     * than 0 must lie between 1 and the list size.
     */
    public static TileFragment newInstanceFromId(String tileId){
        TileFragment tileFragment=null;
        if(TextUtils.isEmpty(tileId)){
            tileFragment=TileFragment.newInstance(null);
        }else {
            int selectedId = 0;

            try {
                selectedId = Integer.parseInt(tileId);
            }catch (Exception e){
                e.printStackTrace();
            }
            // A parse failure leaves selectedId at 0, so empty, unparsable and "0" input all give
            // a fragment with no preselection.
            if(selectedId==0){
                tileFragment=TileFragment.newInstance(null);
            }else {
                // Fills the shared list first, since it may still be empty if no adapter has been
                // created yet.
                TileAdapter.initListeners();
                tileFragment=TileFragment.newInstance(TileAdapter.tiles.get(selectedId-1));
            }
        }

        return tileFragment;

    }

    @Override protected int getLayoutId() {
        return R.layout.fragment_tile;
    }

    @Override protected void initView() {
        mRecyclerView.setItemAnimator(null);

        // Throws ClassCastException unless the host context implements OnTileSelectedListener.
        listener = (OnTileSelectedListener) context;

        // The user is read once here, so VIP checks in onItemClick use this copy until the view is
        // rebuilt.
        user= SettingsStore.getInstance().getUser();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager
                .HORIZONTAL, false));
        adapter = new TileAdapter(context);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        Bundle args=getArguments();
        if(args!=null){
            Tile tile=(Tile)args.getSerializable("tile");
            if(tile!=null){
                //如果传递过来了有效tile,看是否列表里面有
                mTextTileName.setText(tile.getTileName());
                // The match uses Tile's equals. If no item matches, the name label is still set
                // but no position is selected.
                if(adapter.getItems().contains(tile)){
                    adapter.setSelectedPosition(adapter.getItems().indexOf(tile));
                    mRecyclerView.scrollToPosition(adapter.getSelectedPosition());
                }
            }
        }
    }

    @Override protected void loadData() {

    }

    /**
     * Tapping the selected item clears the selection: position -1, a null callback, the default
     * label and an empty stored id. Tapping another item either shows a VIP or login dialog and
     * changes nothing, or saves and applies that tile.
     */
    @Override public void onItemClick(View view, int position, long itemId) {
        Tile data = adapter.getItem(position);
        if (data != null && listener != null) {
            if (adapter.getSelectedPosition() == position) {
                adapter.setSelectedPosition(-1);
                listener.onTileSelected(null);
                mTextTileName.setText("背景图");
                SettingsStore.getInstance().setDataTitleIcon("");
            } else {
                if (data.getIsVip() == 1
                        && (!VipHelper.isVipEnabled(user))) {

                    // A user with a uid but without VIP enabled gets the open-VIP prompt; a user
                    // without a uid gets the login prompt.
                    if(VipHelper.hasUid(user)){
                        if(!VipHelper.isVipEnabled(user)){
                            //已经登录的用户,未开通VIP
                            new ConfirmDialog(context).setTitleText(R.string.open_vip_tip)
                                    .setMessage(R.string.open_vip_tile_tip)
                                    .setOnSureClickListener(VipTipClickListener.create(this))
                                    .show();
                        }
                    }else{
                        if(!VipHelper.isVipEnabled(user)) {
                            //还没有登录的游客
                            //没激活的用户
                            new ConfirmDialog(context).setTitleText(R.string.login_tip)
                                    .setMessage(R.string.login_message_tip)
                                    .setOnSureClickListener(VipLoginClickListener.create(this))
                                    .show();
                        }
                    }

                } else {

                    // The toast only informs the user; the selection is still saved, reported and
                    // highlighted below.
                    if(nightMode){
                        ToastUtils.showShort(context, "夜间模式不显示自定义背景");
                    }
                    //保存选择的主题背景ID值
                    SettingsStore.getInstance().setDataTitleIcon(String.valueOf(data.getId()));
                    listener.onTileSelected(data);
                    adapter.setSelectedPosition(position);
                    mTextTileName.setText(data.getTileName());
                }
            }
        }
    }

    // Called via VipTipClickListener when the open-VIP prompt is confirmed
    final void onVipTipClick(View v) {
        VIPActivity.start(getActivity());
    }

    // Called via VipLoginClickListener when the login prompt is confirmed
    void openVipActivity(View v) {
        VIPActivity.start(getActivity());
    }

    /**
     * Returns "" both before initView has created the adapter and when nothing is selected;
     * otherwise it returns the id in the format setDataTitleIcon stores.
     */
    public String getSelectedTileId() {
        if (adapter == null) {
            return "";
        }
        Tile selectedItem = adapter.getSelectedItem();
        return (selectedItem == null) ? "" : String.valueOf(selectedItem.getId());
    }

    /**
     * Sets the root view height on each resume: a non-zero KeyboardUtils.flag is used as the pixel
     * height, otherwise the height is 270 dp in pixels.
     */
    @Override public void onResume() {
        super.onResume();
        if (rootView != null) {
            if(KeyboardUtils.flag!=0){
                rootView.getLayoutParams().height=KeyboardUtils.flag;
            }else {
                rootView.getLayoutParams().height = DeviceUtils.dp2px(context, 270.0F);
            }
        }
    }

    public interface OnTileSelectedListener {
        /**
         * Receives null when the current selection is cleared.
         */
        void onTileSelected(Tile tile);
    }
}
