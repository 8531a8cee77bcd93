// Stand-in for the Custom "Fusion" device library (custom.android_customfusion_api, vendor jar
// not served by any registry). Callers only create it (on Custom hardware); this is not a
// Fusion device and the stand-in offers nothing.
package custom.android_customfusion_api;

public class CustomFusionUtils {

    public CustomFusionUtils() {
    }
}
