/*
 * Shows downloaded media in six tabs, one fragment per source, inside a ViewPager linked to a
 * TabLayout. onCreate shows an interstitial, then initViews builds the pager through
 * setupViewPager and creates the tabs from the adapter's titles. It then gives each tab a custom
 * view and calls Utils.createFileFolder. ViewPagerAdapter keeps fragments and titles in two lists
 * indexed together.
 */
package com.melsania.hdvideodownloader.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melsania.hdvideodownloader.Ads.FB.CommonInterstitial;
import com.melsania.hdvideodownloader.Ads.FB.FbNativeBanner;
import com.melsania.hdvideodownloader.R;
import com.melsania.hdvideodownloader.fragment.Frg_FBDownloaded;
import com.melsania.hdvideodownloader.fragment.Frg_InstaDownloaded;
import com.melsania.hdvideodownloader.fragment.Frg_PintrestDownloaded;
import com.melsania.hdvideodownloader.fragment.Frg_TikTokDownloaded;
import com.melsania.hdvideodownloader.fragment.Frg_TwitterDownloaded;
import com.melsania.hdvideodownloader.fragment.Frg_WhatsAppDowndleded;
import com.melsania.hdvideodownloader.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class Act_Download extends AppCompatActivity {
    /**
     * Set in onCreate before initViews, which reads it for the fragment manager and the tab
     * inflater; it is null until then.
     */
    Act_Download activity;

    private ImageView imBack;
    private TabLayout tabs;
    private ViewPager viewpager;

    /**
     * The order of addFragment() calls sets the tab order, and each page title comes from the same
     * index. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the visible page.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(activity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        viewPagerAdapter.addFragment(new Frg_InstaDownloaded(), "Instagram");
        viewPagerAdapter.addFragment(new Frg_WhatsAppDowndleded(), "Whatsapp");
        viewPagerAdapter.addFragment(new Frg_TikTokDownloaded(), "TikTok");
        viewPagerAdapter.addFragment(new Frg_FBDownloaded(), "Facebook");
        viewPagerAdapter.addFragment(new Frg_TwitterDownloaded(), "Twitter");
        viewPagerAdapter.addFragment(new Frg_PintrestDownloaded(), "Pintrest");
        viewPager.setAdapter(viewPagerAdapter);
        // With six pages, a limit of 5 on each side of the current page keeps every page created,
        // whichever tab is shown.
        viewPager.setOffscreenPageLimit(5);
    }

    public void initViews(){
        viewpager = findViewById(R.id.viewpager);
        tabs = findViewById(R.id.tabs);
        imBack = findViewById(R.id.imBack);

        // Normal and selected text colours are both white, so the selected tab is not marked by
        // text colour.
        tabs.setTabTextColors(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"));
        setupViewPager(viewpager);
        // Creates one tab per adapter page, titled by getPageTitle, so it must follow
        // setupViewPager.
        tabs.setupWithViewPager(viewpager);
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Runs after setupWithViewPager has created the tabs. Each tab gets its own inflated view,
        // and with no parent given, the layout root's layout params are not applied.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TabLayout.Tab tab = tabs.getTabAt(i);
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_tablayout, null);
            tab.setCustomView(tv);
        }
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        Utils.createFileFolder();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity = this;
        CommonInterstitial.ShowInterstitialAd(this);
        initViews();

        new FbNativeBanner(Act_Download.this, findViewById(R.id.native_banner_ad_container),getResources().getString(R.string.fbNativeBanner));
    }
    /**
     * getItem, getCount and getPageTitle read two lists kept in step by addFragment, so every
     * addFragment call has to come before setAdapter.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager fragmentManager, int behavior) {
            super(fragmentManager, behavior);
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        /**
         * Returns the instance created in setupViewPager, not a new one.
         */
        public Fragment getItem(int i) {
            return mFragmentList.get(i);
        }

        public int getCount() {
            return mFragmentList.size();
        }

        public CharSequence getPageTitle(int i) {
            return mFragmentTitleList.get(i);
        }
    }
}
