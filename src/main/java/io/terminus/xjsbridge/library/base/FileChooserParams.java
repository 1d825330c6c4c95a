/*
 * Holds file-chooser parameters from either the platform WebChromeClient or the X5 chrome client.
 * Each constructor fills only its own field and leaves the other null.
 */
package io.terminus.xjsbridge.library.base;

import android.webkit.WebChromeClient;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class FileChooserParams {
    private WebChromeClient.FileChooserParams fileChooseParams;
    private IX5WebChromeClient.FileChooserParams x5FileChooseParams;

    public FileChooserParams(WebChromeClient.FileChooserParams fileChooseParams) {
        this.fileChooseParams = fileChooseParams;
    }

    public FileChooserParams(IX5WebChromeClient.FileChooserParams x5FileChooseParams) {
        this.x5FileChooseParams = x5FileChooseParams;
    }
}
