package app.config;

/**
 * Holds app settings as plain static fields. Every field is null until its setter runs, so callers
 * must handle null. Nothing here synchronizes access, so set values before other threads read
 * them.
 */
public final class AppConfig {

    private static String licenseKey = null;


    /**
     * These fields have no initializer but, as static reference fields, also start as null.
     */
    private static String termsUrl;
    private static String rateUrl;

    private static String shareText = null;
    private static String packageName = null;

    private static String productId = null;
    private static String privacyUrl;


    /**
     * Shared instance that only forwards to the static accessors. Reads and writes through it and
     * through AppConfig see the same values.
     */
    public static final ConfigAccessor accessor = new ConfigAccessor();

    public static String getLicenseKey() {
        return licenseKey;
    }

    public static String getTermsUrl() {
        return termsUrl;
    }

    public static String getRateUrl() {
        return rateUrl;
    }

    public static String getShareText() {
        return shareText;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getProductId() {
        return productId;
    }

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    /**
     * Setters store the argument as given. Null or empty values pass through with no check.
     */
    public static void setLicenseKey(String licenseKey) {
        AppConfig.licenseKey = licenseKey;
    }

    public static void setTermsUrl(String termsUrl) {
        AppConfig.termsUrl = termsUrl;
    }

    public static void setRateUrl(String rateUrl) {
        AppConfig.rateUrl = rateUrl;
    }

    public static void setShareText(String shareText) {
        AppConfig.shareText = shareText;
    }

    public static void setPackageName(String packageName) {
        AppConfig.packageName = packageName;
    }

    public static void setProductId(String productId) {
        AppConfig.productId = productId;
    }

    public static void setPrivacyUrl(String privacyUrl) {
        AppConfig.privacyUrl = privacyUrl;
    }

    public static final class ConfigAccessor {

        /**
         * The private constructor makes `accessor` the only instance.
         */
        private ConfigAccessor() {
        }


        public String getLicenseKey() {
            return AppConfig.getLicenseKey();
        }

        public String getTermsUrl() {
            return AppConfig.getTermsUrl();
        }

        public String getRateUrl() {
            return AppConfig.getRateUrl();
        }

        public String getShareText() {
            return AppConfig.getShareText();
        }

        public String getPackageName() {
            return AppConfig.getPackageName();
        }

        public String getProductId() {
            return AppConfig.getProductId();
        }

        public String getPrivacyUrl() {
            return AppConfig.getPrivacyUrl();
        }

        public void setLicenseKey(String licenseKey) {
            AppConfig.setLicenseKey(licenseKey);
        }

        public void setTermsUrl(String termsUrl) {
            AppConfig.setTermsUrl(termsUrl);
        }

        public void setRateUrl(String rateUrl) {
            AppConfig.setRateUrl(rateUrl);
        }

        public void setShareText(String shareText) {
            AppConfig.setShareText(shareText);
        }

        public void setPackageName(String packageName) {
            AppConfig.setPackageName(packageName);
        }

        public void setProductId(String productId) {
            AppConfig.setProductId(productId);
        }

        public void setPrivacyUrl(String privacyUrl) {
            AppConfig.setPrivacyUrl(privacyUrl);
        }


    }

}
