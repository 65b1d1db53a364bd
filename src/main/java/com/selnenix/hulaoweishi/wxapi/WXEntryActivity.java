/*
 * Receives the WeChat SDK callback intent, passes it to WeChatModule.handleIntent, then finishes
 * at once so no screen stays open.
 */
package com.selnenix.hulaoweishi.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity  extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WeChatModule.handleIntent(getIntent());
        finish();
    }
}
