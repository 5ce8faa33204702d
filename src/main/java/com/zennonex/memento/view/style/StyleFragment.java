/*
 * Runs the text-style panel: a horizontal row of colour swatches, a row of font sizes and eight
 * toolbar icons. Taps on any of them are passed to a StyleListener, which is the hosting context
 * cast in initView. The host pushes the current state back through the set...Selected methods,
 * setAlignment, selectSize and selectColor so the icons and rows show it. listener and both
 * adapters are assigned only in initView; until then clicks are ignored and selectSize and
 * selectColor do nothing.
 */
package com.zennonex.memento.view.style;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.ResourceUtils;

public class StyleFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @Bind(R.id.sizeRecyclerView)
    RecyclerView mSizeRecyclerView;

    @Bind(R.id.iv_bold)
    ImageView mImageBold;
    @Bind(R.id.iv_italic)
    ImageView mImageItalic;
    @Bind(R.id.iv_underline)
    ImageView mImageUnderline;
    @Bind(R.id.iv_mid_line)
    ImageView mImageStrikeThrough;

    @Bind(R.id.iv_align_left)
    ImageView mImageLeft;
    @Bind(R.id.iv_align_center)
    ImageView mImageCenter;
    @Bind(R.id.iv_align_right)
    ImageView mImageRight;

    @Bind(R.id.iv_indent)
    ImageView mImageIndent;

    private ColorAdapter colorAdapter;
    private SizeAdapter sizeAdapter;
    private StyleListener listener;
    /**
     * Start as the light-theme colours so both fields hold a usable colour before initView, which
     * replaces them according to nightMode.
     */
    private int selectedColor = ResourceUtils.getColor2(R.color.light_style_select_color);
    private int unselectedColor = ResourceUtils.getColor2(R.color.light_style_un_select_color);

    public static StyleFragment newInstance() {
        StyleFragment f = new StyleFragment();
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_style;
    }

    @Override
    protected void initView() {

        selectedColor = nightMode ? ResourceUtils.getColor2(R.color.night_style_select_color) : ResourceUtils.getColor2(R.color.light_style_select_color);
        unselectedColor = nightMode ? ResourceUtils.getColor2(R.color.night_style_un_select_color) : ResourceUtils.getColor2(R.color.light_style_un_select_color);

        // ColorAdapter reads the night setting itself, separately from the inherited nightMode
        // used above for the icon tints.
        colorAdapter = new ColorAdapter(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnItemClickListener(this);
        // Throws ClassCastException if the hosting context does not implement StyleListener;
        // assigned only here, which is why every click handler checks it for null.
        listener = (StyleListener) context;


        sizeAdapter = new SizeAdapter(context);
        // The fragment's own onItemClick already serves the colour row, so the size row goes
        // through a forwarder that calls onSizeItemClick instead.
        sizeAdapter.setOnItemClickListener(FragmentItemClickForwarder.create(this));
        mSizeRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mSizeRecyclerView.setAdapter(sizeAdapter);
        mRecyclerView.setAnimation(null);
        mSizeRecyclerView.setAnimation(null);
        // With no item animator, rebinding a row after a selection change shows no change
        // animation.
        mRecyclerView.setItemAnimator(null);
        mSizeRecyclerView.setItemAnimator(null);

        // Only these four icons get an initial tint; the alignment and indent icons are tinted
        // only once setAlignment and setIndentSelected are first called.
        mImageBold.setColorFilter(unselectedColor);
        mImageStrikeThrough.setColorFilter(unselectedColor);
        mImageItalic.setColorFilter(unselectedColor);
        mImageUnderline.setColorFilter(unselectedColor);
    }

    final void onSizeItemClick(View itemView, int position, long itemId) {
        if (listener != null) {
            // A null result is skipped rather than unboxed into setFontSize2, which would throw
            // NullPointerException.
            Integer size = sizeAdapter.getItem(position);
            if (size != null) {
                listener.setFontSize2(size);
            }
        }
    }

    @Override
    protected void loadData() {

    }

    @OnClick({ R.id.iv_bold, R.id.iv_italic, R.id.iv_underline, R.id.iv_mid_line, R.id.iv_align_left, R.id.iv_align_center, R.id.iv_align_right, R.id.iv_indent })
    @Override
    public void onClick(View view) {
        // Each listed id maps to exactly one StyleListener call; any other id falls to default and
        // does nothing.
        if (listener != null) {
            switch (view.getId()) {
                case R.id.iv_bold:
                    listener.setTransparentStatusBar();
                    break;
                case R.id.iv_italic:
                    listener.getStatusBarMode();
                    break;
                case R.id.iv_underline:
                    listener.toggleUnderline();
                    break;
                case R.id.iv_mid_line:
                    listener.toggleStrikeThrough();
                    break;
                case R.id.iv_align_left:
                    listener.alignLeft();
                    break;
                case R.id.iv_align_center:
                    listener.alignCenter();
                    break;
                case R.id.iv_align_right:
                    listener.alignRight();
                    break;
                case R.id.iv_indent:
                    listener.toggleIndent();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onItemClick(View view, int position, long id) {
        if (listener != null) {
            // Colour strings come without '#'; null or empty entries are skipped.
            String colorStr = colorAdapter.getItem(position);
            if (!TextUtils.isEmpty(colorStr)) {
                listener.applyColor(colorStr);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null) {
            // Uses the height held in KeyboardUtils.flag when it is at least 275dp, otherwise
            // 275dp; e.g. if 275dp is 550px, a flag of 700 gives 700 and a flag of 400 gives 550.
            if (KeyboardUtils.flag != 0 && KeyboardUtils.flag >= DeviceUtils.dp2px(context, 275)) {
                rootView.getLayoutParams().height = KeyboardUtils.flag;
            } else {
                rootView.getLayoutParams().height = DeviceUtils.dp2px(context, 275);
            }
        }
    }


    /**
     * The parameter only picks the tint: true gives selectedColor, false gives unselectedColor;
     * the null check skips the call while the view is unbound.
     */
    public void setBoldSelected(boolean useNightTheme) {
        if (mImageBold != null) {
            mImageBold.setColorFilter(useNightTheme ? selectedColor : unselectedColor);
        }
    }

    public void setItalicSelected(boolean useNightTheme) {
        if (mImageItalic != null) {
            mImageItalic.setColorFilter(useNightTheme ? selectedColor : unselectedColor);
        }
    }

    public void setUnderlineSelected(boolean useNightTheme) {
        if (mImageUnderline != null) {
            mImageUnderline.setColorFilter(useNightTheme ? selectedColor : unselectedColor);
        }
    }

    public void setStrikeThroughSelected(boolean useNightTheme) {
        if (mImageStrikeThrough != null) {
            mImageStrikeThrough.setColorFilter(useNightTheme ? selectedColor : unselectedColor);
        }
    }

    /**
     * Unlike the four tint setters, this also sets the view's selected state and guards with
     * isActivityGone rather than a null check.
     */
    public void setIndentSelected(boolean useNightTheme) {
        if (!isActivityGone()) {
            mImageIndent.setSelected(useNightTheme);
            mImageIndent.setColorFilter(useNightTheme ? selectedColor : unselectedColor);
        }
    }

    /**
     * 0, 1 and 2 select left, centre and right; the chosen icon gets selected state and
     * selectedColor while the other two are cleared, and any other index leaves all three as they
     * were.
     */
    public void setAlignment(int index) {
        if (!isActivityGone()) {
            switch (index) {
                case 0:
                    mImageLeft.setSelected(true);
                    mImageCenter.setSelected(false);
                    mImageRight.setSelected(false);
                    mImageLeft.setColorFilter(selectedColor);
                    mImageCenter.setColorFilter(unselectedColor);
                    mImageRight.setColorFilter(unselectedColor);
                    break;
                case 1:
                    mImageLeft.setSelected(false);
                    mImageCenter.setSelected(true);
                    mImageRight.setSelected(false);
                    mImageLeft.setColorFilter(unselectedColor);
                    mImageCenter.setColorFilter(selectedColor);
                    mImageRight.setColorFilter(unselectedColor);
                    break;
                case 2:
                    mImageLeft.setSelected(false);
                    mImageCenter.setSelected(false);
                    mImageRight.setSelected(true);
                    mImageLeft.setColorFilter(unselectedColor);
                    mImageCenter.setColorFilter(unselectedColor);
                    mImageRight.setColorFilter(selectedColor);
                    break;
                default:
                    break;
            }
        }
    }

    public void selectSize(int fontSize) {
        if (sizeAdapter != null) {
            // fontSize is boxed to Integer so indexOf compares by value; a size not in the list,
            // such as 25, yields -1, which is passed on to setSelectedPosition unchanged.
            sizeAdapter.setSelectedPosition(sizeAdapter.getItems().indexOf(fontSize));
        }

    }

    /**
     * Implemented by the hosting context; each icon maps to one no-argument method, colour taps
     * pass the hex string without '#', and size taps pass the size value.
     */
    public interface StyleListener {
        void setTransparentStatusBar();

        void getStatusBarMode();

        void toggleUnderline();

        void toggleStrikeThrough();

        void alignLeft();

        void alignCenter();

        void alignRight();

        void toggleIndent();

        void applyColor(String motifColor);

        void setFontSize2(int size);
    }

    public void selectColor(String color) {
        if (colorAdapter != null && !TextUtils.isEmpty(color)) {
            // Upper-cased to match the adapter's entries, so 'ff0000' finds 'FF0000'; a colour not
            // in the palette gives -1.
            colorAdapter.setSelectedPosition(colorAdapter.getItems().indexOf(color.toUpperCase()));
        }
    }
}
