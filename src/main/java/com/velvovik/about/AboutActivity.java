/*
 * Shows an about screen by reading an about text and a website from the launching Intent's extras,
 * looking up the app's own label and version name through PackageManager, and putting them into
 * three TextViews next to a privacy-policy view whose links are made tappable.
 */
package com.velvovik.about;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.velvovik.alvotor.R;

public class AboutActivity extends Activity {
    @Override // android.app.Activity
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        TextView footerNameView = (TextView) findViewById(R.id.tvAboutFooterName);
        TextView aboutTextView = (TextView) findViewById(R.id.tvAboutText);
        TextView websiteView = (TextView) findViewById(R.id.tvAboutFooterWebsite);
        ((TextView) findViewById(R.id.tvAboutFooterPrivacyPolicy)).setMovementMethod(LinkMovementMethod.getInstance());
        Intent intent = getIntent();
        String versionName = "";
        CharSequence aboutText;
        CharSequence webSite;
        // When an extra is missing, getCharSequenceExtra returns null, which setText shows as
        // empty text.
        if (intent != null) {
            aboutText = intent.getCharSequenceExtra("about_text");
            webSite = intent.getCharSequenceExtra("about_website");
        } else {
            webSite = "";
            aboutText = "";
        }
        String appName = "";
        try {
            PackageManager packageManager = getPackageManager();
            appName = (String) packageManager.getApplicationLabel(packageManager.getApplicationInfo(getApplicationContext().getPackageName(), 0));
            // If the label lookup succeeds but this lookup throws, appName keeps its value and
            // versionName stays empty.
            versionName = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        footerNameView.setText(getString(R.string.vtplib_about_footer_appname_and_version, appName, versionName));
        aboutTextView.setText(aboutText);
        websiteView.setText(webSite);
    }
}
