/*
 * Shows the category strings passed in "arr_category" as a four-column grid over a
 * half-transparent backdrop. Tapping an item returns that string as "item_category_arr" with
 * RESULT_OK and closes with a slide-down animation. Tapping the backdrop or pressing back closes
 * it without setting a result.
 */
package com.velvalin.teacherplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalin.teacherplatform.R;
import com.velvalin.teacherplatform.adapter.SpaceItemDecoration;

public class RegisterCategoryActivity extends AppCompatActivity {

    /**
     * Null when the intent has no "arr_category" extra; the adapter then shows no items.
     */
    String[] categories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_category);
        // Dimmed backdrop around the grid; tapping it dismisses the screen.
        View view = findViewById(R.id.view_alpha);
        view.setAlpha(0.5f);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_from_bottom, R.anim.slide_to_bottom);
            }
        });


        //读取数据
        Intent intent = getIntent();
        if (intent != null) {
            categories = intent.getStringArrayExtra("arr_category");
        }

        RecyclerView recyclerView= (RecyclerView) findViewById(R.id.recycler_view);
        // Four items per row, with SpaceItemDecoration(30) adding spacing between cells.
        GridLayoutManager layoutManager=new GridLayoutManager(this, 4);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new CategoryAdapter(categories));
    }

    class CategoryAdapter extends RecyclerView.Adapter {
        String[] items;

        private CategoryAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view=View.inflate(RegisterCategoryActivity.this,R.layout.item_category_register,null);
            CategoryViewHolder viewHolder=new CategoryViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            CategoryViewHolder viewHolder= (CategoryViewHolder) holder;
            //填充数据
            viewHolder.titleView.setText(items[position]);
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //设置返回的intent
                    Intent intent = new Intent();
                    intent.putExtra("item_category_arr", items[position]);
                    // The result is set before finish so the calling activity receives the choice.
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.slide_to_bottom);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero items, so the grid stays empty instead of failing.
            return items != null ? items.length : 0;
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder{
            private TextView titleView;
            private RelativeLayout itemLayout;

            public CategoryViewHolder(View view) {
                super(view);
                titleView= (TextView) view.findViewById(R.id.tv_category);
                itemLayout= (RelativeLayout) view.findViewById(R.id.rl_category);
            }
        }
    }

    /**
     * Back closes the screen with the slide-down animation; other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(0, R.anim.slide_to_bottom);
        }
        return super.onKeyDown(keyCode, event);
    }
}
