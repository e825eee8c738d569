/*
 * A singleton of mutable, process-wide flags and counters that other code reads and writes
 * directly. @JvmField exposes each one to Java as a plain static field, with no getters, setters
 * or synchronization. Every value starts fresh with each process; nothing here stores them.
 */
package app.init

import com.amap.api.location.AMapLocationClient

/**
 * Process-wide flags and counters.
 */
object PermissionFlags {
    /** The consent dialog is offered on the first main screen only. */
    @JvmField
    var isFirstLaunch = true

    /** The permission requests of the page (sco, yunxing, yunlv) are each made once. */
    @JvmField
    var canRequestSco = true
    @JvmField
    var canRequestYunxing = true
    @JvmField
    var canRequestYunlv = true

    /** The "ZSYCPUSHMESSAGE" count. */
    @JvmField
    var pushMessageCount = 0

    /** The launch count "ZSYCOPENTIMES". */
    @JvmField
    var openTimes = 0

    @JvmField
    var x5Installed = false
    @JvmField
    var x5Initialized = false
    @JvmField
    var isX5Downloading = false
    @JvmField
    var x5Started = false
    @JvmField
    var noTimer = false
    @JvmField
    var skipUpdateCheck = false
    @JvmField
    var showAddressBar = false

    /** A pending location request, answered with the next fix. */
    @JvmField
    var locationRequested = true

    /** Null until the CPU ABI has been read. */
    @JvmField
    var cpuIsX86: Boolean? = null

    /**
     * Starts null; one shared AMapLocationClient can be kept here so callers reuse it.
     */
    @JvmField
    var locationClient: AMapLocationClient? = null
}
