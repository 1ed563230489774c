/*
 * Shows chat messages in a RecyclerView, one TextView per message. Each line is the sender's name
 * and a full-width colon in the title colour, followed by the message text. The text is first
 * decoded with emojiStrDecode, then turned into a displayable string by EmojiConversionUtils.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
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

public class LiveDetailAdapter extends RecyclerView.Adapter<LiveDetailAdapter.viewHolder>{

    private LayoutInflater mInflater;
    private List<WSMsgContentBean> mDatas;
    private Context context;

    /**
     * Stores the caller's list by reference, so new messages appear after the caller notifies the
     * adapter.
     */
    public LiveDetailAdapter(Context context, List<WSMsgContentBean> datas) {
        mInflater = LayoutInflater.from(context);
        this.mDatas = datas;
        this.context = context;
    }


    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.adapter_live_detail,parent,false);
        viewHolder holder = new viewHolder(view);
        holder.tvContent = (TextView) view.findViewById(R.id.tv_content);

        return holder;

    }



    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        WSMsgContentBean mainBean = mDatas.get(position);

        String content = mainBean.getContent();
        // The empty default means a null or empty content gives a line with only the sender name.
        String wsMsgContent = "";
        if (!TextUtils.isEmpty(content)) {
            wsMsgContent = CommomUtils.emojiStrDecode(content);
        }

        // A null sender name turns into the text "null：" through string concatenation.
        String title = mainBean.getFrom_client_name()+"：";
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(title);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_title_bg_color));
        // The span covers exactly the title, and SPAN_EXCLUSIVE_EXCLUSIVE keeps the appended
        // message from taking on the title colour.
        stringBuilder.setSpan(foregroundColorSpan,0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The decoded text goes through getExpressionString before it is appended after the
        // coloured sender part.
        stringBuilder.append(EmojiConversionUtils.getInstance().getExpressionString(context, wsMsgContent));
        holder.tvContent.setText(stringBuilder);

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * tvContent is assigned in onCreateViewHolder.
     */
    class viewHolder extends RecyclerView.ViewHolder{
        TextView tvContent;
        public viewHolder(@NonNull View itemView) {
            super(itemView);

        }
    }

}
