/*
 * Hosts a single ArticleDetailFragment on its own screen and passes the launching intent's extras
 * through as the fragment's arguments. A custom action bar shows the app name and an arrow icon,
 * and tapping the arrow finishes the activity.
 */
package com.lansator.leali.meizu.blog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.balysv.material.drawable.menu.MaterialMenuView;
import com.lansator.leali.fragments.ArticleDetailFragment;

public class ArticleDetailActivity extends Activity implements View.OnClickListener {

    private ActionBar mActionBar;
    private MaterialMenuView materialMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_activity_detail);
        mActionBar = getActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(false);
        View actionBarView = getLayoutInflater().inflate(R.layout.ab_layout, null);
        TextView title = (TextView)actionBarView.findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        title.setText(R.string.app_name);
        materialMenu = (MaterialMenuView)actionBarView.findViewById(R.id.action_bar_menu);
        // The icon is set once as an arrow and never changes on this screen.
        materialMenu.setState(MaterialMenuDrawable.IconState.ARROW);
        materialMenu.setOnClickListener(this);
        mActionBar.setCustomView(actionBarView);

        Bundle args = getIntent().getExtras();
        Fragment fragment = new ArticleDetailFragment();
        fragment.setArguments(args);
        // This runs on every onCreate with no savedInstanceState check, so after recreation a new
        // fragment built from the same extras replaces the restored one.
        getFragmentManager().beginTransaction().replace(R.id.article_container, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        // materialMenu is the only view that registers this listener, so any click that reaches
        // here came from the back arrow.
        finish();
    }
}
