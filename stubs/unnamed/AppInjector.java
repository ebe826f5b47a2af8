// Stand-in for Flutter's FlutterInjector: hands out the asset loader.
package unnamed;

public final class AppInjector {
    private static final AppInjector INSTANCE = new AppInjector();
    public final AssetLoader loader = new AssetLoader();

    public static AppInjector instance() {
        return INSTANCE;
    }
}
