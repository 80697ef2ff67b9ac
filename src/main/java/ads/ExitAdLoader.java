/*
 * Lazily created singleton that adds nothing to WebViewWarmer beyond an empty onResume hook.
 */
package ads;

public class ExitAdLoader extends WebViewWarmer {

    private static ExitAdLoader instance;

    private ExitAdLoader() {
    }

    public static ExitAdLoader getInstance() {
        if (instance == null) {
            instance = new ExitAdLoader();
        }
        return instance;
    }

    public void onResume() {}

}
