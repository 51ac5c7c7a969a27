// Stand-in (stubs/) for the Alipay Inside SDK's claim-a-card request: the same fields as the bus-code
// request.
package com.alipay.android.phone.inside.api.model.buscode;

public class BusReceiveCardModel extends BusGenModel {
}
