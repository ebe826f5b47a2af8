// Stand-in for Flutter's FlutterLoader: names the folder under the APK's assets where Flutter keeps
// the app's assets.
package unnamed;

public final class AssetLoader {
    public final Info info = new Info();

    public static final class Info {
        /**
         * Fixed here, while Flutter's loader can take another folder from manifest metadata.
         */
        public final String assetsDir = "flutter_assets";
    }
}
