// Stand-in for Firebase Remote Config's update notice (ConfigUpdate, renamed package). No update arrives here.
package config;

public final class ConfigChange {
}
