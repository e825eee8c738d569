/*
 * Fixes the app's settings once, when the object is first used. The environment and server address
 * come from system properties, and every page URL is BASE_URL with a path appended by plain
 * concatenation. Only isInitialized can change afterwards.
 */
package app.util

/**
 * The app's settings. The environment and the server address are read from the Java system
 * properties h5app.environment and h5app.baseUrl when set; "sco" is the production environment.
 */
object AppConfig {
    @JvmField
    val environment: String = System.getProperty("h5app.environment") ?: "test"

    @JvmField
    val isProduction: Boolean = environment == "sco"

    /** Application key sent with the version request. */
    @JvmField
    val appKey: String = "h5app-sco"

    /** Set once the X5 core is usable (CpuArchChecker). */
    @JvmField
    var isInitialized = false

    /** The server; ends in '/'. */
    @JvmField
    val BASE_URL: String = System.getProperty("h5app.baseUrl") ?: "http://127.0.0.1:8765/"

    @JvmField
    val mobileAppUrl: String = BASE_URL + "mobile/index.html"

    @JvmField
    val carH5HomeUrl: String = BASE_URL + "car/index.html"

    @JvmField
    val homeUrl: String = mobileAppUrl

    @JvmField
    val privacyPolicyPath: String = "privacy.html"

    @JvmField
    val agreementPath: String = "agreement.html"

    @JvmField
    val versionUpdatePath: String = "app/version"

    @JvmField
    val wechatAppId: String = "YOUR_WECHAT_APP_ID"
}
