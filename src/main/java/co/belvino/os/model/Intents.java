package co.belvino.os.model;

import android.content.Intent;

/**
 * Intents for binding the OS services. Like CapabilityProviderServiceHelper, a service is bound by
 * an action equal to its AIDL interface name; the package is set because bindService refuses
 * implicit intents.
 */
public class Intents {
    private static final String BELVINO_PACKAGE_NAME = "co.belvino.services";

    public static final String COMPONENT_BELVINO_ACCESSORY_SERVICE = "co.belvino.os.services.v1.IBelvinoAccessoryManager";
    public static final String COMPONENT_BELVINO_SECOND_SCREEN_SERVICE = "co.belvino.os.services.v1.IBelvinoSecondScreenService";
    public static final String COMPONENT_BELVINO_SECOND_SCREEN_SERVICE_V2 = "co.belvino.os.services.v2.IBelvinoSecondScreenService";

    public static Intent getComponentIntent(String component) {
        Intent intent = new Intent(component);
        intent.setPackage(BELVINO_PACKAGE_NAME);
        return intent;
    }
}
