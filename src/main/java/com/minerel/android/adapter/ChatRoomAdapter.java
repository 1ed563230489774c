/*
 * Shows chat room messages as one text line each: the sender's name and a full-width colon in the
 * title color, then the message text with emoji decoded into expression spans.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.WSMsgContentBean;
import com.minerel.android.util.CommomUtils;
import com.minerel.android.util.emojiutils.EmojiConversionUtils;

import java.util.List;

public class ChatRoomAdapter extends RecyclerView.Adapter<ChatRoomAdapter.viewHolder> {
    private List<WSMsgContentBean> mDatas;
    private LayoutInflater mInflater;
    private Context context;

    public ChatRoomAdapter(Context context, List<WSMsgContentBean> mDatas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.adapter_chatroom, parent, false);
        viewHolder viewHolder = new viewHolder(inflate);
        viewHolder.tvContent = inflate.findViewById(R.id.tv_content);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        WSMsgContentBean msg = mDatas.get(position);
        String content = msg.getContent();
        // Null or empty content is left as "", so emojiStrDecode is called only when there is
        // text.
        String emojiContent = "";
        if (!TextUtils.isEmpty(content)) {
            emojiContent = CommomUtils.emojiStrDecode(content);
        }
        String from_client_name = msg.getFrom_client_name();
        // The colon is added before the span length is measured, so the colored span covers it
        // too; for a sender named abc, the prefix abc： gets a span from 0 to 4.
        from_client_name = from_client_name + "：";
        SpannableStringBuilder spannableString = new SpannableStringBuilder(from_client_name);
        ForegroundColorSpan nameSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_title_bg_color));
        // EXCLUSIVE_EXCLUSIVE keeps text appended after the name from taking on the name color.
        spannableString.setSpan(nameSpan, 0, from_client_name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString spanContent = EmojiConversionUtils.getInstance().getExpressionString(context, emojiContent);
        // The message spans are appended after the colored name, so both parts share one TextView.
        spannableString.append(spanContent);
        holder.tvContent.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        TextView tvContent;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Item ids are just row positions, so an id names a slot in the list rather than a particular
     * message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
