/*
 * Supplies one page of emoji entries to an AdapterView, one ImageView cell per entry, reusing
 * recycled views through a ViewHolder kept in the view tag. Each cell is drawn one of three ways:
 * the delete marker shows its icon, an entry with no character is blank padding, and any other
 * entry shows its image and carries the entry as the ImageView tag.
 */
package com.minerel.android.util.emojiutils;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.minerel.android.R;

import java.util.List;

public class EmojiAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Captured once in the constructor, so later changes to the list's length do not change
     * getCount.
     */
    private int size = 0;
    private List<EmojiEntry> data;


    public EmojiAdapter(Context context, List<EmojiEntry> data) {
        inflater = LayoutInflater.from(context);
        this.data = data;
        size = data.size();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final EmojiEntry item = this.data.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.emoji_item, null);
            holder.emoji_item_face = (ImageView) convertView.findViewById(R.id.emoji_item_face);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Tested first, so the delete marker gets its icon even though it has no character.
        if (item.getId() == R.mipmap.emoji_item_delete) {
            convertView.setBackgroundDrawable(null);
            holder.emoji_item_face.setImageResource(item.getId());
        } else if (TextUtils.isEmpty(item.getCharacter())) {
            convertView.setBackgroundDrawable(null);
            holder.emoji_item_face.setImageDrawable(null);
        } else {
            // The entry rides on the ImageView tag so code holding the view can read back which
            // emoji it shows.
            holder.emoji_item_face.setTag(item);
            holder.emoji_item_face.setImageResource(item.getId());
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView emoji_item_face;

    }


}
