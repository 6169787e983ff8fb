/*
 * Stops a service either with stopSelf or, when the flag a_4 is set, through the serviceClient
 * that ServiceHolder.init must create beforehand.
 */
package app.video;

import android.app.Service;

public class ServiceUtil {

	public static void stopService(Service service) {
		if (!com.qihoo360.replugin.e.a_4) {
			service.stopSelf();
			return ;
		}
		try {
			// Any exception, including one from an uninitialized serviceClient, is ignored.
			ServiceHolder.serviceClient.a(null, service);
		} catch (Exception e) {
		}
	}
	
	public static class ServiceHolder {
		public static void init(ClassLoader loader) {
			serviceClient = new com.qihoo360.replugin.b(loader, "com.qihoo360.loader2.mgr.PluginServiceClient",
					"stopSelf", new Class[]{
					Service.class});
		}
		
		private static com.qihoo360.replugin.b serviceClient;
	}
}
