package com.belbenor.jilianshe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belbenor.jilianshe.fragment.BindNewPhoneStep1Fragment;

/**
 * Changes the account's mobile number. The work is done by BindNewPhoneStep1Fragment, which this
 * screen places in its fragment container.
 */
public class BindNewsPhoneActivity extends BaseActivity {

    public static void forward(Context context) {
        Intent intent = new Intent(context, BindNewsPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_news_phone);
        setStutaBarTextColorIsBlack(true);

        // After a recreation the fragment manager has already restored the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, new BindNewPhoneStep1Fragment())
                    .commit();
        }
    }
}
