// Stand-in for expandablerecyclerview 3.0.0-RC1 com.bignerdranch.expandablerecyclerview.ChildViewHolder (served only on android.support; androidx version).
package com.bignerdranch.expandablerecyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ChildViewHolder<C> extends RecyclerView.ViewHolder {
    public ChildViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
