/*
 * Runs the main screen, where a navigation drawer lists feed categories and picking one replaces
 * the ArticlesFragment in the container with one built for that category's feed URL. On tablets,
 * as judged by UiHelpers.isDualPane, an ArticleDetailFragment is added alongside it in its own
 * container. A footer under the drawer list holds four buttons that open web pages in a browser.
 * When a new ArticlesFragment builds its view it calls onFragmentLoadingComplete, which closes the
 * drawer 200 ms later. onResume starts UpdateService if the service is not running and a network
 * is connected.
 */
package com.lansator.leali.meizu.blog;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.balysv.material.drawable.menu.MaterialMenuDrawable;
import com.balysv.material.drawable.menu.MaterialMenuView;
import com.lansator.leali.adapters.MenuBaseAdapter;
import com.lansator.leali.fragments.ArticleDetailFragment;
import com.lansator.leali.fragments.ArticlesFragment;
import com.lansator.leali.interfaces.OnFragmentLoadedListener;
import com.lansator.leali.utils.UiHelpers;

public class MainActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnFragmentLoadedListener {

    private MenuBaseAdapter mAdapter;
    private DrawerLayout mMenu;
    private ActionBar mActionBar;
    private ListView mList;
    private MaterialMenuView materialMenu;
    private MaterialMenuDrawable.IconState mState = MaterialMenuDrawable.IconState.BURGER;
    /**
     * The field is static and so shared across instances; each onCreate recomputes it.
     */
    private static boolean isTablet = false;
    private UiHelpers mUiHelpers;
    /**
     * onItemClick indexes this by drawer row position, so it needs one entry per row of
     * R.array.menu_values, in the same order.
     */
    private String[] urls = {"http://feeds.feedburner.com/ExampleBlog?format=xml",
                                    "http://blog.example/category/news/feed/",
                                    "http://blog.example/category/device-one/feed/",
                                    "http://blog.example/category/device-two/feed/",
                                    "http://blog.example/category/device-three/feed/",
                                    "http://blog.example/category/reviews/feed/"};

    /**
     * onClick indexes this array, and entries 0 to 3 match the four footer buttons in the order of
     * its cases.
     */
    private String[] socials = {"https://www.facebook.com/exampleblog", "https://twitter.com/exampleblog",
            "https://plus.google.com/+ExampleBlog/posts", "https://www.youtube.com/user/exampleblog"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mUiHelpers = new UiHelpers(this);
        isTablet = mUiHelpers.isDualPane(this);
        mActionBar = getActionBar();
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        View actionBarView = getLayoutInflater().inflate(R.layout.ab_layout, null);
        TextView title = (TextView)actionBarView.findViewById(R.id.title);
        title.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf"));
        title.setText(R.string.app_name);
        mActionBar.setCustomView(actionBarView);
        mMenu = (DrawerLayout)findViewById(R.id.drawer_layout);
        mList = (ListView)findViewById(R.id.left_drawer);
        materialMenu = (MaterialMenuView)actionBarView.findViewById(R.id.action_bar_menu);
        materialMenu.setOnClickListener(this);
        mAdapter = new MenuBaseAdapter(this, getResources().getStringArray(R.array.menu_values));
        mList.setAdapter(mAdapter);
        View footer = getLayoutInflater().inflate(R.layout.menu_footer, null);
        // Passing false makes the footer unselectable, so item clicks come only from menu rows and
        // positions stay within urls; the footer's buttons get their own click listeners below.
        mList.addFooterView(footer, null, false);
        mList.setOnItemClickListener(this);

        // The listener keeps the icon in sync whether the drawer is opened or closed by a swipe or
        // by the button.
        mMenu.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                materialMenu.animateState(MaterialMenuDrawable.IconState.ARROW);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                materialMenu.animateState(MaterialMenuDrawable.IconState.BURGER);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });


        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the fragments already added and adding them again would stack a second copy.
        if(savedInstanceState == null){
            getFragmentManager().beginTransaction().add(R.id.container, new ArticlesFragment()).commit();
            if(isTablet) getFragmentManager().beginTransaction().add(R.id.article_container, new ArticleDetailFragment()).commit();
        }

        mFacebook = footer.findViewById(R.id.facebook);
        mTwitter = footer.findViewById(R.id.twitter);
        mGoogle = footer.findViewById(R.id.gplus);
        mYoutube = footer.findViewById(R.id.youtube);
        mFacebook.setOnClickListener(this);
        mTwitter.setOnClickListener(this);
        mGoogle.setOnClickListener(this);
        mYoutube.setOnClickListener(this);
    }

    @Override
    public void onResume(){
        super.onResume();
        // Skipping a running service avoids a second startService call; BootReceiver also starts
        // the service on boot and on network changes.
        if(!isServiceRunning() && isConnected()) startService();
    }

    private void startService(){
        Intent i = new Intent(this, UpdateService.class);
        this.startService(i);
    }

    private boolean isServiceRunning(){
        boolean isRunning = false;
        ActivityManager manager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
        // This is the same check as BootReceiver.isServiceRunning, comparing every running service
        // by class name.
        for(ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)){
            if(UpdateService.class.getName().equals(info.service.getClassName())){
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    private boolean isConnected(){
        ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // A null NetworkInfo counts as not connected, and either network being CONNECTED is
        // enough.
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) || (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }

    private View mFacebook;
    private View mTwitter;
    private View mGoogle;
    private View mYoutube;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.action_bar_menu:
                // The next icon state follows the drawer's current state, and animateState runs at
                // once instead of waiting for the drawer listener.
                if(mMenu.isDrawerOpen(Gravity.LEFT)){
                    mState = MaterialMenuDrawable.IconState.BURGER;
                    mMenu.closeDrawer(Gravity.LEFT);
                }else{
                    mState = MaterialMenuDrawable.IconState.ARROW;
                    mMenu.openDrawer(Gravity.LEFT);
                }
                materialMenu.animateState(mState);
                break;
            case R.id.facebook:
                socialClick(socials[0]);
                break;
            case R.id.twitter:
                socialClick(socials[1]);
                break;
            case R.id.gplus:
                socialClick(socials[2]);
                break;
            case R.id.youtube:
                socialClick(socials[3]);
                break;
            default:
                break;
        }
    }

    private void socialClick(String url){
        // ACTION_VIEW on the parsed Uri lets the system choose an app to open the page.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void changeFragment(String url){
        Fragment fragment = new ArticlesFragment();

        Bundle args = new Bundle();
        args.putString("URL", url);
        fragment.setArguments(args);

        // replace drops the current list fragment, and the new one reads its feed URL from the
        // "URL" argument in its onCreate.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        changeFragment(urls[position]);
        // Highlights the chosen row; the drawer itself closes later, when the new fragment calls
        // onFragmentLoadingComplete.
        mAdapter.setSelection(position);
    }

    private void closeMenu(){
        // closeDrawer leads to onDrawerClosed, which turns the icon back into the burger.
        if(mMenu.isDrawerOpen(Gravity.LEFT)){
            mMenu.closeDrawer(Gravity.LEFT);
        }
    }

    @Override
    public void onFragmentLoadingComplete() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                closeMenu();
            }
        };

        // The Handler binds to the looper of the thread that creates it; fragment view creation
        // calls this method on the main thread, so closeMenu runs there 200 ms later.
        Handler h = new Handler();
        h.postDelayed(runnable,200);
    }
}
