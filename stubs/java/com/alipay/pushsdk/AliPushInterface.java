// Stand-in (stubs/) for the mPaaS push SDK: init registers the device for the push app id and hands
// the app its registration id as the SDK does, with the <package>.push.action.REGISTRATION_ID
// intent (extra push_adtoken) to the app's push service. No push server sends messages here.
package com.alipay.pushsdk;

import android.content.Context;
import android.content.Intent;

import com.ut.device.UTDevice;

import java.util.UUID;

public class AliPushInterface {
    public static void init(Context context, String appId) {
        String token = UUID.nameUUIDFromBytes((appId + "/" + UTDevice.getUtdid(context)).getBytes()).toString();
        Intent intent = new Intent(context.getPackageName() + ".push.action.REGISTRATION_ID");
        intent.setPackage(context.getPackageName());
        intent.putExtra("push_adtoken", token);
        context.startService(intent);
    }
}
