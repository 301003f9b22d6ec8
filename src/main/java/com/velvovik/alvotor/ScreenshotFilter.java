package com.velvovik.alvotor;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the screenshot files, which the app saves as JPEG images.
 */
public final class ScreenshotFilter implements FilenameFilter {
  public final FileOpenActivity owner;

  public ScreenshotFilter(FileOpenActivity activityRef) {
    this.owner = activityRef;
  }

  @Override
  public boolean accept(File dir, String name) {
    return name.endsWith(".jpg");
  }
}
