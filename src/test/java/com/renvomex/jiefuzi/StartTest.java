package com.renvomex.jiefuzi;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startReachesHomeList() {
        JieFuZi.getInstance().markFlag("100");
        MainActivity main = App.start();
        RecyclerView home = App.list(main.findViewById(R.id.activity_main_container), R.id.public_list);
        assertEquals(5, home.getAdapter().getItemCount());
    }
}
