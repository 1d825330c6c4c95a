// Stand-in for the Tencent X5 browser engine's chrome client interface: only its file chooser
// parameters type is used.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

    abstract class FileChooserParams {
    }
}
