/*
 * A fragment that shows one article in a WebView, loading the URL passed under ARG_LINK. UiHelpers
 * supplies that URL for the side pane, and ArticleDetailActivity does so on a phone.
 */
package com.lansator.leali.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lansator.leali.meizu.blog.R;

/**
 * Shows the article whose link is in the arguments; without arguments it stays empty.
 */
public class ArticleDetailFragment extends Fragment {

    public static final String ARG_LINK = "link";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The last argument is false so that the fragment manager, not the inflater, attaches the
        // view to the container.
        View rootView = inflater.inflate(R.layout.article_detail, container, false);
        WebView article = (WebView)rootView.findViewById(R.id.article);
        // Pages the article links to open here too, not in the browser.
        article.setWebViewClient(new WebViewClient());
        // With no Bundle, or a Bundle without ARG_LINK, link is null and nothing is loaded, so the
        // view stays blank.
        String link = getArguments() == null ? null : getArguments().getString(ARG_LINK);
        if(link != null) article.loadUrl(link);
        return rootView;
    }
}
