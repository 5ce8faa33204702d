/*
 * Caches a row's child views by id, so each findViewById runs once per holder and later lookups
 * come from the map; the setters and getters all go through that cache.
 */
package com.zennonex.memento.base.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private LayoutInflater inflater;
    private Context context;
    private HashMap<Integer, View> views;

    public BaseViewHolder(LayoutInflater inflater, Context context, View itemView) {
        super(itemView);
        this.inflater = inflater;
        this.context = context;
        this.views = new HashMap<>();
    }

    /**
     * Reuses the cached view when present; otherwise looks it up through getTextView, which caches
     * it as well.
     */
    public void setText(int resId, CharSequence text) {
        TextView tv = (TextView) this.views.get(resId);
        if (tv == null) {
            tv = this.getTextView(resId);
            this.views.put(resId, tv);
        }
        tv.setText(text);
    }

    public void setVisibility2(@IdRes int resId, int visibility) {
        View view = this.findView(resId);
        view.setVisibility(visibility);
    }

    public void setImageResource2(@IdRes int resId, int drawableRes) {
        ImageView iv = (ImageView) this.findView(resId);
        iv.setImageResource(drawableRes);
    }

    public ImageView getImageView(@IdRes int resId) {
        return (ImageView) this.findView(resId);
    }

    /**
     * A missing id is stored as null, so the next call searches the row again.
     */
    public View findView(@IdRes int resId) {
        View view = this.views.get(resId);
        if (view == null) {
            view = this.itemView.findViewById(resId);
            this.views.put(resId, view);
        }
        return view;
    }

    public TextView getTextView(@IdRes int resId) {
        return (TextView) this.findView(resId);
    }
}
