/*
 * Maps share types to handler class names and builds handlers by reflection through their
 * no-argument constructors, caching one instance per type. registerHandler sets or replaces a
 * class name and drops a stale instance, preloadHandlers fills the cache ahead of use, and
 * getHandler creates on demand and reruns setup with the context and the type's platform config on
 * each call.
 */
package app.video;

import android.content.Context;
import android.text.TextUtils;

import com.cj.video.wxapi.socialize.SocializeConfig;

import java.util.HashMap;
import java.util.Map;

public class ShareHandlerRegistry {
    private final Context context;
    private final Map<String, ShareHandler> handlerCache = new HashMap<>();
    private final Map<String, String> handlerClassNames = new HashMap<>();

    public ShareHandlerRegistry(Context context) {
        this.context = context;
    }

    /**
     * 预加载所有分享的处理类（即对所有处理类先调用new）
     */
    public void preloadHandlers() {
        for (Map.Entry<String, String> entry : handlerClassNames.entrySet()) {
            String type = entry.getKey();
            ShareHandler handler = handlerCache.get(type);
            if (handler == null) {
                String clsName = entry.getValue();
                handler = createHandler(clsName);
            }

            handlerCache.put(type, handler);
        }
    }

    /**
     * Returns null when clsName is null, the class is missing, lacks an accessible no-argument
     * constructor or is not a ShareHandler.
     */
    private ShareHandler createHandler(String clsName) {
        try {
            Class<?> c = Class.forName(clsName);

            return (ShareHandler) c.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public ShareHandler getHandler(String type) {
        ShareHandler handler = handlerCache.get(type);
        // containsKey stops a cached null from being retried: getHandler("x") for an unregistered
        // type fails creation and caches null, and later calls return null until registerHandler
        // gives x a class.
        if (handler == null && !handlerCache.containsKey(type)) {
            String clsName = handlerClassNames.get(type);
            handler = createHandler(clsName);
        }

        if (handler != null) {
            SocializeConfig.PlatformConfig config = SocializeConfig.getPlatformConfig(type);
            handler.setup(context, config);
        }

        // 将之前的缓存覆盖，此时缓存的handler才是已经调用过setup的
        handlerCache.put(type, handler);
        return handler;
    }

    public void registerHandler(String type, String clsName, boolean instant) {
        if (TextUtils.isEmpty(clsName) || TextUtils.isEmpty(type)) {
            return;
        }

        if (clsName.equals(handlerClassNames.get(type))) {
            // 已经有相同类名的Handler进行了注册
            // 若需马上创建对象则判断缓存中是否存在对象
            if (instant && handlerCache.get(type) == null) {
                handlerCache.put(type, createHandler(clsName));
            }
            return;
        }


        // 更新注册类名
        handlerClassNames.put(type, clsName);
        // Dropping the old instance makes the next getHandler build the new class.
        handlerCache.remove(type);
        if (instant) {
            // 立即将Handler的对象创建出来
            handlerCache.put(type, createHandler(clsName));
        }
    }
}
