// Stand-in for the Umeng share SDK (com.umeng.socialize, not served by Maven Central): only the members this app uses.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Entry of the share service. Shares here finish without leaving the app, so no activity result
 * is ever waited for.
 */
public class UMShareAPI {

    public static UMShareAPI get(Context context) {
        return new UMShareAPI();
    }

    /** Result of a share platform's screen; none is opened here, so there is nothing to pass on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
