/*
 * Shows a team roster as one flat list of TeamGroupBean in which heading items and player items
 * are mixed, each item's isHead flag choosing its type. onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder switches on the same type so its cast fits the holder. Headings
 * show their text; player rows show name, country with position, and three stat values. For the
 * two position strings compared in both branches, the stat block is made invisible, on the heading
 * holding that text and on each player row with that position, so those sections show no stat
 * columns.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minerel.android.R;
import com.minerel.android.bean.TeamGroupBean;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LayoutInflater mInflater;
    private List<TeamGroupBean> mDatas;
    /**
     * The two type values only need to differ; getItemViewType returns them and the other methods
     * compare against them.
     */
    private static final int CONTEST_HEAD = 17;
    private static final int CONTEST_BODY = 18;
    private Context context;

    public TeamGroupsAdapter(Context context, List<TeamGroupBean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == CONTEST_HEAD) {
            View headView = mInflater.inflate(R.layout.adapter_team_group_head, parent, false);
            return new HeadViewHolder(headView);
        } else if (viewType == CONTEST_BODY) {
            View bodyView = mInflater.inflate(R.layout.adapter_team_group, parent, false);
            return new BodyViewHolder(bodyView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TeamGroupBean bean = mDatas.get(position);
        switch (getItemViewType(position)) {
            case CONTEST_HEAD:
                HeadViewHolder headViewHolder = (HeadViewHolder) holder;

                headViewHolder.tvHeadName.setText(bean.getHeadText());

                String headText = bean.getHeadText();
                // The heading text is compared with the same two strings checked for players
                // below; any other heading, null included, takes the visible branch, since equals
                // on a literal returns false for null.
                if ("主教练".equals(headText) || "守门员".equals(headText)) {
                    // INVISIBLE keeps the block's space in the layout, so the heading stays
                    // aligned with other rows while its stat labels are hidden.
                    headViewHolder.llData.setVisibility(View.INVISIBLE);
                } else {
                    // Setting VISIBLE is needed because holders are reused; a heading hidden for
                    // one of those positions would otherwise stay hidden.
                    headViewHolder.llData.setVisibility(View.VISIBLE);
                }
                break;
            case CONTEST_BODY:

                BodyViewHolder bodyViewHolder = (BodyViewHolder) holder;

                bodyViewHolder.tvGroupName.setText(bean.getName());

                String playerPosition = bean.getPosition();
                // With an empty position nothing is set here, so the row keeps whatever visibility
                // its recycled holder last had.
                if (!TextUtils.isEmpty(playerPosition)) {
                    if ("主教练".equals(playerPosition) || "守门员".equals(playerPosition)) {
                        bodyViewHolder.llData.setVisibility(View.INVISIBLE);
                    } else {
                        bodyViewHolder.llData.setVisibility(View.VISIBLE);
                    }
                }

                String country = bean.getCountry();

                // The country and a slash are added only when the country is present: country "A"
                // and position "B" give "A/B", an empty country gives just "B".
                String countryPrefix = "";
                if (!TextUtils.isEmpty(country)) {
                    countryPrefix = country + "/";
                }

                bodyViewHolder.tvGroupPos.setText(countryPrefix + bean.getPosition());
                // The three stat values are shown as the bean returns them; no counting or
                // formatting happens here.
                bodyViewHolder.tvChuChan.setText(bean.getFirst());
                bodyViewHolder.tvJinQiu.setText(bean.getIn_ball());
                bodyViewHolder.tvZhuGong.setText(bean.getHelp_ball());

                break;
        }

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A heading item must have isHead true and carry its text in headText, while player items
        // use the name, position and stat fields.
        if (mDatas.get(position).isHead()) {
            return CONTEST_HEAD;
        } else {
            return CONTEST_BODY;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class HeadViewHolder extends RecyclerView.ViewHolder {
        TextView tvHeadName;
        LinearLayout llData;

        HeadViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeadName = (TextView) itemView.findViewById(R.id.tv_head_name);
            llData = (LinearLayout) itemView.findViewById(R.id.ll_data);
        }
    }

    class BodyViewHolder extends RecyclerView.ViewHolder {
        TextView tvGroupName, tvGroupPos, tvChuChan, tvJinQiu, tvZhuGong;
        CircleImageView ciVHead;
        LinearLayout llData;

        BodyViewHolder(@NonNull View itemView) {
            super(itemView);
            ciVHead = (CircleImageView) itemView.findViewById(R.id.civ_person_head);
            tvGroupName = (TextView) itemView.findViewById(R.id.tv_group_pname);
            tvGroupPos = (TextView) itemView.findViewById(R.id.tv_group_postion);
            tvChuChan = (TextView) itemView.findViewById(R.id.tv_chuchang);
            tvJinQiu = (TextView) itemView.findViewById(R.id.tv_jinqiu);
            tvZhuGong = (TextView) itemView.findViewById(R.id.tv_zhugong);
            // Player rows look up their stat block under its own id, separate from the heading
            // layout's ll_data.
            llData = (LinearLayout) itemView.findViewById(R.id.ll_body_data);
        }
    }
}
