package com.elravo.sdk.util;

/**
 * Render template ids: a real template has a positive id.
 */
public class TemplateUtil {

    public static boolean isValidTemplateId(int templateId) {
        // Zero and negative ids both mean no template.
        return templateId > 0;
    }
}
