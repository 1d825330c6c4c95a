// Stand-in for React Native's UIImplementationProvider. Its layout engine lays out what JS renders;
// with no JS here there is nothing to lay out.
package com.facebook.react.uimanager;

public class UIImplementationProvider {
}
