/*
 * Shows the built-in background tiles as selectable list items, highlighting one selected position
 * and marking VIP-only tiles with a badge. All tiles live in one static list that initListeners
 * fills with 21 defaults the first time it runs while the list is empty. Each adapter copies that
 * list into its own items in the constructor, and TileFragment also reads it directly by id.
 * bindItem restyles every recycled view from scratch, so padding, tint, badge and margin always
 * match the current position and item.
 */
package com.zennonex.memento.view.tile;

import android.content.Context;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Tile;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.widget.TileImageView;

import java.util.ArrayList;
import java.util.List;

public class TileAdapter extends BaseRecyclerAdapter<Tile> {

    /**
     * Read once when the adapter is built, so a later theme change reaches the tiles only through
     * a new adapter.
     */
    private boolean nightMode = SettingsStore.getInstance().useNightTheme();

    /**
     * initListeners must run before addAll, or the first adapter created would get an empty list;
     * later adapters reuse the already filled list.
     */
    TileAdapter(Context context) {
        super(context);
        initListeners();
        this.addAll(tiles);
    }

    /**
     * Shared by every adapter and by TileFragment.newInstanceFromId, which reads tiles.get(id -
     * 1), so each tile must stay at index id - 1 (id 1 at index 0, id 21 at index 20).
     */
    public static final List<Tile> tiles =new ArrayList<>();

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_tile;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Tile item, int position) {
        // The cast requires the view with id iv_tile in item_list_tile to be a TileImageView.
        TileImageView imageView = (TileImageView) holder.getImageView(R.id.iv_tile);

        // Padding is reset to 0 for unselected items because a recycled view keeps whatever
        // padding an earlier selected binding gave it; the selected item gets 6 dp converted to
        // pixels on all sides.
        int padding = 0;
        if (position == selectedPosition) {
            padding = DeviceUtils.dp2px(context, 6.0F);
        }
        holder.itemView.setPadding(padding, padding, padding, padding);

        // The selected item's background is tinted opaque green; others get a tint whose alpha
        // byte is zero, so it is fully transparent.
        DrawableCompat.setTint(holder.itemView.getBackground(),
                (position == selectedPosition) ? 0xFF24CF5F : 0x00FFFFFF);
        imageView.applyTileOrDefault(item, nightMode);

        // Only an isVip value of exactly 1 shows the badge; any other value hides it.
        holder.getImageView(R.id.iv_vip).setVisibility(item.getIsVip()==1 ? View.VISIBLE : View.GONE);

        // Only the last item gets a 22 dp end margin (with 21 tiles, position 20); the others are
        // set back to 0 because recycled views keep old layout params.
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView
                .getLayoutParams();
        layoutParams.setMarginEnd(position == getDataSize() - 1 ? DeviceUtils.dp2px(context, 22.0F) :
                0);
        holder.getImageView(R.id.iv_vip).setVisibility(item.getIsVip()==1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Public and static so TileFragment can fill the list without building an adapter. The early
     * return means the defaults are added at most once while the list stays non-empty.
     */
    public static void initListeners(){
        if(tiles.size()>0){
            //如果已经有数据了,则直接返回,不再提供默认数据
            return;
        }
        // One variable is reused, but each block assigns a new Tile, so every list entry is a
        // separate object.
        Tile t;
        // Ids 1 to 8 are type 0 entries, which name an image file in tileId.
        t=new Tile();
        t.setId(1L);
        t.setColor("FFDAB9");
        t.setIsVip(0);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_hoffman.png");
        t.setTileName("网格");
        tiles.add(t);

        t=new Tile();
        t.setId(2L);
        t.setColor("8B814C");
        t.setIsVip(0);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_subtle_white_feathers.png");
        t.setTileName("轻羽");
        tiles.add(t);

        t=new Tile();
        t.setId(3L);
        t.setColor("8B2323");
        t.setIsVip(1);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_pixel_weave.png");
        t.setTileName("编织");
        tiles.add(t);

        t=new Tile();
        t.setId(4L);
        t.setColor("FFFFFF");
        t.setIsVip(1);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_white_wall.jpg");
        t.setTileName("粗纸");
        tiles.add(t);

        t=new Tile();
        t.setId(5L);
        t.setColor("FFFFFF");
        t.setIsVip(0);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_egg_shell.png");
        t.setTileName("细纸");
        tiles.add(t);

        t=new Tile();
        t.setId(6L);
        t.setColor("FFFFFF");
        t.setIsVip(1);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_linedpaper.png");
        t.setTileName("线纸");
        tiles.add(t);

        t=new Tile();
        t.setId(7L);
        t.setColor("FFFFFF");
        t.setIsVip(1);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_ravenna.png");
        t.setTileName("石墙");
        tiles.add(t);

        t=new Tile();
        t.setId(8L);
        t.setColor("FFFFFF");
        t.setIsVip(1);
        t.setTintColor("333333");
        t.setForegroundColor("4F4F4F");
        t.setType(0);
        t.setTileId("system_memento_shattered.png");
        t.setTileName("折纸");
        tiles.add(t);


        // Ids 9 to 21 are type 1 entries with an empty tileId. They differ by color and VIP flag,
        // and for id 14 also by tint and foreground color.
        t=new Tile();
        t.setId(9L);
        t.setColor("F6EAF1");
        t.setIsVip(0);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(10L);
        t.setColor("F1E1DC");
        t.setIsVip(0);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(11L);
        t.setColor("DCF1DF");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(12L);
        t.setColor("F5F5F5");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(13L);
        t.setColor("FAF9DE");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(14L);
        t.setColor("E7F2F8");
        t.setIsVip(1);
        t.setTintColor("FFFFFF");
        t.setForegroundColor("FFFFFF");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(15L);
        t.setColor("EFFBEF");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(16L);
        t.setColor("FFF0F5");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(17L);
        t.setColor("F3F4E4");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(18L);
        t.setColor("F5FFFA");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(19L);
        t.setColor("E3EDCD");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(20L);
        t.setColor("DCE2F1");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);

        t=new Tile();
        t.setId(21L);
        t.setColor("F7EFE8");
        t.setIsVip(1);
        t.setTintColor("4F4F4F");
        t.setForegroundColor("4F4F4F");
        t.setType(1);
        t.setTileId("");
        t.setTileName("纯色");
        tiles.add(t);
    }

}
