/*
 * Sends EasyTouchService the start action and finishes inside onCreate, so it starts the service
 * without showing a screen of its own.
 */
package com.renrolin.easytouch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renrolin.service.EasyTouchService;

public class ShowIconActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent startIntent = new Intent(ShowIconActivity.this, EasyTouchService.class);
        startIntent.setAction(EasyTouchService.ACTION_START);
        startService(startIntent);
        finish();
    }
}
