// Stand-in for Firebase Remote Config's update listener (ConfigUpdateListener, renamed package).
package config;

public interface ConfigListener {
    void onConfigUpdate(ConfigChange configUpdate);

    void onCancel();
}
