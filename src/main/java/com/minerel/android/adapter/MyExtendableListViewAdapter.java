/*
 * Feeds an ExpandableListView in which each category is a non-clickable title row and all of that
 * category's items appear together in a single grid child row. The outer adapter reads the
 * category list given to the constructor. getChildView builds a fresh MyGridAdapter over the
 * selected category's items and attaches it to the row's MyGridView. Each grid cell shows an item
 * name and a Glide-loaded icon, and tapping a cell starts CircleActivity with that item's id and
 * name. Group ids and child ids are simply their positions.
 */
package com.minerel.android.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.minerel.android.R;
import com.minerel.android.activity.CircleActivity;
import com.minerel.android.bean.AiBaCircleBean;
import com.minerel.android.view.MyGridView;

import java.util.LinkedList;
import java.util.List;

/*
 *  Feature:
 *  Group数据展示
 */
public class MyExtendableListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Category list held by reference, not copied, so groups and grids reflect whatever it holds
     * when the list view asks for them.
     */
    private List<AiBaCircleBean.CatsBean> mDatas;
    private Context mcontext;
    @Override  
    public int getGroupCount() {  
        // One group per category, and each group with items has one child row (see getChildrenCount).
        return mDatas.size();
    }  

     
    /**
     * 获取组数据
     */ 
    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }  
      
    /**
     * 获取子item数据
     */ 
    @Override  
    public Object getChild(int groupPosition, int childPosition) {
        // Items are looked up by childPosition inside the group's content. Each group has at most
        // one child row, so the list view only asks with childPosition 0, which yields the group's
        // first item.
        return mDatas.get(groupPosition).getContent().get(childPosition); 
    }  
      
    /**
     * 获取组id
     */ 
    @Override  
    public long getGroupId(int groupPosition) {
        return groupPosition;  
    }  
      
    /**
     * 获取子item id
     */ 
    @Override  
    public long getChildId(int groupPosition, int childPosition) { 
        return childPosition;  
    }  
  
    @Override  
    public boolean hasStableIds() {
        return true;  
    }

    static class GroupViewHolder {
        TextView tvTitle;  
    }

    /**
     * 获取每个一级父元素的视图。
     */ 
    @Override  
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Holder pattern: a newly inflated row stores its TextView in the view tag and a recycled
        // row gets it back, so findViewById runs once per row view.
        GroupViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partent_item, parent, false);
            viewHolder = new GroupViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.label_group_normal);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.tvTitle.setText(mDatas.get(groupPosition).getCat_name());
        convertView.setEnabled(false);//父级View不可点击事件
        convertView.setClickable(false);
        return convertView;  
    }

    static class ChildViewHolder {
        MyGridView gridView;
    }  
      
    /**
     * 获取每个子元素item的视图。
     */ 
    @Override  
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder = null;
        if (convertView == null) {
            // Child row layout whose only looked-up view is the grid that holds every item of the
            // group.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.child_item, parent, false);
            viewHolder = new ChildViewHolder();
            viewHolder.gridView = (MyGridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }
        AiBaCircleBean.HotBean hotBean = (AiBaCircleBean.HotBean)mDatas.get(groupPosition).getContent().get(childPosition);
        // The grid gets the group's whole content list, not just the item at childPosition. This
        // field is overwritten on each bind and always holds the group bound most recently.
        gridContent = mDatas.get(groupPosition).getContent();
        // A new grid adapter is created on every bind, recycled rows included, so a reused row
        // never keeps the previous group's items.
        MyGridAdapter gridAdapter = new MyGridAdapter(gridContent);
        viewHolder.gridView.setAdapter(gridAdapter);//设置子数据源
        return convertView;
    }  
  
    @Override  
    public int getChildrenCount(int groupPosition) {
        // 1 when the group has items: they are laid out inside one grid instead of as separate
        // child rows; an empty group has no child.
        return mDatas.get(groupPosition).getContent().isEmpty() ? 0 : 1;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 设置一级Item的数据源
     */
    public MyExtendableListViewAdapter(List<AiBaCircleBean.CatsBean> mDatas){
        this.mDatas = mDatas;
    }

    /**
     * Content of the most recently bound group. The inner MyGridAdapter declares its own field of
     * the same name, which hides this one inside it.
     */
    private List<AiBaCircleBean.HotBean> gridContent;

    /**
     * 子Item数据适配器
     */
    class MyGridAdapter extends BaseAdapter{
        /** 子Item数据源*/
        protected List<AiBaCircleBean.HotBean> gridContent = new LinkedList<>();
        /**
         * 子Item构造函数
         */
        public MyGridAdapter(List<AiBaCircleBean.HotBean> gridContent) {
            // Copies the element references into the adapter's own LinkedList, so later adds or
            // removes on the group's list do not change this grid's count.
            this.gridContent.addAll(gridContent);
        }
        @Override
        public int getCount() {
            return gridContent.size();
        }

        @Override
        public Object getItem(int position) {
            return gridContent.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ChildGridViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_item, parent, false);
                viewHolder = new ChildGridViewHolder();
                viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.grid_name);
                viewHolder.ivHead = (ImageView) convertView.findViewById(R.id.grid_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildGridViewHolder) convertView.getTag();
            }
            final AiBaCircleBean.HotBean hotBean = gridContent.get(position);
            viewHolder.tvTitle.setText(hotBean.getCat_name());
            // Failed loads show the default bar image, and DiskCacheStrategy.ALL keeps both the
            // source and the transformed image in the disk cache.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.rightbar_img_default)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(parent.getContext())
                    .load(hotBean.getCat_url())
                    .apply(options)
                    .into(viewHolder.ivHead);
            // A listener is set on every bind and replaces the one from the item a recycled cell
            // showed before. The final position means a tap opens the item this cell was last
            // bound to.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AiBaCircleBean.HotBean clickHotBean = gridContent.get(position);
                    Intent intent = new Intent(parent.getContext(), CircleActivity.class);
                    // The item's id and name travel under the keys "cat_id" and "catName".
                    intent.putExtra("cat_id",clickHotBean.getId());
                    intent.putExtra("catName",clickHotBean.getCat_name());
                    parent.getContext().startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**ChildGridItemViewHolder*/
    static class ChildGridViewHolder {
        TextView tvTitle;
        ImageView ivHead;
    }
    
}
