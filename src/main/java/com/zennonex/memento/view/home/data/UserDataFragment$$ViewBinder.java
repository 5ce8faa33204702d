/*
 * Binds the views of a UserDataFragment's inflated layout to its fields and routes clicks on seven
 * of them to the fragment's single onClick method. bind must run after the layout exists, since
 * every lookup is required and fails if an id is absent. Each field is then cast to its declared
 * type. Clickable views get a debouncing listener that forwards to target.onClick(v), so the
 * fragment tells them apart by view id. unbind clears every field back to null so the fragment
 * stops holding the view tree, but it does not remove the listeners.
 */
package com.zennonex.memento.view.home.data;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zennonex.memento.R;
import com.zennonex.memento.widget.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserDataFragment$$ViewBinder<T extends UserDataFragment> 
    implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // @OnClick监听使用 DebouncingOnClickListener 防抖动监听来取代 标准 OnClickListener 来监听。
        //  这意味着，快速连续的点击，不会发送第二个点击事件了。
        // findRequiredView 用于查找根视图中提供身份标识的View,如果找不到有效值，Finder就会抛出异常。
        View view = finder.findRequiredView(source, R.id.civ_user,
                "field 'mImageAvatar' and method 'onClick'");
        // castView checks the found view against the field's declared type, here CircleImageView;
        // the quoted description only names the field in the failure message.
        target.mImageAvatar = finder.castView(view, R.id.civ_user,"field 'mImageAvatar'");
        // The anonymous listener captures target, so taps keep calling back into this fragment
        // instance even after unbind has nulled its fields.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // 回调对应target中OnClick之后的函数
                target.onClick(v);
            }
        });
        // The local variable view is reused for each clickable lookup, so the listener lands on
        // the same view that was just assigned to the field.
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTextNickname' and method 'onClick'");
        target.mTextNickname = finder.castView(view, R.id.tv_nickname, "field 'mTextNickname'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.tv_signature, "field 'mTextSignature' and method 'onClick'");
        target.mTextSignature = finder.castView(view, R.id.tv_signature, "field 'mTextSignature'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_user_bg, "field 'mImageBg' and method 'onClick'");
        target.mImageBg = finder.castView(view, R.id.iv_user_bg, "field 'mImageBg'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The recycler view and VIP badge get no click listener, so each is found and cast in one
        // expression without keeping a local.
        target.mRecyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'"), R.id.recyclerView, "field 'mRecyclerView'");
        target.mImageVip = finder.castView((View) finder.findRequiredView(source, R.id.iv_user_vip, "field 'mImageVip'"), R.id.iv_user_vip, "field 'mImageVip'");
        // Back, statistics and search icons get listeners, but their surrounding frames bound
        // further down do not, so only taps on the icon views reach onClick.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'mImageBack' and method 'onClick'");
        target.mImageBack = finder.castView(view, R.id.iv_back, "field 'mImageBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_statistics, "field 'mImageStatistics' and method 'onClick'");
        target.mImageStatistics = finder.castView(view, R.id.iv_statistics, "field 'mImageStatistics'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_search, "field 'mImageSearch' and method 'onClick'");
        target.mImageSearch = finder.castView(view, R.id.iv_search, "field 'mImageSearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // 类型转化
        target.mFrameBack = finder.castView((View) finder.findRequiredView(source, R.id.fl_back, "field 'mFrameBack'"), R.id.fl_back, "field 'mFrameBack'");
        target.mFrameStatistics = finder.castView((View) finder.findRequiredView(source, R.id.fl_statistics, "field 'mFrameStatistics'"), R.id.fl_statistics, "field 'mFrameStatistics'");
        target.mFrameSearch = finder.castView((View) finder.findRequiredView(source, R.id.fl_search, "field 'mFrameSearch'"), R.id.fl_search, "field 'mFrameSearch'");
        // mViewBorder is a plain View field, so the found view is assigned without castView.
        target.mViewBorder = finder.findRequiredView(source, R.id.viewBorder, "field 'mViewBorder'");
        target.mFrameAvatar = finder.castView((View) finder.findRequiredView(source, R.id.fl_avatar, "field 'mFrameAvatar'"), R.id.fl_avatar, "field 'mFrameAvatar'");
    }

    /**
     * Nulls the same fourteen fields that bind assigns; a field added to bind needs a matching
     * line here, or the fragment keeps a stale view reference.
     */
    @Override
    public void unbind(T target) {
        target.mImageAvatar = null;
        target.mTextNickname = null;
        target.mTextSignature = null;
        target.mImageBg = null;
        target.mRecyclerView = null;
        target.mImageVip = null;
        target.mImageBack = null;
        target.mImageStatistics = null;
        target.mImageSearch = null;
        target.mFrameBack = null;
        target.mFrameStatistics = null;
        target.mFrameSearch = null;
        target.mViewBorder = null;
        target.mFrameAvatar = null;
    }
}
