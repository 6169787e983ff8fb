// Stand-in: okhttp 3.12.13's OkHttpClient under the obfuscated name that VpnEngine.createClient and
// HostEnvironment.getHttpClient use; the callers need only the type.
package okhttp3;

public class n extends OkHttpClient {
}
