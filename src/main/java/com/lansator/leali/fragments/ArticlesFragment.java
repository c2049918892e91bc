/*
 * Shows the articles of one feed: it downloads the feed to a local file with Ion, parses it into
 * Item objects and lists them through ArticlesAdapter. The feed URL is a built-in default unless
 * the host passes one under the "URL" argument. Connectivity is checked once in onCreate; when
 * offline, onCreateView shows the error fragment instead of loading. After a successful parse the
 * first article opens through UiHelpers.loadArticleFragment, and tapping a row opens that row's
 * link. The reload menu action clears the list and downloads again.
 */
package com.lansator.leali.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.lansator.leali.adapters.ArticlesAdapter;
import com.lansator.leali.meizu.blog.MainActivity;
import com.lansator.leali.meizu.blog.R;
import com.lansator.leali.parser.Item;
import com.lansator.leali.parser.ManifestXmlParser;
import com.lansator.leali.utils.Helpers;
import com.lansator.leali.utils.UiHelpers;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class ArticlesFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * When arguments exist, onCreate replaces this with the "URL" argument;
     * MainActivity.changeFragment stores the feed address under that key.
     */
    private String URL = "http://feeds.feedburner.com/ExampleBlog?format=xml";
    private Helpers mHelpers;
    private UiHelpers mUiHelpers;
    private String filePath;
    private String TAG = getClass().getName();
    private ListView mList;
    private ProgressBar mLoad;
    private boolean isDualPane = false;
    private ArticlesAdapter mAdapter;
    private boolean isConnected = false;
    private Context context;
    /**
     * Each successful load sets this and hands the same list to the adapter, so a row position
     * from onItemClick indexes it directly.
     */
    private ArrayList<Item> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every download writes to this one file, overwriting the previous feed.
        filePath = getActivity().getFilesDir().getAbsolutePath() + "/feed.xml";
        context = getActivity();
        Log.d("PATH", filePath);
        mUiHelpers = new UiHelpers(getActivity());
        mHelpers = new Helpers();
        isDualPane = mUiHelpers.isDualPane(getActivity());
        isConnected = mHelpers.isConnected(getActivity());
        Bundle args = getArguments();
        if(args != null){
            URL = args.getString("URL");
        }
        // Without this, onCreateOptionsMenu is not called and the reload action never appears.
        setHasOptionsMenu(true);
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.articles_list, container, false);
        mList = (ListView)rootView.findViewById(R.id.list);
        mLoad = (ProgressBar)rootView.findViewById(R.id.progress_load);
        mList.setOnItemClickListener(this);
        ((MainActivity) context).onFragmentLoadingComplete();
        if(!isConnected) mUiHelpers.loadErrorFragment(getActivity());
        else{
              load(mList);
        }
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_reload){
            // Emptying the list first makes the old rows disappear while the new download runs;
            // the check skips a list that was never loaded or is already empty.
            if(mAdapter != null && mAdapter.getCount() != 0) mAdapter.removeAll();
            load(mList);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mUiHelpers.loadArticle(getActivity(), items.get(position).getLink());
    }

    /**
     * Scarica il feed e aggiorna gli articoli nella lista
     */
    public void load(final ListView listView){
        setProgressVisible(true);
        // Ion downloads the URL straight into filePath and passes that file to the callback when
        // the download ends.
        Ion.with(getActivity())
                .load(URL)
                .write(new File(filePath))
                .setCallback(new FutureCallback<File>() {
                    @Override
                    public void onCompleted(Exception e, File file) {
                        // Any exception here, including an empty feed reaching items.get(0), ends in
                        // the error fragment.
                        try{
                            ManifestXmlParser mParser = new ManifestXmlParser();
                            try {
                                items = mParser.parse(file, getActivity());
                                // Each load builds a new adapter around the newly parsed list
                                // instead of refilling the old one.
                                mAdapter = new ArticlesAdapter(getActivity(), items);
                                listView.setAdapter(mAdapter);
                                setProgressVisible(false);
                                mUiHelpers.loadArticleFragment(getActivity(),items.get(0).getLink());
                            } catch (IOException e1) {
                                e1.printStackTrace();
                                mUiHelpers.loadErrorFragment(getActivity());
                            }
                        }catch (Exception ex){
                            Log.d(TAG, "Error while downloading file. Aborting...");
                            mUiHelpers.loadErrorFragment(getActivity());
                        }

                    }
                });
    }

    private void setProgressVisible(boolean value){
        // GONE, unlike INVISIBLE, frees the progress bar's space once loading ends.
        if(value) mLoad.setVisibility(View.VISIBLE);
        else mLoad.setVisibility(View.GONE);
    }
}
