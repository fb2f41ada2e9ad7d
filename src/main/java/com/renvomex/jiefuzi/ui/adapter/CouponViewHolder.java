/*
 * Holds and fills the views of one coupon row: name, amount, usage limit, code, and a vertical
 * stack of rule lines built freshly on each bind.
 */
package com.renvomex.jiefuzi.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvomex.jiefuzi.R;
import com.renvomex.jiefuzi.model.Coupon;

public class CouponViewHolder extends RecyclerView.ViewHolder {
    TextView name;
    TextView sum;
    TextView use;
    TextView code;
    LinearLayout ruleLayout;

    public CouponViewHolder(View itemView) {
        super(itemView);
        name = (TextView) itemView.findViewById(R.id.activity_my_coupon_list_item_name);
        sum = (TextView) itemView.findViewById(R.id.activity_my_coupon_list_item_sum);
        use = (TextView) itemView.findViewById(R.id.activity_my_coupon_list_item_use);
        code = (TextView) itemView.findViewById(R.id.activity_my_coupon_list_item_code);
        ruleLayout = (LinearLayout) itemView.findViewById(R.id.activity_my_coupon_list_item_role_layout);
    }

    public void bind(Coupon coupon) {
        name.setText(coupon.name);
        // The amount is shown as plain text, with no currency or formatting applied.
        sum.setText(String.valueOf(coupon.sum));
        // The usage field is shown after a fixed prefix label.
        use.setText("限：" + coupon.use);
        code.setText(coupon.code);
        // Clearing first stops rules from piling up, or staying from the previous coupon, when a
        // recycled row is bound again.
        ruleLayout.removeAllViews();
        // A null or empty rule list leaves the layout empty after the clear above.
        if (coupon.ruleList != null && coupon.ruleList.size() > 0) {
            for (String rule : coupon.ruleList) {
                // Each rule gets a new TextView at 10sp size, white text, and a leading bullet.
                // For example, a rule "A" is shown as "・A".
                TextView ruleText = new TextView(itemView.getContext());
                ruleText.setTextSize(10);
                ruleText.setText("・" + rule);
                ruleText.setTextColor(itemView.getContext().getResources().getColor(android.R.color.white));
                ruleLayout.addView(ruleText);
            }
        }
    }
}
