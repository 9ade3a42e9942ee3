/*
 * Shows five fragment pages in a ViewPager2 tied to a BottomNavigationView so that each one
 * follows the other, and sends one GET request whose result is only logged. initView must find
 * both views before either setup step runs, because both steps use the two fields. onCreate turns
 * on StrictMode logging only for debuggable builds.
 */
package com.velvidex.a;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velvidex.a.adapter.ViewPagerAdapter;
import com.velvidex.a.base.BaseActivity;
import com.velvidex.a.base.BaseFragment;
import com.velvidex.a.http.ApiResponse;
import com.velvidex.a.http.HttpClient;
import com.velvidex.a.http.HttpResponseCallback;
import com.velvidex.a.http.bean.DataBean;
import com.velvidex.a.ui.fragment.Tab1Fragment;
import com.velvidex.a.ui.fragment.Tab2Fragment;
import com.velvidex.a.ui.fragment.Tab3Fragment;
import com.velvidex.a.ui.fragment.Tab4Fragment;
import com.velvidex.a.ui.fragment.Tab5Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AMainActivity extends BaseActivity {
    private static final String TAG = "TAG_AMainActivity";
    /**
     * Null until initViews runs; the pager and the navigation listeners are both wired through
     * these two fields.
     */
    private ViewPager2 mViewPager;
    private BottomNavigationView mBottomNavigationView;

    private void initViews() {
        mBottomNavigationView = findViewById(R.id.bottom_navigation_view);
        mViewPager = findViewById(R.id.view_pager);
    }

    /**
     * Links the two views both ways: swiping selects the matching menu item, and tapping an item
     * moves the pager.
     */
    private void setupBottomNavigation() {
        // 连接ViewPager2和BottomNavigationView
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // Maps a page index to a menu id, so position 2 selects R.id.tab_3. A position
                // outside 0–4 leaves the selection unchanged.
                switch (position) {
                    case 0:
                        // setSelectedItemId also calls the item-selected listener below, which
                        // sends the pager to the page it already shows.
                        mBottomNavigationView.setSelectedItemId(R.id.tab_1);
                        break;
                    case 1:
                        mBottomNavigationView.setSelectedItemId(R.id.tab_2);
                        break;
                    case 2:
                        mBottomNavigationView.setSelectedItemId(R.id.tab_3);
                        break;
                    case 3:
                        mBottomNavigationView.setSelectedItemId(R.id.tab_4);
                        break;
                    case 4:
                        mBottomNavigationView.setSelectedItemId(R.id.tab_5);
                        break;
                }
            }
        });
        // 设置导航选择 Listener
        mBottomNavigationView.setOnItemSelectedListener(item -> {
            // Returning true lets the tapped item show as selected. An id not matched here returns
            // false, and the old selection stays.
            int itemId = item.getItemId();
            if (itemId == R.id.tab_1) {
                // Passing false jumps without a smooth scroll, so tapping tab_5 from page 0 skips
                // past pages 1 to 3.
                mViewPager.setCurrentItem(0, false);
                return true;
            } else if (itemId == R.id.tab_2) {
                mViewPager.setCurrentItem(1, false);
                return true;
            } else if (itemId == R.id.tab_3) {
                mViewPager.setCurrentItem(2, false);
                return true;
            } else if (itemId == R.id.tab_4) {
                mViewPager.setCurrentItem(3, false);
                return true;
            } else if (itemId == R.id.tab_5) {
                mViewPager.setCurrentItem(4, false);
                return true;
            }
            return false;
        });

        // 设置重新选择Listener
        mBottomNavigationView.setOnItemReselectedListener(item -> {
            // 可以处理重复选择逻辑，如滚动到顶部
        });
    }

    private void setupViewPager() {

        // The order of this list is the page order and must match the index-to-id mapping in
        // setupBottomNavigation.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new Tab1Fragment());
        fragments.add(new Tab2Fragment());
        fragments.add(new Tab3Fragment());
        fragments.add(new Tab4Fragment());
        fragments.add(new Tab5Fragment());

        ViewPagerAdapter adapter = new ViewPagerAdapter(this, fragments);
        mViewPager.setAdapter(adapter);

        // 设置预加载
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_main_a;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The policies are set after super.onCreate, so any disk or network work done before this
        // call is not reported.
        turnOnStrictMode();
    }

    @Override
    public void initData() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer your_token");
        headers.put("Content-Type", "application/json");
        Map<String, String> params = new HashMap<>();
        params.put("type", "cancer");
        params.put("time", "today");
        // The params map supplies the query values type and time, and the second argument is null.
        HttpClient.getInstance().get("https://v2.xxapi.cn/api/horoscope", null, params,
                new HttpResponseCallback<ApiResponse<DataBean>>() {
                    @Override
                    public void onSuccess(ApiResponse<DataBean> response, int statusCode) {
                        // A response can arrive but still report failure through isSuccess. In
                        // that case it goes to onFailure with the server's message and no
                        // throwable, so both kinds of failure give the same log line.
                        if (response.isSuccess()){
                            Log.i(TAG, "onSuccess: "+response.getData().toString());
                        }else {
                            onFailure(response.getMessage(), null);
                        }
                    }

                    @Override
                    public void onFailure(String error, Throwable throwable) {
                        Log.i(TAG, "onFailure: "+error);
                    }
                });
    }

    @Override
    public void initView() {
        // 初始化视图
        initViews();
        // 设置底部导航
        setupBottomNavigation();
        // 设置ViewPager
        setupViewPager();
    }

    private void turnOnStrictMode() {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, so builds that are not
        // debuggable skip both policies.
        boolean isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        if (isDebug) {
            Log.i(TAG, "turnOnStrictMode open !!!!");
            // With detectAll and penaltyLog, violations are only written to logcat and nothing
            // crashes. The thread policy covers the thread that calls it, here the main thread.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build());
        }
    }
}
