/*
 * Chooses where content goes according to screen size. isDualPane reads the size class from the
 * configuration. loadArticle either fills the side pane on a large screen or starts
 * ArticleDetailActivity with the link on a phone. The two fragment methods build transactions that
 * replace whatever fragment is in the target container, so only one list, error or article
 * fragment sits there at a time.
 */
package com.lansator.leali.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lansator.leali.fragments.ArticleDetailFragment;
import com.lansator.leali.fragments.LoadErrorFragment;
import com.lansator.leali.meizu.blog.ArticleDetailActivity;
import com.lansator.leali.meizu.blog.R;

/**
 * Fragment and activity switching shared by the activities and the list fragment.
 */
public class UiHelpers {

    public UiHelpers(Context context){
        // No state: each call names the context it works on.
    }

    /**
     * True on a large screen, the configuration that selects layout-large/activity_main, the only
     * main layout with the article_container pane.
     */
    public boolean isDualPane(Context c){
        // The mask keeps only the size bits of screenLayout. Both large and xlarge pass the
        // comparison, and small or normal fail it.
        int size = c.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void loadErrorFragment(Activity activity){
        // Replaces the fragment in R.id.container, such as the article list, and commits the
        // transaction asynchronously.
        activity.getFragmentManager().beginTransaction().replace(R.id.container, new LoadErrorFragment()).commit();
    }

    /**
     * Opens the link in the article pane on a large screen, in ArticleDetailActivity on a phone.
     */
    public void loadArticle(Activity activity, String link){
        // The same test is repeated inside loadArticleFragment, so that method can be called
        // directly from anywhere.
        if(isDualPane(activity)){
            loadArticleFragment(activity, link);
        }else{
            Intent i = new Intent(activity, ArticleDetailActivity.class);
            i.putExtra(ArticleDetailFragment.ARG_LINK, link);
            activity.startActivity(i);
        }
    }

    /**
     * Shows the link in the article pane; on a phone there is no pane and nothing happens.
     */
    public void loadArticleFragment(Activity activity, String link){
        if(!isDualPane(activity)) return;
        Bundle args = new Bundle();
        args.putString(ArticleDetailFragment.ARG_LINK, link);
        Fragment fragment = new ArticleDetailFragment();
        fragment.setArguments(args);
        // Replaces the article shown before, so each tap swaps the pane's content instead of
        // stacking fragments.
        activity.getFragmentManager().beginTransaction().replace(R.id.article_container, fragment).commit();
    }
}
