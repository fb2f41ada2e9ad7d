package com.renvomex.jiefuzi.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.api.ApiClient;
import com.renvomex.jiefuzi.api.ResultCallback;
import com.renvomex.jiefuzi.model.Bean;
import com.renvomex.jiefuzi.ui.adapter.CouponListAdapter;

public class MyCouponActivity extends AppCompatActivity
        implements OnRefreshListener, ResultCallback {
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private CouponListAdapter couponAdapter = new CouponListAdapter();

    /**
     * Stops the spinner on every reply, success or not. The list is replaced for status 200 with a
     * coupon list, empty or not, so only a failed reply leaves the previous coupons on screen.
     */
    @Override
    public void onResult(Bean bean) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (bean.status == 200 && bean.data != null && bean.data.couponList != null) {
            couponAdapter.setCoupons(bean.data.couponList);
        }
    }

    @Override
    public void onRefresh() {
        // The null check covers calls made before onCreate assigns refreshLayout. onCreate itself
        // assigns it before calling onRefresh().
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
        //请求优惠券
        ApiClient.getInstance().getCoupons(this, "1", true, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        Toolbar toolbar = (Toolbar) findViewById(R.id.public_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        recyclerView = (RecyclerView) findViewById(R.id.activity_my_coupon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(couponAdapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_my_coupon_refresh);
        refreshLayout.setOnRefreshListener(this);
        // Runs after the adapter and listener are in place, so the first reply has a list to fill.
        onRefresh();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
