// Stand-in for the update SDK's dialog screen: the app's subclass draws and runs the dialog.
package com.umeng.update;

import android.app.Activity;

public class UpdateDialogActivity extends Activity {
}
