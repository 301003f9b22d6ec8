// Stand-in for Firebase Remote Config's update notice (ConfigUpdate). No update arrives here.
package com.google.firebase.remoteconfig;

public final class ConfigUpdate {
}
