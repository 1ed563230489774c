/*
 * Displays a team's injury entries in one RecyclerView, mixing header rows and body rows.
 * getItemViewType picks the header type when an entry's isHasEmpty flag is set and the body type
 * otherwise. onCreateViewHolder inflates the layout for that type, and onBindViewHolder fills in
 * only body rows, with the entry's name, reason and position. The adapter keeps the list it was
 * given, so the caller must notify it after changing that list.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.MatchDataInjuryBean;

import java.util.List;

public class MatchDataHurtTeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These view-type codes are returned by getItemViewType and matched in both onCreateViewHolder
     * and onBindViewHolder; they only need to differ from each other.
     */
    private final static int HURT_HEAD = 17;
    private final static int HURT_BODY = 18;
    private LayoutInflater mInflater;
    private List<MatchDataInjuryBean.InjuryBean> mDatas;
    private Context context;


    public MatchDataHurtTeamAdapter(Context context, List<MatchDataInjuryBean.InjuryBean> beanList) {
        mInflater = LayoutInflater.from(context);
        mDatas = beanList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == HURT_HEAD) {
            View v = mInflater.inflate(R.layout.adapter_team_hurt_head, viewGroup, false);
            return new HeadViewHolder(v);
        } else if (viewType == HURT_BODY) {
            View v = mInflater.inflate(R.layout.adapter_team_hurt, viewGroup, false);
            return new BodyViewHolder(v);
        }
        return null;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {

        MatchDataInjuryBean.InjuryBean injuryBean = mDatas.get(position);

        // The type is recomputed from the same entry that getItemViewType used when the holder was
        // created, so the cast below matches the holder's class.
        int viewType = getItemViewType(position);

        switch (viewType) {
            case HURT_BODY:
                BodyViewHolder bodyHolder = (BodyViewHolder) viewholder;
                bodyHolder.tvName.setText(injuryBean.getName());
                bodyHolder.tvDesc.setText(injuryBean.getReason());
                bodyHolder.tvPos.setText(injuryBean.getPosition());
                break;
            // Header rows come from a layout with no bound fields, so there is nothing to set.
            default:
                break;
        }


    }


    @Override
    public int getItemCount() {
        return mDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // For example, an entry whose isHasEmpty() is true gives 17 and the adapter_team_hurt_head
        // layout; any other entry gives 18 and the body layout.
        if (mDatas.get(position).isHasEmpty()) {
            return HURT_HEAD;
        } else {
            return HURT_BODY;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the row's index, so the same entry gets a different id after an insert or
        // removal above it.
        return position;
    }



    class HeadViewHolder extends RecyclerView.ViewHolder {

        public HeadViewHolder(View view) {
            super(view);
        }

    }

    class BodyViewHolder extends RecyclerView.ViewHolder {

        /**
         * These views are looked up once per holder and reused on every bind of a recycled row.
         */
        TextView tvName, tvDesc, tvPos;

        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_u_name);
            tvPos = itemView.findViewById(R.id.tv_pos);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }



}
