/*
 * Supplies a fixed list of nine membership benefits to a RecyclerView through BaseRecyclerAdapter.
 * The constructor fills the inherited items list once, and each row is built from item_list_vip
 * and bound from one VipItem. No server data reaches this adapter, so changing a benefit row means
 * editing the constructor.
 */
package com.zennonex.memento.view.vip;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;

import java.io.Serializable;

final class VipAdapter extends BaseRecyclerAdapter<VipAdapter.VipItem> {

    /**
     * The base class must have created items by the time super returns, since it is added to right
     * away. The items go in the order they are listed here.
     */
    VipAdapter(Context context) {
        super(context);

        VipItem item1 = new VipItem();
        item1.resId = R.mipmap.ic_vip_size;
        item1.item = "不限量存储空间";
        item1.desc = "会员期间，图片、视频等不限量存储空间，应有尽有";
        items.add(item1);

        VipItem item2 = new VipItem();
        item2.resId = R.mipmap.ic_vip_count;
        item2.item = "不限量内容数量";
        item2.desc = "会员期间，专辑内容不限量，随心所欲记录生活点滴";
        items.add(item2);

        VipItem item3 = new VipItem();
        item3.resId= R.mipmap.ic_vip_template;
        item3.item = "精美写作模板";
        item3.desc = "畅享超多精美写作模板，尽情发挥个性生活记录，未来模板全免费使用";
        items.add(item3);

        VipItem item4 = new VipItem();
        item4.resId= R.mipmap.ic_export;
        item4.item = "PDF数据导出";
        item4.desc = "精美PDF排版导出，一键成书，随时随地保存最重要的记忆";
        items.add(item4);

        VipItem item5 = new VipItem();
        item5.resId = R.mipmap.ic_vip_memento;
        item5.item = "专辑分类数量、加密";
        item5.desc = "高达100个专辑分类，让记忆分类更加细致，可为专辑加密";
        items.add(item5);

        VipItem item6 = new VipItem();
        item6.resId = R.mipmap.ic_vip_img;
        item6.item = "故事多媒体数量";
        item6.desc = "每篇故事高达30张图片，3部视频，随心创作";
        items.add(item6);

        VipItem item7 = new VipItem();
        item7.resId = R.mipmap.ic_vip_dustbin;
        item7.item = "永久保留垃圾箱";
        item7.desc = "垃圾箱过期永不清除，更安全、更放心，不再害怕丢失";
        items.add(item7);

        VipItem item8 = new VipItem();
        item8.resId = R.mipmap.ic_vip_ad;
        item8.item = "永久无广告";
        item8.desc = "畅享干净、简洁的无广告界面，专注做一个爱不释手的唯美APP";
        items.add(item8);

        VipItem item9= new VipItem();
        item9.resId = R.mipmap.ic_vip_support;
        item9.item = "支持我们的服务";
        item9.desc = "感谢您支持我们，让我们的服务长久持续发展";
        items.add(item9);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.item_list_vip;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, VipItem model, int position) {
        holder.setImageResource2(R.id.iv_vip, model.resId);
        holder.setText(R.id.tv_vip_item, model.item);
        holder.setText(R.id.tv_vip_desc, model.desc);
    }

    /**
     * Its fields are private, yet the enclosing adapter sets and reads them directly, which Java
     * allows between a nested class and its outer class.
     */
    static class VipItem implements Serializable {

        private int resId;
        private String item;
        private String desc;
    }
}
