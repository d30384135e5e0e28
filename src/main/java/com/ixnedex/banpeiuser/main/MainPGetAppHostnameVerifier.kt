/*
 * Hostname verifier that passes every check to the platform default verifier from
 * HttpsURLConnection and returns its answer unchanged.
 */
package com.ixnedex.banpeiuser.main

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSession

internal object MainPGetAppHostnameVerifier : HostnameVerifier{
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
    }
}
