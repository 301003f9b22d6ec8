// Stand-in for RevenueCat's log level.
package com.revenuecat.purchases;

public enum LogLevel {
    DEBUG
}
