/*
 * Shows a tree of AreaEntity items as a flat RecyclerView list: expanding a node inserts its
 * children right after it, and collapsing removes them along with their expandable descendants.
 * toggle is the entry point; it flips the node's expand flag, edits datas, then redraws the whole
 * list with notifyDataSetChanged.
 */
package com.ixnedex.banpeiuser.ui.adapter;

import android.widget.TextView;

import com.ixnedex.banpeiuser.R;
import com.ixnedex.banpeiuser.model.AreaEntity;
import com.sky.adapter.RecyclerAdapter;
import com.sky.adapter.RecyclerHolder;

import java.util.List;

public class TreeAdapter extends RecyclerAdapter<AreaEntity> {

    public TreeAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void toggle(int positon) {
        AreaEntity areaEntity = datas.get(positon);
        // A true hasLeaf marks a node with no children, so it never expands.
        if (areaEntity.hasLeaf()) return; // 没有孩子直接跳过
        areaEntity.setExpand(!areaEntity.isExpand());
       if (areaEntity.isExpand()) addAreas(positon,areaEntity);
        else removeAreas(areaEntity);
        notifyDataSetChanged();
    }

    private void removeAreas(AreaEntity areaEntity) {
        List<AreaEntity> area = areaEntity.getItems();
        for (int i = 0; i < area.size(); i++) {
            AreaEntity entity = area.get(i);
            // A child is removed after its own descendants, so the recursion clears the whole
            // subtree from datas.
            if (!entity.hasLeaf()) {//递归删除其下所有孩子
                removeAreas(entity);
            }
            datas.remove(area.get(i));
        }
    }

    private void addAreas(int positon,AreaEntity areaEntity){
        // The children get a new AreaEntity as parent, copying the toggled node's parent, expand
        // flag, name, id and level. They are then inserted from positon + 1: toggling the node at
        // 2 with three children puts them at 3, 4 and 5.
        AreaEntity entity = new AreaEntity();
        entity.setParent(areaEntity.getParent());
        entity.setExpand(areaEntity.isExpand());
        entity.setName(areaEntity.getName());
        entity.setId(areaEntity.getId());
        entity.setLevel(areaEntity.getLevel());
        for (int i = 0; i < areaEntity.getItems().size(); i++) {
            areaEntity.getItems().get(i).setParent(entity);
        }
        datas.addAll(positon + 1,areaEntity.getItems());
    }

    @Override
    protected void onAchieveHolder(RecyclerHolder holder, int position) {
        AreaEntity areaEntity = datas.get(position);
        TextView tv = holder.getView(R.id.txt_area);
        // Left padding is level times the wh_20 dimension, so level 2 is indented two steps; right
        // padding is one step.
        tv.setPadding((int) (areaEntity.getLevel() * context.getResources().getDimension(R.dimen.wh_20)),3
                ,(int) context.getResources().getDimension(R.dimen.wh_20),3);
        tv.setText(areaEntity.getName());
        if (areaEntity.hasLeaf()) tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,0,0);
        else {
            if (areaEntity.isExpand()) tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_arrow_down_gray,0);
            else tv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,0,R.mipmap.ic_right_arrow,0);
        }
    }
}
