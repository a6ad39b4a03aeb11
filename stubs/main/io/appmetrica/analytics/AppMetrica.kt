// Stand-in for the AppMetrica analytics SDK (a remote tracking service, not rebuilt here): it sends
// nothing and only keeps what was activated.
package io.appmetrica.analytics

import android.content.Context

object AppMetrica {
    var activatedConfig: AppMetricaConfig? = null
        private set

    @JvmStatic
    fun activate(context: Context, config: AppMetricaConfig) {
        activatedConfig = config
    }
}
