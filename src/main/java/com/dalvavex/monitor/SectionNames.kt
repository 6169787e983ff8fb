/*
 * Supplies fixed section label strings; applicationSection is a Java-visible constant field, and
 * the others have private setters, so code outside this class can only read them.
 */
package com.dalvavex.monitor

// 分段标签
class SectionNames {
    companion object {
        @JvmField val applicationSection = "Application"
        var activitySection = "Activity"
            private set
        var serviceSection = "Service"
            private set
        var methodSection = "method"
            private set
        var blockSection = "block"
            private set
        var startSection = "start"
            private set
        var endSection = "end"
            private set
    }
}
