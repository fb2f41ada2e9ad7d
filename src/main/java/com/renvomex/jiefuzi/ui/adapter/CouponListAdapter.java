/*
 * Shows a list of coupons, one fixed row layout each, and delegates the filling of each row to
 * CouponViewHolder.bind. setCoupons replaces the list and redraws all rows.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Coupon;

import java.util.ArrayList;

public class CouponListAdapter extends RecyclerView.Adapter {

    private ArrayList<Coupon> coupons;

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setCoupons is called.
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createCouponViewHolder(viewGroup, i);
    }

    /**
     * The view type argument is not used, because every row uses the same coupon layout.
     */
    public CouponViewHolder createCouponViewHolder(ViewGroup viewGroup, int i) {
        return new CouponViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.activity_my_coupon_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only ever creates CouponViewHolder.
        bindCoupon((CouponViewHolder) viewHolder, i);
    }

    public void bindCoupon(CouponViewHolder holder, int i) {
        holder.bind(coupons.get(i));
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }
}
