/*
 * Broadcast receiver that shows a short "alarm" toast on each delivery, then starts QService with
 * the getQrToken action.
 */
package com.syrifen.qrlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //在指定的时间执行你要做的操作
        Toast.makeText(context,"alarm",Toast.LENGTH_SHORT).show();
        Intent i = new Intent(context, QService.class);
        i.setAction("com.syrifen.qrlib.action.getQrToken");
        context.startService(i);
    }
}
