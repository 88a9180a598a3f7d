/*
 * Shows a vertical list of the boards passed in the "intent_key_board_list" extra, with no
 * banners, after dropping entries whose id is empty. The toolbar's up arrow just finishes the
 * activity.
 */
package com.ixdelin.mobile.module.forum.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixdelin.mobile.module.forum.R;
import com.ixdelin.mobile.module.forum.adapter.BoardAdapter;
import com.ixdelin.mobile.module.forum.models.Banner;
import com.ixdelin.mobile.module.forum.models.Board;

import java.util.ArrayList;

/**
 * 全部版块 ("intent_key_board_list").
 */
public class MoreBoardActivity extends AppCompatActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mforum_activity_more_board);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<Board> boards = new ArrayList<>();
        // The extra is read as a serialized ArrayList. A missing extra gives null, which leaves
        // the list empty, while an extra of another type fails this cast.
        ArrayList<Board> list = (ArrayList<Board>) getIntent().getSerializableExtra("intent_key_board_list");
        if (list != null) {
            // TextUtils.isEmpty treats both a null id and "" as missing, so either kind of entry
            // is skipped.
            for (Board board : list) {
                // the "more" cell of the quick grid is a board without id
                if (!TextUtils.isEmpty(board.getId())) {
                    boards.add(board);
                }
            }
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // BoardAdapter takes banners as well as boards; an empty banner list is given because this
        // page lists boards only.
        recyclerView.setAdapter(new BoardAdapter(this, new ArrayList<Banner>(), boards));
    }
}
