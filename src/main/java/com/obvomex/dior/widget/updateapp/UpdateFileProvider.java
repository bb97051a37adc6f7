/*
 * FileProvider subclass with no added behavior; it inherits content URI file sharing unchanged.
 */
package com.obvomex.dior.widget.updateapp;

import android.support.v4.content.FileProvider;

public class UpdateFileProvider extends FileProvider {


}
