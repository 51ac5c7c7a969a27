// Stand-in (stubs/) for the Alipay Inside SDK's request to withdraw the bus-code authorisation.
package com.alipay.android.phone.inside.api.model.buscode;

public class BusUnauthModel {
}
