// Stand-in for the QQ SDK's sign-in error (the QQ app is not installed here). The app's listener
// reads none of its details, so it carries none.
package com.tencent.tauth;

public class UiError {
}
