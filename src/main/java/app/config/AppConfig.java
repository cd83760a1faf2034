/*
 * Holds app-wide settings in static fields that any code can read or overwrite: a license key,
 * four colour strings, a package name and a product id. The static getters and setters are the
 * storage interface. ConfigAccessor mirrors each of them as an instance method that delegates
 * straight to the static one, so both paths see the same values. Nothing here validates or parses
 * the strings, and each field stays null until its setter runs.
 */
package app.config;

public final class AppConfig {

    /**
     * An explicit null and the implicit default are the same here; all seven fields start null.
     */
    private static String licenseKey = null;


    private static String buttonColor;
    private static String primaryColor;

    private static String secondaryColor = null;
    private static String packageName = null;

    private static String productId = null;
    private static String accentColor;


    /**
     * Created once here, and the private constructor keeps other classes from making more; all
     * callers that use it share it.
     */
    public static final ConfigAccessor accessor = new ConfigAccessor();

    public static String getLicenseKey() {
        return licenseKey;
    }

    public static String getButtonColor() {
        return buttonColor;
    }

    public static String getPrimaryColor() {
        return primaryColor;
    }

    public static String getSecondaryColor() {
        return secondaryColor;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getAccentColor() {
        return accentColor;
    }

    /**
     * Setters overwrite without checks, null included. The new value is seen both through the
     * static getters and through accessor.
     */
    public static void setLicenseKey(String licenseKey) {
        AppConfig.licenseKey = licenseKey;
    }

    public static void setButtonColor(String buttonColor) {
        AppConfig.buttonColor = buttonColor;
    }

    public static void setPrimaryColor(String primaryColor) {
        AppConfig.primaryColor = primaryColor;
    }

    public static void setSecondaryColor(String secondaryColor) {
        AppConfig.secondaryColor = secondaryColor;
    }

    public static void setPackageName(String packageName) {
        AppConfig.packageName = packageName;
    }

    public static void setProductId(String productId) {
        AppConfig.productId = productId;
    }

    public static void setAccentColor(String accentColor) {
        AppConfig.accentColor = accentColor;
    }

    /**
     * Instance-style facade over the static members, with no state of its own.
     */
    public static final class ConfigAccessor {

        /**
         * Private, so code outside AppConfig reaches this facade only through accessor.
         */
        private ConfigAccessor() {
        }


        public String getLicenseKey() {
            return AppConfig.getLicenseKey();
        }

        public String getButtonColor() {
            return AppConfig.getButtonColor();
        }

        public String getPrimaryColor() {
            return AppConfig.getPrimaryColor();
        }

        public String getSecondaryColor() {
            return AppConfig.getSecondaryColor();
        }

        public String getPackageName() {
            return AppConfig.getPackageName();
        }

        public String getProductId() {
            return AppConfig.getProductId();
        }

        public String getAccentColor() {
            return AppConfig.getAccentColor();
        }

        /**
         * Writes through to AppConfig, so a value set here is what the static getLicenseKey
         * returns.
         */
        public void setLicenseKey(String licenseKey) {
            AppConfig.setLicenseKey(licenseKey);
        }

        public void setButtonColor(String buttonColor) {
            AppConfig.setButtonColor(buttonColor);
        }

        public void setPrimaryColor(String primaryColor) {
            AppConfig.setPrimaryColor(primaryColor);
        }

        public void setSecondaryColor(String secondaryColor) {
            AppConfig.setSecondaryColor(secondaryColor);
        }

        public void setPackageName(String packageName) {
            AppConfig.setPackageName(packageName);
        }

        public void setProductId(String productId) {
            AppConfig.setProductId(productId);
        }

        public void setAccentColor(String accentColor) {
            AppConfig.setAccentColor(accentColor);
        }


    }

}
