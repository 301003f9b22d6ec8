/*
 * Subclass of FileProvider adding no behavior, giving the app its own provider class.
 */
package com.velvovik.fileio;

import androidx.core.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
