/*
 * Supplies the help screen's list. The constructor fills the adapter once with ten
 * question-and-answer Help items built by initListeners. Each row inflates item_list_help and
 * writes the item's question and answer into two text views. Nothing here changes the list after
 * construction.
 */
package com.zennonex.memento.view.about;

import android.content.Context;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助列表适配器
 */
class HelpAdapter extends BaseRecyclerAdapter<Help>
{


    /**
     * Package-private, and HelpActivity creates one per screen. The items are added right after
     * the base constructor, before HelpActivity attaches the adapter to its RecyclerView.
     */
    HelpAdapter(Context context)
    {
        super(context, 0);
        addAll(initListeners());

    }

    @Override
    protected int getItemLayoutId(int viewType)
    {
        // Every row uses the same layout, so viewType is ignored.
        return R.layout.item_list_help;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Help item, int position)
    {
        // Rows are reused, so both text views are set on every bind to overwrite the previous
        // item's text.
        holder.setText(R.id.tv_question, item.getQuestion());
        holder.setText(R.id.tv_answer, item.getAnswer());
    }

    /**
     * 帮助问答数据
     */
    private static List<Help> initListeners()
    {
        // Returns a new list on each call. The help variable gets a fresh Help before each entry,
        // so no two entries share an instance.
        List<Help> list = new ArrayList<>();

        Help help = new Help();
        help.setQuestion("一、记忆碎片能帮助我做什么？");
        help.setAnswer("记忆碎片是一款生活记录的精美应用，记录生活的点滴故事，时间碎片，还有那些值得留念的旧物。一事、一物、一日，像人生般精彩记录。");
        list.add(help);

        help = new Help();
        help.setQuestion("二、记忆碎片的数据是私密的吗？");
        help.setAnswer("记忆碎片的所有数据都是仅个人可见，数据传输完全加密保存，请放心使用。");
        list.add(help);

        help = new Help();
        help.setQuestion("三、故事排版教程");
        // Multi-part answers are joined with \n, which the answer text view shows as separate
        // lines.
        help.setAnswer("1、写故事时可以在底部选择丰富的文字样式和图文、视频以及多种字体。\n" +
                "2、如果您想排序故事中的图片和文本段落，您可以在编辑故事界面点击底部排序按钮进入排序模式，按住文本段落或图片、视频最右边上下拖动进行拖动排序，排序过程中无法输入文本，再次点击即可退出排序模式。\n" +
                "3、在故事底部选择丰富的故事背景和内容显示模版（夜间模式不显示自定义背景）。\n" +
                "4、每次当您停止输入时会自动保存到草稿箱，如果应用不小心被关闭，您可以在草稿箱查看还没编写完成的故事。");
        list.add(help);

        help = new Help();
        help.setQuestion("四、字体和列表排序");
        help.setAnswer("1、为了故事字体多样性，APP字体不应用在故事详情上，您需要为故事单独选择一个字体。\n" +
                "2、您可以通过长按列表来进行置顶、字体、批量多选等操作。\n" +
                "3、列表右上方有排序、导出、草稿箱和日历等功能入口。");
        list.add(help);

        help = new Help();
        help.setQuestion("五、关于旧物的未来改版");
        help.setAnswer("我们已经在设计全新的旧物模块，全新旧物将会支持自定义设计，您可以为您珍惜的一系列图片进行自定义排版设计，添加文本，而且可以进行再编辑。");
        list.add(help);

        help = new Help();
        help.setQuestion("六、记忆碎片需要网络才能使用吗？");
        help.setAnswer("记忆碎片可以完全离线使用，在网络可用的时候，记忆碎片会同步数据，只有同步了的数据才能和其它平台共享。");
        list.add(help);

        help = new Help();
        help.setQuestion("七、记忆碎片的存储空间");
        help.setAnswer("为了保障服务器的存储费用，普通用户默认只有50张图片和2个视频，永久删除后可继续添加使用。\n" +
                "开通永久会员在购买的会员空间上赠送50M永久空间，会员服务可以让我们提供更加出色的服务，感谢您的理解与支持。");
        list.add(help);

        help = new Help();
        help.setQuestion("八、记忆碎片的服务保障？");
        help.setAnswer("既然您看到我们在这么认真做好一款APP，我们会持续提供优秀的体验和服务保障，做好这款产品，请支持我们，让记忆碎片走得更远，不妨试一试吧。");
        list.add(help);

        help = new Help();
        help.setQuestion("九、记忆碎片的优势");
        help.setAnswer("记忆碎片数据全平台通用，没有设备数量限制。我们专注于为用户打造纯个人专属隐私应用，记忆碎片就是您专属的回忆空间。");
        list.add(help);

        help = new Help();
        help.setQuestion("十、记忆碎片的未来新功能？");
        help.setAnswer("记忆碎片将会加入自定义设计旧物、如海报，故事语音等一系列全新的功能，我们承诺只做个人应用的产品，如果您有更好的建议，请告诉我们。");
        list.add(help);

        return list;
    }

}
