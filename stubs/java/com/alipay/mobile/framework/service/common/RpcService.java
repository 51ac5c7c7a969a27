// Stand-in (stubs/) for the mPaaS RPC service: getRpcProxy gives a proxy of an RPC interface whose
// calls are POSTed, the arguments as a JSON array, to <com.syrifen.api.url>mpaas/rpc with the
// method's @OperationType in the Operation-Type header; the JSON answer is read as the method's
// return type. The replacement server serves no RPC operation: no job of the app calls one.
package com.alipay.mobile.framework.service.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;

public class RpcService {

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                String answer = post(method.getAnnotation(OperationType.class).value(), JSON.toJSONString(args));
                return method.getReturnType() == void.class ? null : JSON.parseObject(answer, method.getGenericReturnType());
            }
        });
    }

    private static String post(String operationType, String body) throws Exception {
        Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
        String base = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("com.syrifen.api.url");
        HttpURLConnection connection = (HttpURLConnection) new URL(new URL(base), "mpaas/rpc").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Operation-Type", operationType);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return answer.toString("UTF-8");
    }
}
