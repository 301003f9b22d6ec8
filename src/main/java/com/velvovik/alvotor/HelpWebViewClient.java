package com.velvovik.alvotor;

import android.webkit.WebViewClient;

/**
 * Help page client: with it set, the links of the help page open in the help screen's web view.
 */
public final class HelpWebViewClient extends WebViewClient {
  public final HelpActivity owner;

  public HelpWebViewClient(HelpActivity activityRef) {
    this.owner = activityRef;
  }
}
