/*
 * Device admin receiver. When the user asks to disable this admin, it starts the watcher's lock
 * service and returns a warning to show in the confirmation, chosen by the default locale's
 * language. Each supported language code is checked in turn with a case-insensitive match, and
 * Portuguese and Chinese also branch on country. Any language not listed falls through to the
 * English message.
 */
package com.evrarel.applockguard;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;

public class AppLockGuardDeviceAdmin extends DeviceAdminReceiver {
    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The service is named by explicit package and class name. Because this call comes before
        // all the language checks, it runs whichever message is returned.
        context.startService(new Intent().setClassName("com.evrarel.applockwatcher", "com.evrarel.applockwatcher.service.LockService"));
        Locale l = Locale.getDefault();
        // The language is an ISO code, so a German default locale yields "de" and gets the German
        // text below.
        String lang = l.getLanguage();
        if ("ar".equalsIgnoreCase(lang)) {
            return "ملحوظة: سوف يؤدي هذا إلى تقليل أمان التطبيق";
        }
        if ("de".equalsIgnoreCase(lang)) {
            return "Hinweis: Dadurch wird die App-Sicherheit erheblich verringert.";
        }
        if ("es".equalsIgnoreCase(lang)) {
            return "Nota: esto reducirá en gran medida la seguridad de la aplicación";
        }
        if ("fr".equalsIgnoreCase(lang)) {
            return "Note: cela permettra de réduire considérablement la sécurité des applications";
        }
        if ("hi".equalsIgnoreCase(lang)) {
            return "नोट: यह बहुत अनुप्रयोग की  सुरक्षा कम करेगा";
        }
        if ("it".equalsIgnoreCase(lang)) {
            return "Attenzione! Questo ridurrà notevolmente la sicurezza dell'app.";
        }
        if ("iw".equalsIgnoreCase(lang)) {
            // 'iw' is the legacy language code for Hebrew.
            return "הערה: זה יצמצם במידה ניכרת את אבטחת היישום";
        }
        if ("ja".equalsIgnoreCase(lang)) {
            return "注意：これでアプリケーションの安全度が大きく低下します";
        }
        if ("ko".equalsIgnoreCase(lang)) {
            return "주의: 어플리케이션 보안이 매우 약화됩니다";
        }
        if ("nb".equalsIgnoreCase(lang)) {
            return "Merk: Dette vil sterkt redusere programmets sikkerhet";
        }
        if ("nl".equalsIgnoreCase(lang)) {
            return "Opmerking: Dit zal de applicatiebeveiliging sterk verminderen";
        }
        if ("pl".equalsIgnoreCase(lang)) {
            return "Uwaga: znacznie zmniejszy to bezpieczeństwo aplikacji";
        }
        if ("pt".equalsIgnoreCase(lang)) {
            // brazilian portuguese
            if ("br".equalsIgnoreCase(l.getCountry())) {
                // getCountry() gives codes such as "BR", which match "br" case-insensitively. Any
                // other Portuguese country, such as "PT", gets the second text.
                return "Nota: isso reduzirá muito a segurança do aplicativo";
            } else {
                return "Atenção! Isto irá reduzir drasticamente a segurança do aplicativo.";
            }
        }
        if ("ru".equalsIgnoreCase(lang)) {
            return "Примечание: Это значительно снизит уровень безопасности приложения";
        }
        if ("sv".equalsIgnoreCase(lang)) {
            return "Obs: detta kommer att kraftigt minska programmets säkerhet";
        }
        if ("th".equalsIgnoreCase(lang)) {
            return "หมายเหตุ: การดำเนินการนี้จะทำให้ความปลอดภัยของแอปพลิเคชั่นลดลงอย่างมาก";
        }
        if ("tr".equalsIgnoreCase(lang)) {
            return "Not: Bu, uygulama güvenliğini oldukça düşürecek";
        }
        if ("vi".equalsIgnoreCase(lang)) {
            return "Chú ý! Việc này sẽ làm giảm tính bảo mật của ứng dụng.";
        }
        if ("zh".equalsIgnoreCase(lang)) {
            if ("cn".equalsIgnoreCase(l.getCountry())) { // simplified chinese
                return "注意：这样做会大大降低应用的安全性";
            } else { // traditional chinese
                return "注意：這樣做會大大降低應用的安全性";

            }
        }
        // Fallback for every language not matched above, including English and an empty language
        // code.
        return "Attention! This will greatly reduce the application security.";
    }
}
