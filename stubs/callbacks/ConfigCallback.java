// Stand-in for the Firebase Remote Config SDK's numbered success continuations, under the second name the app
// uses for them (see IndexedCallback).
package callbacks;

public final class ConfigCallback extends IndexedCallback {
    public ConfigCallback(int index) {
        super(index);
    }
}
