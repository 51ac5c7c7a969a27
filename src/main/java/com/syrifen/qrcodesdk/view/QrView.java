/*
 * Plain custom View with only a Context constructor and no drawing.
 */
package com.syrifen.qrcodesdk.view;

import android.content.Context;
import android.view.View;

public class QrView extends View {

    public QrView(Context context) {
        super(context);
    }
}
