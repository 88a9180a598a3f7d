/*
 * One page of an emoji grid. The constructor copies a 20-entry slice of the full list for the
 * given page. The adapter then adds one last cell, with a null item, that shows a delete glyph.
 */
package com.ixdelin.mobile.module.common.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelin.mobile.module.common.helper.EmojiUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板的一页：20 个表情，最后一格是删除（getItem 为 null）
 */
public class EmojiGridAdapter extends BaseAdapter {
    private static final int PAGE_SIZE = 20;

    private Context context;
    private List<String> emojis = new ArrayList<>();

    public EmojiGridAdapter(Context context, List<String> emojis, int page) {
        this.context = context;
        // Page p takes indices p*20 up to p*20+19, cut at the list end: with 45 emojis page 2 gets
        // 40..44, giving 6 cells with the delete cell.
        for (int i = page * PAGE_SIZE; i < (page + 1) * PAGE_SIZE && i < emojis.size(); i++) {
            this.emojis.add(emojis.get(i));
        }
    }

    @Override
    public int getCount() {
        return emojis.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position < emojis.size() ? emojis.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled TextView when given one; real emojis are rendered through
        // EmojiUtil.parseEmoji and the null item gets the delete glyph.
        TextView text = convertView == null ? new TextView(context) : (TextView) convertView;
        text.setGravity(Gravity.CENTER);
        String emoji = (String) getItem(position);
        text.setText(emoji == null ? "\u232B" : EmojiUtil.getInstance(context).parseEmoji(emoji));
        return text;
    }
}
