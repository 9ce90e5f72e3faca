/*
 * Short-lived activity that start launches at most once per process through a static flag.
 * onCreate registers the activity with RewardAdvertiseWareHouse and finishes it at once.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

public class AdvertiseRewardLoadActivity extends AppCompatActivity {

    /**
     * Nothing here sets the flag back to false, so after the first start call later calls return
     * without launching.
     */
    private static boolean launched;

    public static void start(Context context){
        if(launched){
            return;
        }
        Intent intent = new Intent(context, AdvertiseRewardLoadActivity.class);
        // NEW_TASK lets start be called with a non-activity Context, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
        launched =  true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The reference is stored before finish, so the warehouse holds an activity that is
        // already finishing.
        RewardAdvertiseWareHouse.getInstance().activity = this;
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }
}
