/*
 * Binds feedback entries into two row layouts chosen per item. Entries with content type 0 use the
 * send layout with the current user's avatar, and all others use the receiver layout. Both rows
 * show the creation time as weekday, month-day and hour-minute.
 */
package com.zennonex.memento.view.feedback;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.zennonex.memento.R;
import com.zennonex.memento.base.adapter.BaseRecyclerAdapter;
import com.zennonex.memento.base.adapter.BaseViewHolder;
import com.zennonex.memento.model.Feedback;
import com.zennonex.memento.model.User;
import com.zennonex.memento.util.CacheFileUtils;
import com.zennonex.memento.util.DateUtils;
import com.zennonex.memento.util.SettingsStore;

class FeedbackAdapter extends BaseRecyclerAdapter<Feedback> {

    /**
     * Taken from SettingsStore once at construction and used for the avatar in every send row.
     */
    private User mUser;

    FeedbackAdapter(Context context, RequestManager glideManager) {
        super(context, 0, glideManager);
        mUser = SettingsStore.getInstance().getUser();
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        // View type 1 maps to the send layout; any other value, including a fallback type from the
        // superclass, gives the receiver layout.
        return viewType == 1 ? R.layout.item_list_feedback_send : R.layout.item_list_feedback_receiver;
    }

    @Override
    public int getItemViewType(int position) {
        Feedback feedback = getItem(position);
        if (feedback == null) {
            return super.getItemViewType(position);
        }
        // For example, content type 0 gives view type 1 and content type 1 gives view type 2; a
        // missing item falls back to the superclass type.
        return feedback.getContentType() == 0 ? 1 : 2;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, Feedback item, int position) {
        switch (getItemViewType(position)) {
            case 1: {
                // The three date parts are joined with full-width commas.
                holder.setText(R.id.tv_send_time, String.format("%s，%s，%s"
                        , DateUtils.formatWeekday(item.getCreateDate())
                        , DateUtils.formatMonthDay(item.getCreateDate())
                        , DateUtils.formatHourMinute(item.getCreateDate())));
                holder.setText(R.id.tv_sender, item.getContent());
                // The avatar path is resolved through CacheFileUtils and loaded as a bitmap by the
                // shared Glide RequestManager into civ_user.
                requestManager.asBitmap()
                        .load(CacheFileUtils.resolveImagePath(mUser.getAvatar()))
                        .into(holder.getImageView(R.id.civ_user));
                break;
            }
            case 2: {
                holder.setText(R.id.tv_send_time, String.format("%s，%s，%s"
                        , DateUtils.formatWeekday(item.getCreateDate())
                        , DateUtils.formatMonthDay(item.getCreateDate())
                        , DateUtils.formatHourMinute(item.getCreateDate())));
                // Receiver rows set only the time and the text; no avatar is loaded.
                holder.setText(R.id.tv_receiver, item.getContent());
                break;
            }
        }
    }
}
