/*
 * Wraps a ShareData in a java.lang.reflect.Proxy whose handler calls callback.onBeforeShare before
 * forwarding each call to the target, so every method on the returned object, equals, hashCode and
 * toString included, first notifies the callback.
 */
package app.video;

import com.cj.video.wxapi.socialize.ShareCallback;
import com.cj.video.wxapi.socialize.ShareData;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 构建代理对象，每次调用目标方法之前先通知callback
 */
public class ShareProxyFactory {
    private final ShareCallback callback;

    public ShareProxyFactory(ShareCallback callback) {
        this.callback = callback;
    }

    public ShareData createProxy(final ShareData target) {
        Object o = Proxy.newProxyInstance(ShareData.class.getClassLoader(),
                new Class[]{ShareData.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        callback.onBeforeShare();
                        // With a null target the callback still fires and the call returns null.
                        if (target != null) {
                            return method.invoke(target, args);
                        }

                        return null;
                    }
                });
        return (ShareData) o;
    }
}
