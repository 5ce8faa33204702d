/*
 * Shows a horizontal row of story templates, preselects the one named in the arguments, and blocks
 * VIP templates for non-VIP users with a login or VIP prompt. An allowed click moves the selection
 * and saves the template name through SettingsStore.setDataSortTitle. getSelectedTemplate reports
 * the current choice, and onResume sizes the root view from a stored height.
 */
package com.zennonex.memento.view.template.story;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.Bind;

import com.zennonex.memento.data.VipHelper;
import com.zennonex.memento.util.SettingsStore;
import com.zennonex.memento.util.KeyboardUtils;
import com.zennonex.memento.util.DeviceUtils;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.dialog.ConfirmDialog;
import com.zennonex.memento.base.fragment.BaseFragment;
import com.zennonex.memento.model.User;
import com.zennonex.memento.view.template.Template;
import com.zennonex.memento.view.vip.VIPActivity;

public class StoryTemplateFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {

    @Bind(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private TemplateAdapter adapter;
    private User user;

    /**
     * The name goes under the "template" key, which initView reads back to choose the first
     * selection.
     */
    public static StoryTemplateFragment newInstance(String templateName) {
        StoryTemplateFragment fg = new StoryTemplateFragment();
        Bundle bundle = new Bundle();
        bundle.putString("template", templateName);
        fg.setArguments(bundle);
        return fg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_template;
    }

    @Override
    protected void initView() {
        // Read once here and reused by every onItemClick check, so the user in use is the one
        // present when the view was built.
        user = SettingsStore.getInstance().getUser();

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new TemplateAdapter(context);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // Index 0 is "default" in TemplateAdapter, so this stays the selection unless the argument
        // matches another entry.
        adapter.setSelectedPosition(0);

        Bundle bundle = getArguments();
        if (bundle != null) {
            String template = bundle.getString("template");
            if (!TextUtils.isEmpty(template)) {
                // Probe carrying only the name; contains and indexOf find the matching list entry
                // through Template.equals. With no match the selection stays at 0 and no scroll
                // happens.
                Template item = new Template();
                item.setName(template);
                if (adapter.getItems().contains(item)) {
                    adapter.setSelectedPosition(adapter.getItems().indexOf(item));
                    // Scrolls the horizontal list so a preselected later entry, such as
                    // "newspaper" at index 5, comes into view.
                    mRecyclerView.scrollToPosition(adapter.getSelectedPosition());
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position, long id) {
        Template template = adapter.getItem(position);
        if (template != null) {
            // VIP templates require a VIP account; logged-out users are asked to log in first
            if (template.isVIP() && !VipHelper.isVipEnabled(user)) {
                // A user with a uid but no VIP gets the open-VIP prompt (VipTipListener to
                // openVip); a user without a uid gets the login prompt (LoginTipListener to
                // onVipClick). Either way the method returns before the selection or stored title
                // change.
                if (VipHelper.hasUid(user)) {
                    if (!VipHelper.isVipEnabled(user)) {
                        new ConfirmDialog(context)
                            .setTitleText(R.string.open_vip_tip)
                            .setMessage(R.string.open_vip_template_tip)
                            .setOnSureClickListener(VipTipListener.create(this))
                            .show();
                        return;
                    }
                } else {
                    if (!VipHelper.isVipEnabled(user)) {
                        new ConfirmDialog(context)
                            .setTitleText(R.string.login_tip)
                            .setMessage(R.string.login_message_tip)
                            .setOnSureClickListener(LoginTipListener.create(this))
                            .show();
                        return;
                    }
                }
            }

            // Reached only for free templates or VIP-enabled users; the selection and the stored
            // title are both updated from the same template.
            adapter.setSelectedPosition(position);
            SettingsStore.getInstance().setDataSortTitle(template.getName());
        }
    }

    /**
     * Called by VipTipListener when the open-VIP dialog is confirmed.
     */
    final void openVip(View view) {
        VIPActivity.start(getActivity());
    }

    /**
     * Called by LoginTipListener when the login dialog is confirmed; it also opens VIPActivity.
     */
    void onVipClick(View view) {
        VIPActivity.start(getActivity());
    }

    /**
     * Returns "default" when the adapter is not yet created (before initView) or when no item is
     * selected, otherwise the selected template's name.
     */
    public String getSelectedTemplate() {
        if (adapter == null) return "default";
        Template template = adapter.getSelectedItem();
        if (template == null) return "default";
        return template.getName();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a changed KeyboardUtils.flag is applied each time the fragment
        // returns.
        if (rootView != null){
            // Falls back to 270dp when no stored height is available
            if (KeyboardUtils.flag != 0){
                // A non-zero flag is used directly as the root height in pixels.
                rootView.getLayoutParams().height = KeyboardUtils.flag;
            }else {
                rootView.getLayoutParams().height = DeviceUtils.dp2px(context, 270.0F);
            }
        }
    }
}
