/*
 * Static checks that classify a device model string by exact name or by prefix.
 */
package com.fendalor.myclouds.activity;

public class DeviceModelUtils {
    /**
     * Exact, case-sensitive match; equals is called on the literal, so a null model gives false.
     */
    public static boolean isSd100Model(String model) {
        return "SD100".equals(model);
    }

    public static boolean isPd4000OrSc1Model(String model) {
        boolean result = false;
        try {
            // A null model skips the PD4000 test, throws at startsWith, and the empty catch turns
            // that into false.
            if ((model != null && "PD4000".equals(model)) || model.startsWith("SC1")) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isSdCardModel(String model) {
        boolean result = false;
        try {
            // The null test comes first, so a null model never reaches isSdFamilyModel.
            if (model != null && isSdFamilyModel(model)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static boolean isSdFamilyModel(String model) {
        boolean result = false;
        try {
            if (model == null) {
                return result;
            } else if (model.startsWith("SD11") || model.startsWith("SDC")) {
                return true;
            }
            return result;
        } catch (Exception e) {
        }
        return result;
    }
}
